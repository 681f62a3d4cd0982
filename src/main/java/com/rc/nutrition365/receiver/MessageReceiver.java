package com.rc.nutrition365.receiver;

public class MessageReceiver {
}

/*
 * Declares no members of its own, so it carries only what MessageBean provides.
 */
package com.rc.nutrition365.nutrition365.bean;

public class TimeBean extends MessageBean {
}

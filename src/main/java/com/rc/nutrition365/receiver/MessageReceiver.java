/*
 * Handles JPush broadcasts. The extras JSON of a custom message is either forwarded as a chat
 * event or stored once in the message center. A stored message then updates the launcher badge,
 * sets the new-message flag, posts an event and shows a system notification. A notification-opened
 * broadcast starts MessageActivity. onReceive dispatches by action, receiveMessage decides what to
 * do with the extras, and showNotification builds the alert.
 */
package com.rc.nutrition365.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.auxiliary.Message.MessageActivity;
import com.rc.nutrition365.helper.utils.BadgeUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的接收器。自定义消息的附加字段是一条消息（msgid、msgtime、msgbody、msgtype、msgsource），
 * 存入消息中心，点亮新消息红点和桌面角标并发出通知；type 为 chat 的是咨询的新聊天消息，交给会话列表。
 * 点开通知打开消息中心。
 */
public class MessageReceiver extends BroadcastReceiver {

    private static final String TAG = "MessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both handled JPush actions carry their data in extras, so a broadcast without any extras
        // is ignored outright.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            receiveMessage(context, bundle.getString(JPushInterface.EXTRA_MESSAGE), bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent messages = new Intent(context, MessageActivity.class);
            // A receiver's Context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start MessageActivity from here.
            messages.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(messages);
        }
    }

    private void receiveMessage(Context context, String message, String extras) {
        // Only the extras JSON drives behaviour: an empty or missing extras string does nothing,
        // even when message text is present.
        if (TextUtils.isEmpty(extras)) {
            return;
        }
        try {
            JSONObject extra = new JSONObject(extras);
            // Chat extras are posted as event 1000040 carrying the raw JSON string and then
            // return, so they never reach storage, the badge or a notification.
            if ("chat".equals(extra.optString("type"))) {
                // 咨询的新聊天消息
                EventBus.getDefault().post(new LMEvent(1000040, extras));
                return;
            }
            // 同一条消息只保存、提示一次
            if (MessageActivity.insertIfAbsent(extra)) {
                // The badge number is read back from MessageActivity.countMessages() after the
                // insert rather than incremented locally.
                BadgeUtil.setBadgeCount(context, MessageActivity.countMessages(), R.mipmap.ic_lanucher);
                SharedPreferencesUtil.put(context, "newmsg", true);
                // Event 1000024 carries the visible message text, not the extras JSON.
                EventBus.getDefault().post(new LMEvent(1000024, message));
                showNotification(context, message);
            }
        } catch (JSONException e) {
            // A malformed extras string is only logged; nothing is stored, badged or shown.
            LogUtils.e(TAG, e);
        }
    }

    private void showNotification(Context context, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping opens MessageActivity through a PendingIntent with request code 0;
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with that code so the newest one
        // is used.
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle("你有一条新的消息")
                .setContentText(message)
                .setTicker("你有一条新的消息")
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MessageActivity.class),
                        PendingIntent.FLAG_CANCEL_CURRENT))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();
        // The fixed id 1 means each new notification replaces the previous one instead of stacking
        // up.
        notificationManager.notify(1, notification);
    }
}

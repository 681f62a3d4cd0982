/*
 * Checks how pushes reach the app. pushArrives() reads the latest push that Store holds for this
 * device's registration ID, delivers its message and extras through JPushInterface, then settles
 * the app. One test pays an order and checks the red dot, the launcher badge broadcast and the
 * system notification; it also checks that a second delivery of the same push is listed only once
 * in the message centre, and that opening it hides the dot. The other test sends two chat messages
 * from user 9002 and checks the consult list's row and unread count. The tall screen qualifier
 * applies to both tests.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rc.nutrition365.auxiliary.Message.MessageActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.nutrition365.activity.ConsultListActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import server.Store;

/**
 * Pushes: what the server sends the user's device through the push service (JPush's stand-in hands
 * it to the app's receiver) lands in the message centre and lights the badges, or, for a chat
 * message, counts in the consult list.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PushTest {

    @After
    public void closeScreens() {
        App.closeScreens();
    }

    /** The push service hands this device the latest push the server sent it. */
    private static void pushArrives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stored push is JSON with message and extras fields; calling this twice delivers the
        // same push twice.
        JSONObject push = new JSONObject(Store.lastPushTo(JPushInterface.getRegistrationID(app)));
        JPushInterface.deliver(app, push.getString("message"), push.getString("extras"));
        App.settle();
    }

    @Test
    public void anOrderNoticePushedLandsInTheMessagesOnceAndLightsTheBadges() throws Exception {
        LaunchActivity main = App.loggedIn("13180000301");
        Application app = RuntimeEnvironment.getApplication();
        App.tap(main, "首页");
        View redDot = main.findViewById(R.id.iv_message_main_activity);
        // The dot starts hidden for a fresh user.
        assertEquals(View.GONE, redDot.getVisibility());

        String orderno = OrdersTest.placeOrder(101, 1);
        assertTrue(Store.markOrderPaid(orderno));
        // The expected notice is built from the order number that placing the order returned.
        String notice = "订单" + orderno + "已支付，等待发货";
        pushArrives();
        assertEquals(View.VISIBLE, redDot.getVisibility());
        // The newest broadcast must be the launcher badge update; any count of one or more passes.
        Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertTrue(badge.getIntExtra("badge_count", 0) >= 1);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(notice, shadowOf(shown.get(shown.size() - 1)).getContentText().toString());

        // the same push delivered again is kept once; the message centre lists it once with the server's
        pushArrives();
        // iv_add opens the message centre; once it lists the notice, the main screen's dot is
        // hidden again.
        main.findViewById(R.id.iv_add).performClick();
        App.settle();
        MessageActivity messages = App.follow(MessageActivity.class);
        List<String> listed = App.await(messages, notice);
        // The notice was delivered twice but must be listed exactly once.
        assertEquals(listed.toString(), 1, listed.stream().filter(notice::equals).count());
        assertEquals(View.GONE, redDot.getVisibility());
    }

    @Test
    public void chatMessagesPushedCountInTheConsultList() throws Exception {
        App.start();
        // Logs in through a freshly launched main screen, then opens the consult list directly.
        App.logIn(App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)), "13180000302");
        ConsultListActivity list = App.launch(ConsultListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ConsultListActivity.class));
        String me = DataManager.getUserId();

        App.call(h -> ServiceEngine.getInstance().getApiChat().sendChat("9002", me, "您的预约已确认", h));
        pushArrives();
        List<String> shown = App.await(list, "您的预约已确认");
        assertTrue(shown.toString(), shown.contains("营养365旗舰店客服"));

        App.call(h -> ServiceEngine.getInstance().getApiChat().sendChat("9002", me, "请按时到店 10:00", h));
        pushArrives();
        shown = App.await(list, "请按时到店 10:00");
        // The text right after the newest message in the row is its unread count: two messages
        // from one sender give 2.
        assertEquals(shown.toString(), "2", shown.get(shown.indexOf("请按时到店 10:00") + 1));
    }
}

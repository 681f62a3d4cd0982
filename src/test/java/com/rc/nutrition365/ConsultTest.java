/*
 * Tests the shop consulting screens against the server through the app's own API layer, after
 * logging in on a bare FragmentActivity. sendFrom plays the other side of a conversation by
 * calling the chat API directly. The first test follows one conversation from the shop page,
 * through a reply that arrives while the screen is open, to the conversation list with its unread
 * count. The second test checks that an emptied input field blocks sending, both through the send
 * icon and through the Enter key.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.nutrition365.activity.ConsultActivity;
import com.rc.nutrition365.nutrition365.activity.ConsultListActivity;
import com.rc.nutrition365.nutrition365.activity.NearbyActivity;
import com.rc.nutrition365.nutrition365.activity.ShopDetailsActivity;
import com.rc.nutrition365.nutrition365.fragment.Nutrition365Fragment;
import com.rc.nutrition365.service.ServiceEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Consulting a shop's customer service: the conversation and the list of conversations. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ConsultTest {

    /**
     * App.closeScreens is the only teardown in this class and runs after every test.
     */
    @After
    public void closeScreens() {
        App.closeScreens();
    }

    /** Someone else (a shop's customer service, on its own device) sends the user a message. */
    private static void sendFrom(String from, String content) {
        // The recipient is read from DataManager at call time, so this only reaches the user after
        // App.logIn has run; from is the sender's user id, such as the shop service ids 9002 and
        // 9003.
        App.call(h -> ServiceEngine.getInstance().getApiChat().sendChat(from, DataManager.getUserId(), content, h));
    }

    @Test
    public void aMessageToAShopShowsInTheConversationAndItsAnswerInTheList() throws Exception {
        App.start();
        // The bare host carries the login dialog and, later, the old home fragment whose 咨询 entry
        // opens the list.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        App.logIn(host, "13180000201");
        // Shop id 1 must carry this name and the address that the next line waits for, because the
        // consult screen's title is derived from the shop name plus 客服.
        ShopDetailsActivity shop = ShopsTest.openShop("1", "营养365旗舰店");
        App.await(shop, "人民路100号");
        App.tap(shop, "咨询客服");
        ConsultActivity chat = App.follow(ConsultActivity.class);
        assertTrue(App.texts(chat).contains("营养365旗舰店客服"));

        ((EditText) chat.findViewById(R.id.et_message_consult_activity)).setText("请问周末营业吗？");
        App.tap(chat, "发送");
        App.await(chat, "请问周末营业吗？");
        // the shop answers; the conversation asks for news every five seconds
        sendFrom("9002", "周末照常营业");
        // 5100 ms is the five-second interval plus a 100 ms margin, so at least one poll runs
        // after the shop's answer was stored.
        App.idle(5100);
        App.await(chat, "周末照常营业");

        // the old home page's 咨询 lists the conversations, the latest message of each
        sendFrom("9003", "欢迎来健康生活馆");
        // commitNow attaches the fragment synchronously, so its 咨询 entry exists when the next tap
        // looks for it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Nutrition365Fragment()).commitNow();
        App.tap(host, "咨询");
        ConsultListActivity list = App.follow(ConsultListActivity.class);
        List<String> shown = App.await(list, "欢迎来健康生活馆");
        // In the row texts, each conversation's unread count comes right after its latest message,
        // which is why the count is read at that index plus one.
        assertTrue(shown.toString(), shown.contains("营养365旗舰店客服") && shown.contains("周末照常营业"));
        // the unread message of 健康生活馆客服 is counted, the read answer is not
        assertEquals("1", shown.get(shown.indexOf("欢迎来健康生活馆") + 1));

        // The row is picked by its latest message, and it opens the conversation with 9003's
        // service.
        App.tapItem(list.findViewById(R.id.lv), "欢迎来健康生活馆");
        ConsultActivity other = App.follow(ConsultActivity.class);
        App.await(other, "欢迎来健康生活馆");
        assertTrue(App.texts(other).contains("健康生活馆客服"));

        // The list screen stays usable after the second conversation opened over it.
        App.tap(list, "附近的店铺");
        App.follow(NearbyActivity.class);
    }

    @Test
    public void anEmptyMessageCannotBeSent() throws Exception {
        App.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        App.logIn(host, "13180000202");
        // The conversation is opened directly with the userid and userName extras that the shop
        // page would otherwise supply.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConsultActivity.class);
        open.putExtra("userid", "9002");
        open.putExtra("userName", "营养365旗舰店客服");
        ConsultActivity chat = App.launch(ConsultActivity.class, open);
        EditText input = (EditText) chat.findViewById(R.id.et_message_consult_activity);
        // The text is set and then cleared so that the field goes through a change to empty
        // instead of starting out empty.
        input.setText("你好");
        input.setText("");
        assertFalse(chat.findViewById(R.id.iv_send_consult_activity).isClickable());

        // The input is made the activity's focused view before the Enter key event is dispatched
        // to it.
        shadowOf(chat).setCurrentFocus(input);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Pressing Enter on an empty field opens a dialog saying nothing was entered.
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("没有输入任何内容"));
    }
}

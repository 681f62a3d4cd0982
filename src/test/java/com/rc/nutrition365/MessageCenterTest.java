/*
 * Robolectric tests of the message centre, which lists locally stored notices together with the
 * server's. Local update notices are written with MessageActivity.insertIfAbsent before the screen
 * opens. Server notices come from an order placed and then marked paid through Store. The tests
 * check that both kinds are listed, that opening the order notice starts WebViewActivity and greys
 * the notice, that opening the screen again does not list the server's notice twice, and that the
 * update check reports an app that is up to date.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.auxiliary.Message.MessageActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.Store;

/** The message centre of the me tab: local notices with the server's, opening one, the update check. */
@RunWith(AppTestRunner.class)
public class MessageCenterTest {

    /** An update notice kept for later, as the main screen's 以后再说 keeps it. */
    private static void keepUpdateNotice(long id) throws Exception {
        // msgid is the key insertIfAbsent goes by, so callers pass a fresh id, here the current
        // time in milliseconds.
        MessageActivity.insertIfAbsent(new JSONObject().put("msgid", id).put("msgtime", "2026-12-01 10:00:00")
                .put("msgbody", "新版本修复了已知问题").put("msgtype", "version")
                .put("msgsource", "http://api.example:8086/red-api/upload/nutrition365.apk"));
    }

    @Test
    public void theServersOrderNoticeJoinsTheLocalOnesAndOpensTheOrders() throws Exception {
        LaunchActivity main = SettingsTest.logIn("13816000001");
        String me = DataManager.getUserId();
        // an order placed at checkout and paid: the server sends its notice
        JSONArray oats = new JSONArray().put(new JSONObject().put("goodsId", 102).put("count", 1).put("type", "normal"));
        // Places an order for one item and marks it paid, so the server has a paid-order notice
        // for this user.
        App.call(h -> ServiceEngine.getInstance().getApiShop().submitOrderWithContact(me, oats, "", "", "",
                0, "0", "39.90", 0, "1", "0", "", "小安", "13816000001", "self", new JSONArray(), h));
        String orderNo = App.call(h -> ServiceEngine.getInstance().getApiShop().getOrderList(me, "dfk", 1, 10, h))
                .getJSONArray("data").getJSONObject(0).getString("orderno");
        assertTrue(Store.markOrderPaid(orderNo));
        keepUpdateNotice(System.currentTimeMillis());

        App.tap(main, "消息");
        MessageActivity messages = App.follow(MessageActivity.class);
        String notice = "订单" + orderNo + "已支付，等待发货";
        List<String> shown = App.await(messages, notice);
        assertTrue(shown.toString(), shown.contains("订单消息") && shown.contains("系统消息") && shown.contains("新版本修复了已知问题"));

        ListView list = (ListView) messages.findViewById(R.id.lv_listview);
        // Picks the order notice's row from where its label comes in the screen's texts: row 0 if
        // it comes before the system notice, otherwise row 1.
        int row = shown.indexOf("订单消息") < shown.indexOf("系统消息") ? 0 : 1;
        list.performItemClick(list.getChildAt(row), row, row);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // Opening the order notice starts WebViewActivity on the order list page.
        assertEquals("http://app.example:8086/product/nutri365/html/myOrder.html", opened.getStringExtra("url"));
        App.settle();
        TextView type = (TextView) list.getChildAt(row).findViewById(R.id.tv_type);
        assertEquals("订单消息", type.getText().toString());
        // Once opened, the notice's type label is drawn in grey, 0xFF999999.
        assertEquals(0xFF999999, type.getCurrentTextColor());

        // opened again, the server's notice is not listed twice
        messages = App.launch(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        shown = App.await(messages, notice);
        // Exactly one row carries the notice after the second launch, so the server's notice is
        // not added again.
        assertEquals(shown.toString(), 1, shown.stream().filter(notice::equals).count());
    }

    @Test
    public void anUpdateNoticeChecksForANewerVersion() throws Exception {
        SettingsTest.logIn("13816000002");
        keepUpdateNotice(System.currentTimeMillis());
        MessageActivity messages = App.launch(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        App.await(messages, "新版本修复了已知问题");
        // The update notice's check-update action shows the up-to-date dialog, which has closed
        // once 1100 ms have passed.
        App.tap(messages, "检查更新");
        App.await(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "当前已是最新版本");
        App.idle(1100);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}

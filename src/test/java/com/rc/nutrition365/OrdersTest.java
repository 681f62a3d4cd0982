/*
 * Checks the order screens against the local test server. Orders are placed through the same
 * submit call checkout uses, then moved along by Store.markOrderPaid and by a direct request to
 * the shop endpoint. Each test then finds and acts on the order in the lists, the detail page and
 * the tracking page. Server state is read back through CheckoutTest.orders with a status filter,
 * where an empty filter lists every order of the user. closeScreens runs after each test.
 */
package com.rc.nutrition365;

import static com.rc.nutrition365.CheckoutTest.goods;
import static com.rc.nutrition365.CheckoutTest.orders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioGroup;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.ui.AllOrderListActivity;
import com.rc.nutrition365.goods.ui.CommentActivity;
import com.rc.nutrition365.goods.ui.LogisticsActivity;
import com.rc.nutrition365.goods.ui.OrderDetailsActivity;
import com.rc.nutrition365.goods.ui.OrderListActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import server.Store;

/** My orders: the lists by status, the detail page's actions, tracking and the review page. */
@RunWith(AppTestRunner.class)
public class OrdersTest {

    @After
    public void closeScreens() {
        App.closeScreens();
    }

    /** An order for pickup at the flagship shop, placed as checkout places it; its order number. */
    static String placeOrder(int goodsId, int count) throws Exception {
        // The lambda cannot throw checked exceptions, so any thrown by submitOrderWithContact is
        // rethrown wrapped in RuntimeException.
        JSONObject placed = App.call(h -> {
            try {
                // A pickup order (self) for the logged-in user with a contact name and phone;
                // goods builds the item list from the goods id and count.
                ServiceEngine.getInstance().getApiShop().submitOrderWithContact(DataManager.getUserId(), goods(goodsId, count),
                        "", "", "", 0, "0", "0", 1, "1", "0", "", "周九", "13900001499", "self", new org.json.JSONArray(), h);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Code 1000 is required before data.orderno is read; that number is what
        // Store.markOrderPaid and the tracking page use.
        assertEquals(placed.toString(), 1000, placed.getInt("code"));
        return placed.getJSONObject("data").getString("orderno");
    }

    /** The shop sends the order out (its own system, outside the app, moves it to "sent"). */
    static void shopSends(String orderId) throws Exception {
        // Posts straight to the test server's shop endpoint, bypassing the app, with method
        // edit_order_status, shop id 1 and status 3. orderid here is the order's id from the order
        // list, not its order number.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8086/red-api/rest/shop/shop").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("method", "edit_order_status").put("orderid", orderId).put("shopid", "1")
                    .put("status", 3).toString().getBytes(StandardCharsets.UTF_8));
        }
        // Only the HTTP status is checked; the body is closed unread.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /**
     * CheckoutTest.logIn returns the main screen with the user logged in, and the me tab holds the
     * order entries rl_order_info, fl_wait_pay and fl_goods_receipt.
     */
    static LaunchActivity meTab(String phone) throws Exception {
        LaunchActivity main = CheckoutTest.logIn(phone);
        App.tap(main, "我的");
        return main;
    }

    @Test
    public void anUnpaidOrderWaitsInTheListsAndIsCancelledWithAReasonThenDeleted() throws Exception {
        LaunchActivity main = meTab("13900001411");
        // Two orders: two of goods 102, which the lists total at 59.80, and one of goods 101 at
        // 138.00.
        placeOrder(102, 2);
        placeOrder(101, 1);

        main.findViewById(R.id.rl_order_info).performClick();
        AllOrderListActivity all = App.follow(AllOrderListActivity.class);
        List<String> shown = App.await(all, "营养365旗舰店");
        assertTrue(shown.toString(), shown.contains("全部") && shown.contains("待付款") && shown.contains("等待付款")
                && shown.contains("共2件商品") && shown.contains("¥59.80") && shown.contains("去支付"));

        // fl_wait_pay opens the unpaid list, which shows both orders; tapping the 59.80 row opens
        // the two-item order's detail page.
        main.findViewById(R.id.fl_wait_pay).performClick();
        OrderListActivity waiting = App.follow(OrderListActivity.class);
        App.await(waiting, "¥138.00");
        App.tap(waiting, "¥59.80");
        OrderDetailsActivity details = App.follow(OrderDetailsActivity.class);
        shown = App.await(details, "等待支付");
        assertTrue(shown.toString(), shown.contains("提货人:周九") && shown.contains("无糖燕麦片 1kg") && shown.contains("x2"));

        // paying by Alipay: its stand-in leaves the order unpaid, the page opens again
        App.tap(details, "去支付");
        // The payment confirm sits in the application's latest popup window, not in the activity's
        // views.
        App.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确认支付");
        App.idle(500);
        details = App.follow(OrderDetailsActivity.class);
        App.await(details, "等待支付");

        App.tap(details, "取消订单");
        android.view.View reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioGroup) reasons.findViewById(R.id.rg)).check(2);
        App.tap(reasons, "提交");
        details = App.follow(OrderDetailsActivity.class);
        App.await(details, "已取消");
        // dfk now holds only the other order, while the full list keeps both, with the cancelled
        // one at index 1 with status yqx.
        assertEquals(1, orders("dfk").length());
        assertEquals("yqx", orders("").getJSONObject(1).getString("status"));
        assertEquals("卖家缺货", orders("").getJSONObject(1).getString("reason"));

        // The dialog's answer is given before the tap that raises it.
        App.answer("确认");
        App.tap(details, "删除订单");
        // Deleting finishes the detail page and leaves one order on the server.
        assertTrue(details.isFinishing());
        assertEquals(1, orders("").length());
    }

    @Test
    public void aSentOrderIsTrackedAndItsReceiptConfirmed() throws Exception {
        LaunchActivity main = meTab("13900001412");
        String orderno = placeOrder(101, 1);
        // Once paid, the order is listed under dfh, and its orderId from that list is what
        // shopSends needs.
        Store.markOrderPaid(orderno);
        String orderId = orders("dfh").getJSONObject(0).getString("orderId");
        shopSends(orderId);

        // fl_goods_receipt opens the list of sent orders, which offers 查看物流 and 确认收货.
        main.findViewById(R.id.fl_goods_receipt).performClick();
        OrderListActivity sent = App.follow(OrderListActivity.class);
        App.await(sent, "已发货");
        App.tap(sent, "查看物流");
        LogisticsActivity tracking = App.follow(LogisticsActivity.class);
        List<String> lines = App.await(tracking, "商品已由营养365旗舰店发出");
        // The tracking page lists the shop's delivery lines together with the order number and the
        // paid step.
        assertTrue(lines.toString(), lines.contains("营养365旗舰店配送") && lines.contains(orderno)
                && lines.contains("订单已支付，等待发货"));

        App.answer("确认");
        // Confirming receipt opens the order's detail at 完成, and the server moves it from dsh to
        // ywc.
        App.tap(sent, "确认收货");
        OrderDetailsActivity done = App.follow(OrderDetailsActivity.class);
        App.await(done, "完成");
        assertEquals(1, orders("ywc").length());
        assertEquals(0, orders("dsh").length());
    }

    @Test
    public void theReviewPageCountsWhatIsTyped() throws Exception {
        App.start();
        // Launched on its own from createIntent, with no order behind it. Typing four characters
        // makes the counter read 4/500, and submitting raises a toast reading 提交.
        CommentActivity comment = App.launch(CommentActivity.class, CommentActivity.createIntent());
        ((EditText) comment.findViewById(R.id.et_Input_box)).setText("奶粉很好");
        assertTrue(App.texts(comment).contains("4/500"));
        App.tap(comment, "提交");
        assertEquals("提交", ShadowToast.getTextOfLatestToast());
    }
}

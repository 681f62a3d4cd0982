/*
 * Robolectric tests of the me tab: the login dialog it raises while logged out, the counts it
 * shows after the server records other users' and the shop's actions, and the screens and extras
 * its entries open. The first test changes server state through ServiceEngine and Store while the
 * tab is not shown, then switches tabs so the tab reloads and shows the new values. The second
 * test reads each started activity's intent through the application's shadow to check the target
 * class and the extras it carries.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioButton;

import com.rc.nutrition365.account.activity.InvitationActivity;
import com.rc.nutrition365.account.activity.MyCommentsActivity;
import com.rc.nutrition365.account.activity.MyShareActivity;
import com.rc.nutrition365.account.activity.MySubscribeActivity;
import com.rc.nutrition365.account.activity.PersonalDataActivity;
import com.rc.nutrition365.account.activity.UserInfoActivity;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.auxiliary.Message.MessageActivity;
import com.rc.nutrition365.auxiliary.Setupthe.SetuptheActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.ui.AddressManageActivity;
import com.rc.nutrition365.goods.ui.AftermarketEntryActivity;
import com.rc.nutrition365.goods.ui.AllOrderListActivity;
import com.rc.nutrition365.goods.ui.OrderListActivity;
import com.rc.nutrition365.home.activity.CardCouponsActivity;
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

/** The me tab: login when logged out, the server's counts, and the screens its entries open. */
@RunWith(AppTestRunner.class)
public class MeTabTest {

    @Test
    public void loggedOutItOffersLoginThenShowsTheServersCounts() throws Exception {
        App.start();
        App.logOut();
        LaunchActivity main = App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        App.tap(main, "我的");
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(login).contains("个人登录"));
        // Closing the login dialog returns the main screen to the home tab, and no logged-in
        // entries such as 编辑资料 are shown.
        login.findViewById(R.id.ib_close).performClick();
        App.settle();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        assertFalse(App.texts(main).contains("编辑资料"));

        App.tap(main, "我的");
        App.logInWithPhone("13920000001");
        String me = DataManager.getUserId();
        // what other users and the shop did meanwhile: a fan, two follows, two collected shares,
        // two coupons, a paid recharge, an order waiting for payment and a paid one
        App.call(h -> ServiceEngine.getInstance().getApiCommon().getCaptcha("13920000002", h));
        // A second account is made so it can follow the logged-in user and count as one fan.
        String fan = String.valueOf(App.call(h -> ServiceEngine.getInstance().getApiCommon().doLogin("", "phone", "13920000002",
                Store.captchaFor("13920000002"), "android", "", "1", h)).getJSONObject("data").getInt("userid"));
        App.call(h -> ServiceEngine.getInstance().getApiShare().doConcern(fan, new JSONArray().put(me), "add", h));
        // The user follows two accounts and collects two shares, so both counts become 2.
        App.call(h -> ServiceEngine.getInstance().getApiShare().doConcern(me, new JSONArray().put("9001").put("9002"), "add", h));
        App.call(h -> ServiceEngine.getInstance().getApiShare().doCollect(me, new JSONArray().put("501").put("502"), "add", "share", h));
        App.call(h -> ServiceEngine.getInstance().getApiShop().receiveCoupon(me, "301", h));
        App.call(h -> ServiceEngine.getInstance().getApiShop().receiveCoupon(me, "302", h));
        // The recharge order is marked paid in Store directly, so the balance changes without
        // going through a payment page.
        String recharge = App.call(h -> ServiceEngine.getInstance().getApiCommon().getRechargeInfo("100", 1, h))
                .getJSONObject("data").getString("orderno");
        Store.markRechargePaid(recharge);
        JSONArray oats = new JSONArray().put(new JSONObject().put("goodsId", 102).put("count", 1).put("type", "normal"));
        // Two identical orders wait for payment; paying one of them below leaves one to pay and
        // one to send.
        for (int i = 0; i < 2; i++) {
            App.call(h -> ServiceEngine.getInstance().getApiShop().submitOrderWithContact(me, oats, "", "", "", 0, "0", "39.90",
                    0, "1", "0", "", "小安", "13920000001", "self", new JSONArray(), h));
        }
        // Takes the first order still waiting for payment and marks it paid.
        String paid = App.call(h -> ServiceEngine.getInstance().getApiShop().getOrderList(me, "dfk", 1, 10, h))
                .getJSONArray("data").getJSONObject(0).getString("orderno");
        Store.markOrderPaid(paid);
        // The points are read from the server rather than fixed, because the server decides how
        // many the paid orders earn.
        String points = App.call(h -> ServiceEngine.getInstance().getApiCommon().queryUserInfo(me, me, h))
                .getJSONObject("data").getString("integral");

        // Leaving the tab and coming back makes it load again and show the new counts.
        App.tap(main, "首页");
        App.tap(main, "我的");
        App.await(main, "¥110.00"); // 100 paid and the 10 the seed's recharge table gives with it
        assertEquals("1", text(main, R.id.tv_number_fans));
        assertEquals("2", text(main, R.id.tv_number_focus));
        assertEquals("2", text(main, R.id.tv_number_collection));
        assertEquals(points, text(main, R.id.tv_integral_number));
        assertEquals("2", text(main, R.id.tv_card_coupons_number));
        assertEquals("1", text(main, R.id.profile_head_payment_toplay));
        assertEquals("1", text(main, R.id.profile_head_payment_to_send));
        // The to-receive badge is hidden, since no order has been sent.
        assertFalse(main.findViewById(R.id.profile_head_payment_to_shouhuo).isShown());
        assertTrue(App.texts(main).contains("樱桃客" + me));
    }

    /**
     * Reads the text of the TextView with this id in the main screen.
     */
    private static String text(LaunchActivity main, int id) {
        return ((android.widget.TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps the entry with this text and answers the screen it asks for. */
    private static Intent open(LaunchActivity main, String entry, Class<?> screen) {
        // Taps the entry and reads the next intent the application started; the entry text is the
        // assertion message, so a failure names the entry.
        App.tap(main, entry);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(entry, screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void eachEntryOpensItsScreenWithTheExtrasItPasses() throws Exception {
        LaunchActivity main = App.loggedIn("13920000003");
        String me = DataManager.getUserId();
        open(main, "编辑资料", PersonalDataActivity.class);
        // Collections, follows and fans all open UserInfoActivity; the currentNum extra picks the
        // page, 0, 1 and 2 in that order.
        assertEquals(0, open(main, "收藏", UserInfoActivity.class).getIntExtra("currentNum", -1));
        assertEquals(1, open(main, "关注", UserInfoActivity.class).getIntExtra("currentNum", -1));
        assertEquals(2, open(main, "粉丝", UserInfoActivity.class).getIntExtra("currentNum", -1));
        open(main, "我的订单", AllOrderListActivity.class);
        // Each order tile opens OrderListActivity with its status code under STATUS_KEY, for
        // example 待发货 passes dfh.
        String[][] tiles = {{"待付款", "dfk"}, {"待发货", "dfh"}, {"待收货", "dsh"}, {"已完成", "ywc"}};
        for (String[] tile : tiles) {
            assertEquals(tile[1], open(main, tile[0], OrderListActivity.class).getExtras().getString(OrderListActivity.STATUS_KEY));
        }
        open(main, "售后", AftermarketEntryActivity.class);
        open(main, "卡券", CardCouponsActivity.class);
        open(main, "收货地址", AddressManageActivity.class);
        open(main, "我的分享", MyShareActivity.class);
        open(main, "我的评论", MyCommentsActivity.class);
        open(main, "我的预约", MySubscribeActivity.class);
        open(main, "消息", MessageActivity.class);
        open(main, "设置", SetuptheActivity.class);
        open(main, "邀请好友", InvitationActivity.class);

        // The points and recharge entries both open WebViewActivity and differ by the URL under
        // URL_KEY.
        Uri points = Uri.parse(open(main, "积分", WebViewActivity.class).getStringExtra(WebViewActivity.URL_KEY));
        assertEquals("/product/nutri365/booking/index.html", points.getPath());
        Uri recharge = Uri.parse(open(main, "充值", WebViewActivity.class).getStringExtra(WebViewActivity.URL_KEY));
        assertEquals("/product/nutri365/html/Recharge.html", recharge.getPath());
        // The recharge URL's p parameter is Base64 text of a JSON object whose fromuserid is the
        // logged-in user.
        assertEquals(me, new JSONObject(new String(java.util.Base64.getMimeDecoder().decode(recharge.getQueryParameter("p")), "UTF-8")).getString("fromuserid"));

        // no pay password yet: the wallet asks to set one first
        App.tap(main, "我的钱包");
        // The dialog offers confirm and cancel, and no activity is started until the user answers.
        List<String> ask = App.texts(ShadowDialog.getLatestDialog());
        assertTrue(ask.toString(), ask.contains("确定") && ask.contains("取消"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

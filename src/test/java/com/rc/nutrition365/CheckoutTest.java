package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.bean.ShopCarBean;
import com.rc.nutrition365.goods.ui.OrderDetailsActivity;
import com.rc.nutrition365.goods.ui.PayDetailsActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.MD5Util;
import com.rc.nutrition365.helper.view.InputPayPwdDialog;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import com.suke.widget.SwitchButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import server.Store;

/** Checkout (PayDetailsActivity) from the cart: delivery, pickup, coupons, points, balance, pay. */
@RunWith(AppTestRunner.class)
public class CheckoutTest {

    /** Sends one request through the app's service classes and waits for its answer. */
    static JSONObject call(Consumer<ResponseHandler> request) {
        final JSONObject[] answer = new JSONObject[1];
        request.accept((code, message, json) -> answer[0] = json == null ? new JSONObject() : json);
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            App.settle();
        }
        assertNotNull("no answer", answer[0]);
        return answer[0];
    }

    /** Starts the app and logs in through the dialog the cart tab shows to a guest. */
    static LaunchActivity logIn(String phone) throws Exception {
        App.start();
        // the app's singletons live on between the methods of a class: the last user logs out
        DataManager.getInstance().getAccountInfo().setUserId("");
        LaunchActivity main = App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        App.tap(main, "购物车");
        App.logInWithPhone(phone);
        return main;
    }

    /** An address saved as the address screen saves it (the first one is the default). */
    static void addAddress(String name, String phone, String street) throws Exception {
        JSONArray info = new JSONArray().put(new JSONObject().put("name", name).put("phone", phone)
                .put("province", "北京市").put("city", "北京市").put("area", "东城区").put("address", street));
        call(h -> ServiceEngine.getInstance().getApiShop().editAddress(DataManager.getUserId(), "add", -1, info, h));
    }

    /** Puts goods in the cart as the goods page does, then opens checkout as the cart's 结算 does. */
    static PayDetailsActivity checkout(JSONArray lines) throws Exception {
        call(h -> ServiceEngine.getInstance().getApiShop().doCart(DataManager.getUserId(), "add", lines, h));
        JSONObject cart = call(h -> ServiceEngine.getInstance().getApiShop().getCartList(DataManager.getUserId(), h));
        ArrayList<ShopCarBean.DataBean> selected = new ArrayList<>(GsonTools.fromJson(cart.toString(), ShopCarBean.class).getData());
        PayDetailsActivity pay = App.launch(PayDetailsActivity.class, PayDetailsActivity.createIntentFrom(selected, 1));
        App.await(pay, "去支付");
        return pay;
    }

    static JSONArray goods(int goodsId, int count) throws Exception {
        return new JSONArray().put(new JSONObject().put("goodsId", goodsId).put("count", count).put("type", "normal"));
    }

    /** The user's orders of a status ("" for all) as the server lists them, newest first. */
    static JSONArray orders(String status) {
        return call(h -> ServiceEngine.getInstance().getApiShop().getOrderList(DataManager.getUserId(), status, 1, 24, h))
                .optJSONArray("data");
    }

    /** Taps the shown view with this text inside a window's views (a popup's). */
    static void tap(android.view.View root, String text) {
        android.view.View v = App.find(root, text);
        assertNotNull("nothing shows \"" + text + "\" in " + App.texts(root), v);
        while (!v.isClickable() && v.getParent() instanceof android.view.View) {
            v = (android.view.View) v.getParent();
        }
        v.performClick();
        App.settle();
    }

    @Test
    public void expressOrderPaidByAlipayWaitsForPayment() throws Exception {
        logIn("13900001401");
        addAddress("张三", "13900001401", "东四大街1号");
        PayDetailsActivity pay = checkout(goods(101, 2));
        List<String> shown = App.await(pay, "张三");
        assertTrue(shown.toString(), shown.contains("北京市-北京市-东城区-东四大街1号") && shown.contains("全家营养奶粉 800g")
                && shown.contains("实付款:  ¥276.00") && shown.contains("包邮"));

        App.tap(pay, "去支付");
        android.widget.PopupWindow window = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<String> popup = App.texts(window.getContentView());
        assertTrue(popup.toString(), popup.contains("¥276.00") && popup.contains("支付宝支付"));
        tap(window.getContentView(), "确认支付");
        App.idle(500);
        App.settle();
        // the Alipay stand-in leaves it unpaid: the order waits for payment, the cart line is gone
        JSONArray waiting = orders("dfk");
        assertEquals(1, waiting.length());
        assertEquals("276.00", waiting.getJSONObject(0).getString("amount"));
        assertEquals(0, call(h -> ServiceEngine.getInstance().getApiShop().getCartList(DataManager.getUserId(), h))
                .getJSONArray("data").length());
    }

    /** Money in the wallet (a recharge the provider reports paid) and a pay password, as set up elsewhere in the app. */
    static void walletWithPayPassword(String amount, String password) throws Exception {
        String orderno = call(h -> ServiceEngine.getInstance().getApiCommon().getRechargeInfo(amount, 1, h))
                .getJSONObject("data").getString("orderno");
        assertTrue(Store.markRechargePaid(orderno));
        String md5 = MD5Util.md5(password, "UTF-8");
        assertEquals(1000, call(h -> ServiceEngine.getInstance().getApiCommon().setPayPassword("", md5, md5, h)).getInt("code"));
        DataManager.getInstance().setPasswordSet(true);
    }

    /** Types the six digits into the pay-password dialog; it sends them a second later. */
    static void typePayPassword(String digits) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InputPayPwdDialog);
        ((EditText) dialog.findViewById(R.id.et_code)).setText(digits);
        App.idle(1100);
        App.settle();
    }

    @Test
    public void balanceCoversTheOrderWithThePayPasswordAndTheOrderMovesOn() throws Exception {
        logIn("13900001402");
        addAddress("李四", "13900001402", "南京路2号");
        walletWithPayPassword("300", "135790");
        PayDetailsActivity pay = checkout(goods(102, 2));
        App.await(pay, "余额可抵扣¥69.80");
        ((SwitchButton) pay.findViewById(R.id.sb_balance)).toggle(false);
        App.settle();
        assertTrue(App.texts(pay).contains("实付款:  ¥0.00"));

        // a wrong password: the server's message, no order
        App.tap(pay, "去支付");
        typePayPassword("111111");
        assertEquals("支付密码错误，还可以输入4次", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders("").length());

        App.tap(pay, "去支付");
        typePayPassword("135790");
        OrderDetailsActivity details = App.follow(OrderDetailsActivity.class);
        List<String> shown = App.await(details, "待配送");
        assertTrue(shown.toString(), shown.contains("余额支付") && shown.contains("-¥69.80") && shown.contains("提货二维码"));
        assertEquals(1, orders("dfh").length());
        JSONObject wallet = call(h -> ServiceEngine.getInstance().getApiCommon().myWallet(h));
        System.out.println("WALLET " + wallet);
    }
}

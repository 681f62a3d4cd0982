/*
 * Walks the main screen's cart and me tabs for a user who starts as a guest. The cart tab asks for
 * login, the cart is then filled through the shop service, and the me tab shows the user.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

@RunWith(AppTestRunner.class)
public class CartAndMeTabTest {

    @Test
    public void cartAsksForLoginThenShowsTheUsersCartAndMeShowsTheUser() throws Exception {
        App.start();
        LaunchActivity main = App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));

        App.tap(main, "购物车");
        // A guest tapping the cart gets the login dialog; logging in through it leads to the
        // empty-cart text.
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("个人登录"));
        App.logInWithPhone("13900000031");
        assertFalse(DataManager.getUserId().isEmpty());
        App.await(main, "购物车数据为空");

        // two tins of milk powder in the cart, as the goods page puts them there
        JSONArray goods = new JSONArray().put(new JSONObject().put("goodsId", 101).put("count", 2).put("type", "normal"));
        ServiceEngine.getInstance().getApiShop().doCart(DataManager.getUserId(), "add", goods, (code, message, answer) -> { });
        // settle lets the ignored doCart callback finish. Leaving for the home tab and coming back
        // makes the cart tab load again, now showing two tins at ¥138.00 each, ¥276.00.
        App.settle();
        App.tap(main, "首页");
        App.tap(main, "购物车");
        List<String> cart = App.await(main, "全家营养奶粉 800g");
        assertTrue(cart.toString(), cart.contains("¥276.00"));

        App.tap(main, "我的");
        // The me tab shows a name built from a fixed prefix and the user id.
        List<String> me = App.await(main, "樱桃客" + DataManager.getUserId());
        assertTrue(me.toString(), me.contains("我的订单"));
    }
}

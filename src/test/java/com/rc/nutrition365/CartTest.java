/*
 * Checks the cart screen end to end. cartOf logs a user in on a goods page, adds the oats and the
 * nuts as that page does, and opens the cart. row and tapIn reach into a single list row. Totals
 * are read from the bottom bar, and cart() reads the server's cart so that UI actions are also
 * checked against stored state. closeScreens runs after each test to end the activities that
 * cartOf and the tests launch one after another.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.bean.ShopCarBean;
import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.goods.ui.PayDetailsActivity;
import com.rc.nutrition365.goods.ui.ShopCarActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The cart: what the goods pages put there, quantities, selection, the total, delete, checkout. */
@RunWith(AppTestRunner.class)
public class CartTest {

    @After
    public void closeScreens() {
        App.closeScreens();
    }

    private static JSONArray cart() {
        // Returns the cart list's data array, or null when the response has none.
        return App.call(h -> ServiceEngine.getInstance().getApiShop().getCartList(DataManager.getUserId(), h)).optJSONArray("data");
    }

    /** A user with oats and nuts in the cart, put there from the goods pages, on the cart screen. */
    private static ShopCarActivity cartOf(String phone) throws Exception {
        // A fresh start and a logout make the goods page ask for login itself, so the login
        // happens there.
        App.start();
        App.logOut();
        GoodsDetailsActivity oats = App.launch(GoodsDetailsActivity.class, GoodsDetailsActivity.createIntent("102", "无糖燕麦片 1kg"));
        App.await(oats, "无糖燕麦片 1kg");
        App.logIn(oats, phone);
        App.tap(oats, "加入购物车");
        App.closeScreens(); // back from the oats page
        GoodsDetailsActivity nuts = App.launch(GoodsDetailsActivity.class, GoodsDetailsActivity.createIntent("104", "进口坚果礼盒"));
        App.await(nuts, "进口坚果礼盒");
        App.tap(nuts, "加入购物车");
        // The goods page's cart button opens the cart screen, which must be followed to get hold
        // of the activity.
        App.tap(nuts, "购物车");
        ShopCarActivity cart = App.follow(ShopCarActivity.class);
        App.await(cart, "进口坚果礼盒");
        return cart;
    }

    /** The cart row that shows this goods. */
    private static View row(ShopCarActivity cart, String name) {
        View v = App.find(cart.getWindow().getDecorView(), name);
        // Climbs from the matched text until its parent is the list, so the result is the whole
        // row and views found in it belong to that goods alone.
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static String total(ShopCarActivity cart) {
        return ((android.widget.TextView) cart.findViewById(R.id.ll_bottom).findViewById(R.id.tv_price)).getText().toString();
    }

    private static void tapIn(View row, String text) {
        View v = App.find(row, text);
        // A label often sits inside a clickable container, so the click goes to the nearest
        // ancestor with a listener; settle then lets the resulting request finish.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        App.settle();
    }

    @Test
    public void goodsAddedOnAGoodsPageShowInTheCartTab() throws Exception {
        App.start();
        App.logOut();
        LaunchActivity main = App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        App.tap(main, "购物车");
        App.logInWithPhone("13900001341");
        App.await(main, "购物车数据为空");
        GoodsDetailsActivity oats = App.launch(GoodsDetailsActivity.class, GoodsDetailsActivity.createIntent("102", "无糖燕麦片 1kg"));
        App.await(oats, "无糖燕麦片 1kg");
        App.tap(oats, "加入购物车");
        App.tap(main, "首页");
        App.tap(main, "购物车");
        List<String> shown = App.await(main, "无糖燕麦片 1kg");
        assertTrue(shown.toString(), shown.contains("¥29.90") && shown.contains("编辑") && shown.contains("结算"));
    }

    @Test
    public void quantitiesAndTheSelectionMakeTheTotal() throws Exception {
        ShopCarActivity cart = cartOf("13900001342");
        // Worked: 29.90 for the oats plus 98.00 for the nuts is 127.90.
        assertEquals("¥127.90", total(cart)); // every line starts chosen
        // Minus at a count of 1 is refused with a toast and changes nothing; plus then takes the
        // oats to 2, both on screen and on the server.
        tapIn(row(cart, "无糖燕麦片 1kg"), "－");
        assertEquals("购物车最少数量为1", ShadowToast.getTextOfLatestToast());
        tapIn(row(cart, "无糖燕麦片 1kg"), "＋");
        assertEquals("X2", App.find(row(cart, "无糖燕麦片 1kg"), "X2").getText().toString());
        // The oats were added first and are the first line of the server's cart.
        JSONObject oats = cart().getJSONObject(0);
        assertEquals(2, oats.getInt("count"));

        // 2 × 29.90 + 98.00 = 157.80; unticking the oats leaves 98.00.
        assertEquals("¥157.80", total(cart));
        row(cart, "无糖燕麦片 1kg").findViewById(R.id.check_box_ll).performClick();
        App.settle();
        assertEquals("¥98.00", total(cart));
        // 全选 toggles: with one line unticked, the first tap ticks both (157.80) and the second
        // clears all (0.00).
        App.tap(cart, "全选");
        assertEquals("¥157.80", total(cart));
        App.tap(cart, "全选");
        assertEquals("¥0.00", total(cart));
    }

    @Test
    public void deleteModeRemovesTheChosenGoods() throws Exception {
        ShopCarActivity cart = cartOf("13900001343");
        // In edit mode no line starts chosen, so 删除 straight away is refused.
        App.tap(cart, "编辑");
        App.tap(cart, "删除");
        assertEquals("至少选择一款需要删除的商品", ShadowToast.getTextOfLatestToast());
        row(cart, "进口坚果礼盒").findViewById(R.id.check_box_ll).performClick();
        App.settle();
        App.tap(cart, "删除");
        List<String> shown = App.texts(cart);
        // After the nuts are deleted, the oats and the normal 结算 bar show again, and the server
        // keeps only the oats.
        assertTrue(shown.toString(), !shown.contains("进口坚果礼盒") && shown.contains("无糖燕麦片 1kg") && shown.contains("结算"));
        JSONArray left = cart();
        assertEquals(1, left.length());
        assertEquals("无糖燕麦片 1kg", left.getJSONObject(0).getString("name"));
    }

    @Test
    public void checkoutTakesTheChosenGoodsOnly() throws Exception {
        ShopCarActivity cart = cartOf("13900001344");
        App.tap(cart, "全选"); // none chosen now
        App.tap(cart, "结算");
        assertEquals("请至少选择一款商品", ShadowToast.getTextOfLatestToast());
        // With no line chosen, nothing is started.
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
        row(cart, "进口坚果礼盒").findViewById(R.id.check_box_ll).performClick();
        App.settle();
        App.tap(cart, "结算");
        // Checkout carries only the ticked nuts (goods 104) in GOOD_LIST, with comeFrom 1, the
        // value checkout from the cart passes.
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(PayDetailsActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(1, checkout.getIntExtra("comeFrom", 0));
        ArrayList<ShopCarBean.DataBean> chosen = checkout.getParcelableArrayListExtra("GOOD_LIST");
        assertEquals(1, chosen.size());
        assertEquals(104, chosen.get(0).getGoodsId());
        assertTrue(chosen.get(0).getCartId() > 0); // checkout takes the line off the cart
    }
}

/*
 * Drives the goods details screen for goods ids 101 to 104, checking what it shows and where its
 * controls lead, and reads the server back through ServiceEngine to confirm each effect. Each test
 * starts logged out through goods(), which launches the screen for one id and waits until its name
 * shows. Login happens either up front or at the moment a control asks for it. Pop-ups are reached
 * through the latest PopupWindow Robolectric recorded, so popup() must be called after the tap
 * that opens one.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.bean.ShopCarBean;
import com.rc.nutrition365.goods.ui.CommentGoodsActivity;
import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.goods.ui.GoodsSuitDetailsActivity;
import com.rc.nutrition365.goods.ui.PayDetailsActivity;
import com.rc.nutrition365.goods.ui.ShopCarActivity;
import com.rc.nutrition365.nutrition365.activity.ConsultActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The goods page and its pop-ups: coupons, quantity, cart, buy now, suits, share, reviews. */
@RunWith(AppTestRunner.class)
public class GoodsDetailsTest {

    /**
     * JUnit runs this after every test, whether it passed or failed, so teardown does not depend
     * on a test reaching its end.
     */
    @After
    public void closeScreens() {
        App.closeScreens();
    }

    /**
     * Logging out first means any login-gated control tapped later shows the login dialog, and
     * awaiting the name keeps later text checks from running before the page shows it.
     */
    private GoodsDetailsActivity goods(String id, String name) throws Exception {
        App.start();
        App.logOut();
        GoodsDetailsActivity page = App.launch(GoodsDetailsActivity.class, GoodsDetailsActivity.createIntent(id, name));
        App.await(page, name);
        return page;
    }

    /**
     * Only the most recent pop-up is checked, so opening a second one hides the first from this
     * helper. The assertion fails when no pop-up was ever shown or the latest one is already
     * dismissed.
     */
    private static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a pop-up shows", p != null && p.isShowing());
        return p.getContentView();
    }

    /** Taps the control that carries this text in a pop-up. */
    private static void tap(View root, String text) {
        View v = App.find(root, text);
        assertTrue("\"" + text + "\" in " + App.texts(root), v != null);
        // The text often sits in a non-clickable label inside a clickable row, so the walk climbs
        // parents until one takes clicks. It relies on some ancestor being clickable.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        App.settle();
    }

    /**
     * Reads, straight from the server, the cart of whichever user DataManager holds as current.
     * optJSONArray yields null rather than throwing when "data" is absent.
     */
    private static JSONArray cart() {
        return App.call(h -> ServiceEngine.getInstance().getApiShop().getCartList(DataManager.getUserId(), h)).optJSONArray("data");
    }

    @Test
    public void theGoodsPageShowsTheGoodsAndTakesAnOfferedCoupon() throws Exception {
        GoodsDetailsActivity page = goods("103", "血糖仪套装");
        List<String> shown = App.texts(page);
        for (String s : new String[]{"¥199.00", "¥299.00", "1000积分抵扣¥10.00", "领取卡券", "加入购物车", "立即购买"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // Prices and the points line are checked logged out; login is needed only to take a
        // coupon.
        App.logIn(page, "13900001321");
        App.tap(page, "领取卡券");
        View coupons = popup();
        App.await(coupons, "血糖仪立减30");
        assertTrue(App.texts(coupons).contains("满100减20"));
        View take = App.find(coupons, "血糖仪立减30");
        // Each coupon row holds its name and its own take control, so the walk climbs from the
        // name until the parent also contains the take text. That picks this coupon's control
        // rather than the first one in the list.
        while (App.find((View) take.getParent(), "领取") == null) {
            take = (View) take.getParent();
        }
        App.find((View) take.getParent(), "领取").performClick();
        App.settle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // Exactly one coupon must come back, which also shows that the tap did not take the other
        // offered coupon.
        JSONArray mine = App.call(h -> ServiceEngine.getInstance().getApiShop().getCouponList(DataManager.getUserId(), "", 1, 1, 10, h)) // unused ones
                .getJSONArray("data");
        assertEquals(1, mine.length());
        assertEquals("血糖仪立减30", mine.getJSONObject(0).getString("name"));
        // The same row then reads as already taken.
        App.await(coupons, "已领取");
    }

    @Test
    public void addingToTheCartAsksForLoginThenAddsTheChosenQuantity() throws Exception {
        GoodsDetailsActivity page = goods("104", "进口坚果礼盒");
        // The user is logged out, so the first tap brings up the login dialog. Logging in there
        // completes the add without a second tap, leaving a count of 1 on the server and on the
        // badge.
        App.tap(page, "加入购物车");
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("个人登录"));
        App.logInWithPhone("13900001322");
        JSONArray cart = cart();
        assertEquals(1, cart.length());
        assertEquals(1, cart.getJSONObject(0).getInt("count"));
        assertEquals("1", ((android.widget.TextView) page.findViewById(R.id.red_point)).getText().toString());

        App.tap(page, "选择数量");
        View picker = popup();
        assertTrue(App.texts(picker).toString(), App.texts(picker).contains("价格:  ¥98.00"));
        picker.findViewById(R.id.tv_remove).performClick(); // already one: the picker says so
        assertEquals("购物车最少数量为1", ShadowToast.getTextOfLatestToast());
        // Two taps from the starting 1 give 3. Adding 3 to the 1 already in the cart gives 1 + 3 =
        // 4, checked on the server and on the picker's badge.
        picker.findViewById(R.id.tv_add).performClick();
        picker.findViewById(R.id.tv_add).performClick();
        assertEquals("3", ((android.widget.TextView) picker.findViewById(R.id.ll_num)).getText().toString());
        tap(picker, "加入购物车");
        assertEquals(4, cart().getJSONObject(0).getInt("count"));
        assertEquals("4", ((android.widget.TextView) picker.findViewById(R.id.red_point)).getText().toString());
        // The picker's own cart entry leads on to the cart screen.
        tap(picker, "购物车");
        App.follow(ShopCarActivity.class);
    }

    @Test
    public void buyNowOpensCheckoutWithThisGoodsInTheChosenQuantity() throws Exception {
        GoodsDetailsActivity page = goods("102", "无糖燕麦片 1kg");
        App.logIn(page, "13900001323");
        App.tap(page, "选择数量");
        View picker = popup();
        picker.findViewById(R.id.tv_add).performClick();
        // One add makes the quantity 2, and closing the picker with its back control keeps that
        // choice, which the page then shows.
        picker.findViewById(R.id.iv_goods_details_number_back).performClick();
        assertTrue(App.texts(page).contains("已选择:   2份"));
        App.tap(page, "立即购买");
        // Buy now skips the cart: checkout receives a one-item list carrying this goods id, the
        // chosen count and type "normal".
        Intent checkout = shadowOf(page).getNextStartedActivity();
        assertEquals(PayDetailsActivity.class.getName(), checkout.getComponent().getClassName());
        ArrayList<ShopCarBean.DataBean> chosen = checkout.getParcelableArrayListExtra("GOOD_LIST");
        assertEquals(1, chosen.size());
        assertEquals(102, chosen.get(0).getGoodsId());
        assertEquals(2, chosen.get(0).getCount());
        assertEquals("normal", chosen.get(0).getType());
    }

    @Test
    public void theSuitsOfTheGoodsShowTheirSavingAndOneGoesIntoTheCart() throws Exception {
        // This goods has exactly one suit, whose saving shows both in the pop-up and on the suit
        // list. Adding the suit puts a cart line of type "combin" named after the suit.
        GoodsDetailsActivity page = goods("101", "全家营养奶粉 800g");
        App.logIn(page, "13900001324");
        assertTrue(App.texts(page).contains("满99包邮  订单满99元免运费"));
        App.tap(page, "优惠套餐");
        View suits = popup();
        List<String> shown = App.texts(suits);
        // The pop-up gives the number of suits and the highest saving among them, here one suit
        // saving 49.90.
        assertTrue(shown.toString(), shown.contains("共1款") && shown.contains("最高省49.90元"));
        tap(suits, "查看套餐");
        GoodsSuitDetailsActivity list = App.follow(GoodsSuitDetailsActivity.class);
        shown = App.await(list, "营养早餐套餐");
        assertTrue(shown.toString(), shown.contains("¥ 168.00") && shown.contains("立省¥ 49.90"));
        App.tap(list, "加入购物车");
        assertEquals("组合添加购物车成功", ShadowToast.getTextOfLatestToast());
        JSONObject line = cart().getJSONObject(0);
        assertEquals("combin", line.getString("type"));
        assertEquals("营养早餐套餐", line.getString("name"));
    }

    @Test
    public void shareCopiesTheGoodsLinkReviewsOpenAndCustomerServiceNeedsAUser() throws Exception {
        // Share and reviews work while logged out; only customer service is gated on login.
        GoodsDetailsActivity page = goods("102", "无糖燕麦片 1kg");
        page.findViewById(R.id.iv_share_item).performClick();
        App.settle();
        View share = popup();
        assertTrue(App.texts(share).contains("微信好友"));
        tap(share, "复制链接");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the prefix is checked; the goods parameter after it is not asserted.
        assertTrue(clip.getText().toString().startsWith("http://store.example/publicshop/html/detail.html?p="));

        App.tap(page, "商品评论");
        CommentGoodsActivity reviews = App.follow(CommentGoodsActivity.class);
        assertTrue(App.texts(reviews).contains("评论"));

        App.tap(page, "客服"); // customer service is for users
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("个人登录"));
        App.logInWithPhone("13900001325");
        // After login the tap carries on by itself to the consult screen, titled for online
        // consulting.
        Intent service = shadowOf(page).getNextStartedActivity();
        assertEquals(ConsultActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("在线咨询", service.getStringExtra("userName"));
    }
}

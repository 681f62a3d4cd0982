/*
 * Covers after-sales reached from the me tab, plus three shop screens that the tests open
 * themselves: the pay method page, the tabbed address picker, and the web cart fragment in a bare
 * host activity. The tests log in through CheckoutTest.logIn. The cart test also places an order
 * with OrdersTest.placeOrder and drives the WebView's client directly with an app URL. The @After
 * hook closes the screens each test leaves open.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.ui.AftermarketEntryActivity;
import com.rc.nutrition365.goods.ui.AftermarketProgressDetailsActivity;
import com.rc.nutrition365.goods.ui.PayWindowActivity;
import com.rc.nutrition365.goods.ui.SelectorAddressActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.fragment.ShoppingCartFragment;
import com.rc.nutrition365.service.ServiceEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** After-sales, and the shop screens no code opens: the pay-method page, the tabbed address picker, the web cart. */
@RunWith(AppTestRunner.class)
public class ShopOtherScreensTest {

    @After
    public void closeScreens() {
        App.closeScreens();
    }

    @Test
    public void afterSalesShowsItsApplicationAndProgressTabs() throws Exception {
        LaunchActivity main = CheckoutTest.logIn("13900001431");
        App.tap(main, "我的");
        // The after-sales entry is clicked by its view id rather than through a text tap.
        main.findViewById(R.id.fl_aftermarket_goods).performClick();
        AftermarketEntryActivity entry = App.follow(AftermarketEntryActivity.class);
        List<String> shown = App.await(entry, "店铺名字0");
        assertTrue(shown.toString(), shown.contains("申请售后") && shown.contains("进度查询") && shown.contains("订单状态0"));

        ((ViewPager) entry.findViewById(R.id.viewpager_user_info_activity)).setCurrentItem(1, false);
        App.settle();
        shown = App.await(entry, "退款金额：¥4980.00");
        assertTrue(shown.toString(), shown.contains("服务单号：") && shown.contains("已退款"));
        App.tap(entry, "查看进度详情");
        App.follow(AftermarketProgressDetailsActivity.class);
    }

    @Test
    public void thePayMethodPageSwitchesMethodAndClosesWithItsPopup() throws Exception {
        App.start();
        PayWindowActivity page = App.launch(PayWindowActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayWindowActivity.class));
        // This page shows its content in a popup window, so texts and buttons are read from the
        // latest popup and not from the activity.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> shown = App.texts(popup);
        assertTrue(shown.toString(), shown.contains("支付方式") && shown.contains("支付宝支付") && shown.contains("微信支付"));
        popup.findViewById(R.id.iv_wx_pay).performClick();
        // The popup's back button finishes the page behind it, as the isFinishing check confirms.
        popup.findViewById(R.id.iv_back_item).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theTabbedAddressPickerShowsPickupPointsAndDelivery() throws Exception {
        CheckoutTest.logIn("13900001432");
        // With createIntent(0) the picker opens on the pickup tab. The save button belongs to the
        // delivery tab, so it is absent until the switch below.
        SelectorAddressActivity picker = App.launch(SelectorAddressActivity.class, SelectorAddressActivity.createIntent(0));
        List<String> shown = App.await(picker, "营养365自提点");
        assertTrue(shown.toString(), shown.contains("到店自提") && shown.contains("快递配送") && !shown.contains("保存"));
        ((ViewPager) picker.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        App.settle();
        shown = App.await(picker, "新增收货地址");
        assertTrue(shown.toString(), shown.contains("保存"));
    }

    @Test
    public void theWebCartPaysThroughItsBridge() throws Exception {
        CheckoutTest.logIn("13900001433");
        // A plain FragmentActivity hosts the cart. commitNow attaches it at once, so its WebView
        // exists when it is looked up.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShoppingCartFragment cart = new ShoppingCartFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cart).commitNow();
        App.settle();
        WebView web = (WebView) host.findViewById(R.id.web_shop);
        // The cart page's URL carries the logged-in user's id, so it can only be checked after
        // logIn.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .endsWith("shoppingCart.html?removeBack=true&vercode=2.0&userid=" + DataManager.getUserId()));

        // the page asks the app to pay an order by Alipay; the stand-in answers unpaid
        String orderno = OrdersTest.placeOrder(102, 1);
        String payinfo = App.call(h -> ServiceEngine.getInstance().getApiShop().payOrder(orderno, 1, 29.9, "无糖燕麦片 1kg", "", "", h))
                .getJSONObject("data").getString("payinfo");
        // Calling the client's shouldOverrideUrlLoading by hand plays the page navigating to the
        // bridge URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nutri365://aliPay?" + payinfo);
        // Half a second of idling and a settle give the pay result time to come back. The bridge
        // then loads a URL with the aliPayResp call and the cancelled message.
        App.idle(500);
        App.settle();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("aliPayResp")
                && shadowOf(web).getLastLoadedUrl().contains("操作已经取消。"));
    }
}

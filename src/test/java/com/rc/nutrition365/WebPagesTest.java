/*
 * Drives the app's web screens by calling their WebViewClient directly: navigate passes a URL to
 * shouldOverrideUrlLoading and settles, next takes the activity started as a result, and web reads
 * what the shadow WebView last loaded, which is also where javascript: replies to the page land.
 * The first test follows the me tab's recharge page from login through its bridge calls; the
 * others check the URLs of the titled, third-party, unprefixed and agreement pages.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.rc.nutrition365.account.activity.NOPrefixWebViewActivity;
import com.rc.nutrition365.account.activity.ThirdlyWebViewActivity;
import com.rc.nutrition365.account.activity.UserAgreementActivity;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.account.activity.WebViewHideTitleActivity;
import com.rc.nutrition365.auxiliary.Integral.ToobtainintegralActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

/**
 * The web pages. The pages are the operator's and Robolectric's WebView runs no script, so a test
 * calls the bridge as a page does: it navigates to a nutri365:// URL, or finishes loading.
 */
@RunWith(AppTestRunner.class)
public class WebPagesTest {

    /**
     * The screens read through web and navigate keep their WebView under R.id.web_shop; the
     * agreement screen uses another id.
     */
    private static ShadowWebView web(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.web_shop));
    }

    /** The page navigates to this URL; true when the app took it as a bridge call. */
    private static boolean navigate(Activity screen, String url) {
        WebView view = (WebView) screen.findViewById(R.id.web_shop);
        // Called as WebView would call it on a navigation; true means the app took the URL itself,
        // whether by loading it or by acting on a bridge call.
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        // Settling lets work the handler posted run before the caller checks the result.
        App.settle();
        return handled;
    }

    private static Intent next() {
        // Each call removes one intent from Robolectric's queue of started activities, so checks
        // take them in the order they were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void rechargePageOfTheMeTabGetsTheUserAndItsCallsAreAnswered() throws Exception {
        App.start();
        // Logged out, so the main screen opens with no user and the login from the me tab sets the
        // id the page must receive.
        App.logOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        LaunchActivity main = App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        App.tap(main, "我的");
        App.logInWithPhone("13960000001");
        String me = DataManager.getUserId();
        App.tap(main, "充值");
        WebViewActivity page = App.follow(WebViewActivity.class);
        String url = web(page).getLastLoadedUrl();
        // The screen's URL already carries a query, so the version and user id are appended with
        // '&'.
        assertTrue(url, url.startsWith(page.getIntent().getStringExtra(WebViewActivity.URL_KEY) + "&vercode=2.0&userid=" + me));

        // the page has loaded: the app hands it the user
        WebView view = (WebView) page.findViewById(R.id.web_shop);
        // Firing onPageFinished stands in for the page finishing loading; the app answers by
        // loading a javascript: URL.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        String call = web(page).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:setUserId('"));
        // The argument between the first and last quote is JSON holding the user id and role 0.
        JSONObject user = new JSONObject(call.substring(call.indexOf('\'') + 1, call.lastIndexOf('\'')));
        assertEquals(me, user.getString("userid"));
        assertEquals("0", user.getString("role"));

        // an ordinary link loads in the page
        assertTrue(navigate(page, "http://api.example:8086/product/nutri365/html/rules.html"));
        assertEquals("http://api.example:8086/product/nutri365/html/rules.html", web(page).getLastLoadedUrl());

        // the page asks for the points screen, then a call to the service line
        assertTrue(navigate(page, "nutri365://integral"));
        assertEquals(ToobtainintegralActivity.class.getName(), next().getComponent().getClassName());
        // The number after '?' becomes the tel: data of a dial intent; the phone permission was
        // granted before this step.
        assertTrue(navigate(page, "nutri365://callPhone?4008001234"));
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // the page pays a recharge with Alipay: unpaid here, and the page is told so
        JSONObject recharge = App.call(h -> ServiceEngine.getInstance().getApiCommon().getRechargeInfo("100", 1, h))
                .getJSONObject("data");
        // The pay info is URL-encoded because it travels in the bridge URL's query.
        assertTrue(navigate(page, "nutri365://aliPay?" + URLEncoder.encode(recharge.getString("payinfo"), "UTF-8")));
        // The payment answer comes back asynchronously, so the page's last URL is polled for up to
        // five seconds of real time.
        long end = System.currentTimeMillis() + 5000;
        while (!web(page).getLastLoadedUrl().startsWith("javascript:aliPayResp") && System.currentTimeMillis() < end) {
            App.settle();
        }
        assertEquals("javascript:aliPayResp('" + new JSONObject().put("code", 1).put("msg", "操作已经取消。") + "')",
                web(page).getLastLoadedUrl());
        App.tap(main, "首页");
        App.tap(main, "我的");
        // Reopening the me tab shows a balance of 0.00 because the recharge was not paid.
        App.await(main, "¥0.00");

        assertTrue(navigate(page, "nutri365://close"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageWithATitleBarShowsItsTitleAndCallsTheNumberThePageGives() throws Exception {
        App.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        WebViewHideTitleActivity page = App.launch(WebViewHideTitleActivity.class, WebViewHideTitleActivity.newIntentWithTitle(
                "http://docs.example:8086/product/app/document/TopUpAgreement.html", null, null, "充值协议"));
        assertTrue(App.texts(page).contains("充值协议"));
        // This URL has no query, so the parameters start with '?'.
        assertTrue(web(page).getLastLoadedUrl().startsWith("http://docs.example:8086/product/app/document/TopUpAgreement.html?vercode=2.0&userid="));
        assertTrue(navigate(page, "nutri365://callPhone?4008001234"));
        assertEquals("tel:4008001234", next().getDataString());
        page.findViewById(R.id.iv_back_item).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void thirdPartyAndUnprefixedPagesLoadTheirUrlAsGiven() throws Exception {
        App.start();
        String link = "http://share.example:8080/sharepage/share.html?id=7";
        ThirdlyWebViewActivity third = App.launch(ThirdlyWebViewActivity.class, ThirdlyWebViewActivity.getStartIntent(link, null, null));
        // Third-party pages load the link unchanged, with no version or user id added.
        assertEquals(link, web(third).getLastLoadedUrl());
        assertTrue(navigate(third, "http://share.example:8080/sharepage/next.html"));
        assertEquals("http://share.example:8080/sharepage/next.html", web(third).getLastLoadedUrl());

        NOPrefixWebViewActivity plain = App.launch(NOPrefixWebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NOPrefixWebViewActivity.class).putExtra(NOPrefixWebViewActivity.URL_KEY, link));
        assertEquals(link, web(plain).getLastLoadedUrl());

        UserAgreementActivity agreement = App.launch(UserAgreementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAgreementActivity.class));
        // The agreement uses its own WebView id and a fixed URL carrying vercode=2.1.
        assertEquals("http://agreement.example:8080/useragree-nutri365.html?vercode=2.1",
                shadowOf((WebView) agreement.findViewById(R.id.web_user_agreement)).getLastLoadedUrl());
        App.tap(agreement, "返回");
        assertTrue(agreement.isFinishing());
    }
}

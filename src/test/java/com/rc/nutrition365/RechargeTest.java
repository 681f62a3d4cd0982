/*
 * Covers the wallet recharge screen. Its amounts and gifts come from the server, and a picked grid
 * amount fills the amount field. Alipay payment goes through PayTask, whose result a test can set;
 * WeChat pay is refused when WeChat is absent, and the share sheet copies an invitation link. Each
 * test starts the app in @Before, logs in with its own phone number and opens the screen through
 * createIntent(). funds() reads the balance back from the server's wallet call. The last test
 * shows that an unpaid recharge order is raised again at the next launch and leads to a web page
 * whose p parameter is URL-encoded Base64 JSON.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.ui.RechargeActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import server.Store;

/** Recharging the wallet: amounts from the server, payment through the stand-ins, the share sheet. */
@RunWith(AppTestRunner.class)
public class RechargeTest {

    @After
    public void closeScreens() {
        App.closeScreens();
    }

    @Before
    public void setUp() throws Exception {
        App.start();
    }

    private static RechargeActivity openRecharge() {
        return App.launch(RechargeActivity.class, RechargeActivity.createIntent());
    }

    private static String funds() {
        // funds is the balance as a two-decimal string, e.g. 0.00 for a new user.
        return App.call(h -> ServiceEngine.getInstance().getApiCommon().myWallet(h)).optJSONObject("data").optString("funds");
    }

    @Test
    public void unpaidAlipayRechargeOfAPickedAmountLeavesTheBalance() throws Exception {
        App.loggedIn("13500000501");
        RechargeActivity recharge = openRecharge();
        // Waiting for the 500元 tile means the amount list has loaded.
        List<String> shown = App.await(recharge, "500元");
        assertTrue(shown.toString(), shown.contains("100元") && shown.contains("赠送40元") && shown.contains("100"));

        App.tapItem(recharge.findViewById(R.id.gridView), "300元");
        assertEquals("300", ((EditText) recharge.findViewById(R.id.et_withdrawal_monety)).getText().toString());
        App.tap(recharge, "支付宝支付");
        App.tap(recharge, "立即充值");
        App.idle(100);
        App.settle();
        // With no payment result set, the payment ends as cancelled; the recharge order still
        // exists on the server, and the balance stays 0.00.
        assertEquals("取消充值", ShadowToast.getTextOfLatestToast());
        assertNotNull(Store.lastRechargeOf(DataManager.getUserId()));
        assertEquals("0.00", funds());
    }

    @Test
    public void paidRechargeClosesTheScreenAndTheWalletHoldsItsAmountAndGift() throws Exception {
        App.loggedIn("13500000502");
        RechargeActivity recharge = openRecharge();
        App.await(recharge, "500元");
        ((EditText) recharge.findViewById(R.id.et_withdrawal_monety)).setText("500");
        App.tap(recharge, "支付宝支付");
        // The result is set only around this tap and cleared in finally, so later tests get the
        // default result again.
        PayTask.setResultForTests(Collections.singletonMap("resultStatus", "9000"));
        try {
            App.tap(recharge, "立即充值");
            App.idle(100);
            App.settle();
        } finally {
            PayTask.setResultForTests(null);
        }
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // The order is marked paid on the server, and the screen closes after more than three
        // seconds. A payment of 500 ends as 580.00, so the gift for 500 is 80.
        Store.markRechargePaid(Store.lastRechargeOf(DataManager.getUserId()));
        App.idle(3100);
        assertTrue(recharge.isFinishing());
        assertEquals("580.00", funds());
    }

    @Test
    public void weChatPayNeedsWeChatAndAnEmptyAmountIsRefused() throws Exception {
        App.loggedIn("13500000503");
        RechargeActivity recharge = openRecharge();
        App.await(recharge, "500元");
        // Before any method is picked, the recharge button gives the WeChat toast.
        App.tap(recharge, "立即充值");
        assertEquals("未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());
        App.tap(recharge, "微信支付");
        assertEquals("未检测到微信", ShadowToast.getTextOfLatestToast());

        ((EditText) recharge.findViewById(R.id.et_withdrawal_monety)).setText("");
        App.tap(recharge, "支付宝支付");
        App.tap(recharge, "立即充值");
        assertEquals("充值金额不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSheetCopiesTheRechargeInvitationLink() throws Exception {
        App.loggedIn("13500000504");
        RechargeActivity recharge = openRecharge();
        // The title bar's right text opens the share sheet as a popup window.
        recharge.getRightText().performClick();
        App.settle();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());

        App.tap(sheet.getContentView(), "复制链接");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith("http://shop.example/publicshop/html/TopUpShare.html?p="));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // WeChat is not installed here: the share fails and the sheet closes
        App.tap(sheet.getContentView(), "微信好友");
        assertFalse(sheet.isShowing());
    }

    @Test
    public void unfinishedRechargeIsRecalledAtTheNextStartAndLeadsToItsPage() throws Exception {
        App.loggedIn("13500000505");
        RechargeActivity recharge = openRecharge();
        App.await(recharge, "500元");
        App.tap(recharge, "支付宝支付");
        App.tap(recharge, "立即充值");

        // A new launch of the main screen finds the unpaid order and asks about it in a dialog.
        LaunchActivity main = App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).toString(),
                App.texts(ShadowDialog.getLatestDialog()).contains("您有未完成的充值订单，是否前往完成充值？"));
        App.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去完成");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra(WebViewActivity.URL_KEY);
        // Takes the text after ?p=, URL-decodes it, then Base64-decodes it with flags 0 into JSON
        // naming the page and the user.
        String p = java.net.URLDecoder.decode(url.substring(url.indexOf("?p=") + 3), "UTF-8");
        JSONObject sent = new JSONObject(new String(android.util.Base64.decode(p, 0)));
        assertEquals("myTopUp", sent.getString("page"));
        assertEquals(DataManager.getUserId(), sent.getString("fromuserid"));
    }
}

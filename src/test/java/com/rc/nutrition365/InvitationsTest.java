/*
 * Exercises the invitation screen and the award pages against the test server, logging in with
 * different phones within one test to see both sides of a binding. setUp starts the app logged
 * out, and logIn relaunches the main screen on every call, so main always belongs to the latest
 * login. invitations() goes from home to me to invite and waits for the share code, which later
 * steps read. Scans are simulated by launching CaptureActivity with the code in its "result" extra
 * and handing its result intent back to the screen that asked.
 */
package com.rc.nutrition365;

import static com.rc.nutrition365.Community.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rc.nutrition365.account.activity.InvitationActivity;
import com.rc.nutrition365.account.activity.RechargeAwardActivity;
import com.rc.nutrition365.account.activity.TransactionActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.ui.ContactsActivity;
import com.rc.nutrition365.home.activity.BalanceDetailedActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.MyPurseActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import io.github.xudaojie.qrcodelib.CaptureActivity;
/** Invitations (my code, its QR image, binding a friend's code, my contacts) and the award pages. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class InvitationsTest {

    /**
     * Reassigned by every logIn, so helpers that tap on main act on the screen of the latest
     * login.
     */
    private LaunchActivity main;

    @Before
    public void setUp() throws Exception {
        App.start();
        logIn(null);
    }

    /** Logs out, then in with the phone through the me tab's login dialog (null: stays out). */
    private void logIn(String phone) {
        App.logOut();
        // The recommender id stored on the account is cleared before relaunching, so a value set
        // during an earlier login does not carry into the next screen.
        DataManager.getInstance().getAccountInfo().setRecommendUserId("");
        main = App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        if (phone != null) {
            App.tap(main, "我的");
            App.logInWithPhone(phone);
        }
    }

    private InvitationActivity invitations() {
        App.tap(main, "首页");
        App.tap(main, "我的");
        App.tap(main, "邀请好友");
        InvitationActivity screen = App.follow(InvitationActivity.class);
        android.widget.TextView code = (android.widget.TextView) screen.findViewById(R.id.tv_share_code);
        // The loop settles until the code text is non-empty or fifteen seconds pass. It returns
        // either way and leaves any failure to the caller's assertions.
        long end = System.currentTimeMillis() + 15000;
        while (code.getText().length() == 0 && System.currentTimeMillis() < end) {
            App.settle();
        }
        return screen;
    }

    private static void enter(InvitationActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        App.tap(screen, "确定");
    }

    @Test
    public void bindingAFriendsScannedCodeChecksItAndCountsMeAmongTheirFriends() throws Exception {
        // The friend is set up on the server through Community.user, and their code is fetched
        // before this user logs in.
        String friend = user("13300000302");
        String friendsCode = App.call(h -> ServiceEngine.getInstance().getApiCommon().queryShareCode(friend, h))
                .getJSONObject("data").getString("code");
        logIn("13300000301");
        InvitationActivity screen = invitations();
        String myCode = String.valueOf(((android.widget.TextView) screen.findViewById(R.id.tv_share_code)).getText());

        // An empty entry and the user's own code are each turned away before a valid code is
        // tried.
        enter(screen, "");
        assertEquals("没有输入任何内容", ShadowToast.getTextOfLatestToast());
        enter(screen, myCode);
        assertEquals("你输入的推荐码无效", ShadowToast.getTextOfLatestToast());

        // the friend's code, scanned from their QR image
        screen.findViewById(R.id.iv_scan).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The scanner carries the friend's code in its "result" extra, and its result intent
        // reaches the invitation screen as RESULT_OK. This fills the code that the confirm tap
        // then binds.
        CaptureActivity scanner = App.launch(CaptureActivity.class, new Intent(scan).putExtra("result", friendsCode));
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        App.tap(screen, "确定");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        List<String> shown = App.texts(screen);
        // After binding, the prompt to enter a friend's code is gone while the share options
        // remain.
        assertTrue(shown.toString(), !shown.contains("填写好友的邀请码") && shown.contains("微信"));

        // the friend, logged in, counts me and finds my number among their contacts
        String friendsPhone = "13300000302";
        // Logging in as the friend relaunches main, so the screen is fetched again. The friend now
        // counts one first-degree contact and lists this user's phone among their contacts.
        logIn(friendsPhone);
        screen = invitations();
        shown = App.await(screen, "Ⅰ度人脉好友 1 人");
        assertTrue(shown.toString(), shown.contains("(已成功邀请1名好友)"));
        App.tap(screen, "查看我的人脉");
        ContactsActivity contacts = App.follow(ContactsActivity.class);
        shown = App.await(contacts, "13300000301");
        assertTrue(shown.toString(), shown.contains("人脉管理") && shown.contains("1"));
    }

    @Test
    public void aSixDigitCodeScannedOnTheMainScreenThatIsNoInviteCodeSaysSo() throws Exception {
        logIn("13300000321");
        App.tap(main, "发现");
        // A six-digit result scanned from the main screen is handled as an invite code. 999999 is
        // answered with a toast saying the code is no longer valid.
        main.findViewById(R.id.rl_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        CaptureActivity scanner = App.launch(CaptureActivity.class, new Intent(scan).putExtra("result", "999999"));
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        App.settle();
        assertEquals("验证码已经无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCodeComesWithItsQrImageAndSharingGoesToTheShareServices() throws Exception {
        logIn("13300000311");
        InvitationActivity screen = invitations();
        String code = String.valueOf(((android.widget.TextView) screen.findViewById(R.id.tv_share_code)).getText());
        // Six digits is the form the scanners treat as an invite code.
        assertTrue(code, code.matches("\\d{6}"));
        // the QR image the server gives holds the code (which the app's scanners bind)
        String qr = App.call(h -> ServiceEngine.getInstance().getApiCommon().queryShareCode(DataManager.getUserId(), h))
                .getJSONObject("data").getString("qrimg");
        // The image at the server's URL is decoded with ZXing, and its text must equal the code on
        // screen. getRGB fills a row-major ARGB array using the width as the scan stride, which
        // RGBLuminanceSource takes as is.
        BufferedImage image = ImageIO.read(new URL(qr));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        assertEquals(code, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText());

        // and the screen shows it
        App.idle(2000);
        // The image view's drawable is checked only after two seconds of idling and a settle, and
        // the check only requires that some drawable is present.
        App.settle();
        assertTrue(((android.widget.ImageView) screen.findViewById(R.id.iv_share_qr)).getDrawable() != null);
        App.tap(screen, "查看邀请二维码");
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        // A click on the pop-up's root closes the pop-up.
        window.getContentView().findViewById(R.id.root_goods_details_share).performClick();
        assertTrue(!window.isShowing());

        App.tap(screen, "分享给好友");
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(share).contains("朋友圈"));
        // WeChat is not installed here: the share fails and the dialog closes
        share.findViewById(R.id.iv_WeiXin).performClick();
        App.settle();
        assertTrue(!share.isShowing());
        App.tap(screen, "分享给好友");
        // The second share target copies the share link instead, so the clipboard holds it and
        // only its prefix is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_Sina).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(String.valueOf(clipboard.getText()).startsWith("http://shop.example/publicshop/html/TopUp.html?p="));
    }

    @Test
    public void aRechargesDetailAndItsAwardOpenFromTheWallet() throws Exception {
        logIn("13300000321");
        // A pay password is set before recharging 100. The ledger then shows the +100.00 row, and
        // the wallet shows 10.00 of recharge-share income, which the award page lists as +10.00.
        Wallet.setPayPassword();
        Wallet.recharge("100");
        MyPurseActivity purse = Wallet.openPurse(main);

        App.tap(purse, "明细");
        BalanceDetailedActivity ledger = App.follow(BalanceDetailedActivity.class);
        App.await(ledger, "+100.00");
        App.tap(ledger, "+100.00");
        TransactionActivity detail = App.follow(TransactionActivity.class);
        List<String> shown = App.await(detail, "¥100.00");
        assertTrue(shown.toString(), shown.contains("充值") && shown.contains("充值方式") && shown.contains("充值100.00元"));
        // The title sits in the action bar's custom view, so it is read from that view's first
        // text.
        assertEquals("充值余额", App.texts(detail.getActionBar().getCustomView()).get(0));
        App.tap(detail, "邀请好友");
        App.follow(InvitationActivity.class);

        // the wallet's recharge-share income
        App.await(purse, "¥10.00");
        // Tapping the balance figure opens the award list.
        purse.findViewById(R.id.tv_balance_number).performClick();
        RechargeAwardActivity awards = App.follow(RechargeAwardActivity.class);
        shown = App.await(awards, "+10.00");
        assertTrue(shown.toString(), shown.contains("累计奖励") && shown.contains("¥10.00") && shown.contains("充值奖励"));
    }
}

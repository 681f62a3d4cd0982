/*
 * Robolectric tests that drive the app's login paths against the test server through the App
 * helpers: the login screen reached from settings, the me tab's phone-login dialog and its code
 * dialog, the enterprise dialog, the switch-login dialog, the phone-login screen and the
 * advertising screen. Each test begins from App.start and, apart from the advertising test,
 * App.logOut, so no login is carried between tests. Each test then checks what is shown (toasts,
 * dialog texts, started activities) and what DataManager holds afterwards: the user id, the phone
 * and the enterprise flag. Store supplies the code the server sent, so a test can enter it or pick
 * a code that is sure to differ.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.rc.nutrition365.account.activity.AdvertisingActivity;
import com.rc.nutrition365.account.activity.LoginActivity;
import com.rc.nutrition365.account.activity.MobilePhoneLoginActivity;
import com.rc.nutrition365.account.activity.UserAgreementActivity;
import com.rc.nutrition365.auxiliary.Setupthe.SetuptheActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.view.InputCodeDialog;
import com.rc.nutrition365.helper.view.SwitchLoginDialog;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Store;

/** Logging in: the main screen's login dialog, the login screen, the enterprise account. */
@RunWith(AppTestRunner.class)
public class LoginTest {

    /**
     * Starts the app logged out and opens the main screen, so each test reaches the login dialog
     * from the me tab.
     */
    private static LaunchActivity main() throws Exception {
        App.start();
        App.logOut();
        return App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
    }

    /** Sends a code to a number and logs in with it, as a user did earlier on another phone. */
    private static String register(String phone) {
        // Asks the server for a code first, because doLogin is given the code that Store recorded
        // for this number.
        App.call(h -> ServiceEngine.getInstance().getApiCommon().getCaptcha(phone, h));
        // Returns the new account's user id as text, read from data.userid in the login reply.
        return String.valueOf(App.call(h -> ServiceEngine.getInstance().getApiCommon().doLogin("", "phone", phone,
                Store.captchaFor(phone), "android", "", "1", h)).optJSONObject("data").optInt("userid"));
    }

    /**
     * Finds the view showing this text inside the dialog's own window rather than the activity's,
     * then lets pending work settle.
     */
    private static void tap(Dialog dialog, String text) {
        App.find(dialog.getWindow().getDecorView(), text).performClick();
        App.settle();
    }

    @Test
    public void loginScreenFailsThirdPartySignInAndSwitchesAccountTheOtherWay() throws Exception {
        LaunchActivity main = main();
        App.tap(main, "我的");
        App.logInWithPhone("13910000001");
        String first = DataManager.getUserId();
        App.tap(main, "设置");
        SetuptheActivity settings = App.follow(SetuptheActivity.class);
        // The view with this id on the settings screen is what opens LoginActivity while a user is
        // logged in.
        settings.findViewById(R.id.tv_input_verfication_code).performClick();
        LoginActivity login = App.follow(LoginActivity.class);
        List<String> shown = App.texts(login);
        // The login screen offers three third-party sign-in buttons and the other-ways entry.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("微信登录", "QQ登录", "微博登录", "其他方式登录")));

        App.tap(login, "微博登录");
        // Third-party sign-in cannot complete here, so the screen reports the authorisation
        // failure with a toast.
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        App.tap(login, "登录即表示同意《用户协议》");
        App.follow(UserAgreementActivity.class);

        // The other-ways entry opens the switch-login dialog, where logging in with a second
        // number replaces the first account and closes the login screen.
        App.tap(login, "其他方式登录");
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("切换登录"));
        App.logInWithPhone("13910000002");
        assertFalse(first.equals(DataManager.getUserId()));
        assertEquals("13910000002", DataManager.getInstance().getAccountInfo().getPhone());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginDialogChecksTheNumberAndAWrongCodeIsRefused() throws Exception {
        LaunchActivity main = main();
        App.tap(main, "我的");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping next with no number shows the empty-number toast; a seven-digit number then gets
        // the wrong-number toast.
        dialog.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("1391000");
        dialog.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        String phone = "13910000003";
        ((EditText) dialog.findViewById(R.id.et_phone)).setText(phone);
        dialog.findViewById(R.id.bt_next).performClick();
        App.settle();
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(code).contains("验证码发送至" + phone));
        // Picks a code that cannot match: if the server's code is 000000 the test types 111111,
        // otherwise 000000.
        String wrong = Store.captchaFor(phone).equals("000000") ? "111111" : "000000";
        ((EditText) code.findViewById(R.id.et_code)).setText(wrong);
        // Gives the code dialog 1100 ms before the result is checked.
        App.idle(1100);
        App.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code clears the field, leaves the dialog open and leaves no user id.
        assertEquals("", ((EditText) code.findViewById(R.id.et_code)).getText().toString());
        assertTrue(code.isShowing());
        assertEquals("", DataManager.getUserId());
    }

    @Test
    public void enterpriseAccountLogsInWithItsPasswordOnly() throws Exception {
        LaunchActivity main = main();
        App.tap(main, "我的");
        Dialog personal = ShadowDialog.getLatestDialog();
        tap(personal, "企业账号登录");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(dialog).contains("企业登录"));
        ((EditText) dialog.findViewById(R.id.et_enterprise_account)).setText("enterprise@nutri365.example");
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText("654321");
        tap(dialog, "登录");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("enterprise@nutri365.example", ((EditText) dialog.findViewById(R.id.et_enterprise_account)).getText().toString());
        assertEquals("", ((EditText) dialog.findViewById(R.id.et_pwd)).getText().toString());

        ((EditText) dialog.findViewById(R.id.et_pwd)).setText("123456");
        tap(dialog, "登录");
        // Waits until the main screen shows the enterprise account's name before reading the
        // account state.
        App.await(main, "营养365企业账户");
        // The enterprise login sets user id 9004 and the enterprise flag, and closes the dialog.
        assertEquals("9004", DataManager.getUserId());
        assertTrue(DataManager.getInstance().getAccountInfo().isEnterprise());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aRegisteredNumberOnTheSwitchDialogAsksToGoToPhoneLogin() throws Exception {
        LaunchActivity main = main();
        // The number is registered on the server beforehand, so it counts as an existing account
        // when typed into the switch dialog.
        String other = register("13910000004");
        App.tap(main, "我的");
        App.logInWithPhone("13910000005");
        // the login screen's switch dialog after a third-party match (the tips shown)
        final boolean[] done = new boolean[1];
        new SwitchLoginDialog(main, "切换登录", R.style.ShareDialog, false, new InputCodeDialog.OnNetComplete() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure() {
            }
        }).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("13910000004");
        dialog.findViewById(R.id.bt_next).performClick();
        App.settle();
        Dialog ask = ShadowDialog.getLatestDialog();
        // A number that already has an account brings up a question instead of a code dialog;
        // confirming opens the personal login dialog.
        assertTrue(App.texts(ask).contains("该手机号已存在账号，是否前往手机号登录页面"));
        tap(ask, "确定");
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("个人登录"));
        App.logInWithPhone("13910000004");
        // Logging in there runs the switch dialog's onSuccess and leaves the registered account
        // logged in.
        assertTrue(done[0]);
        assertEquals(other, DataManager.getUserId());
        assertFalse(ask.isShowing());
    }

    @Test
    public void phoneLoginScreenLogsInWithTheCodeSentToThePhone() throws Exception {
        App.start();
        App.logOut();
        MobilePhoneLoginActivity login = App.launch(MobilePhoneLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MobilePhoneLoginActivity.class));
        String phone = "13910000006";
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        App.tap(login, "获取验证码");
        String code = Store.captchaFor(phone);
        ((EditText) login.findViewById(R.id.et_verification_code)).setText(code.equals("000000") ? "111111" : "000000");
        // Ticking this box is what makes the login button clickable.
        login.findViewById(R.id.cb_button).performClick();
        assertTrue(login.findViewById(R.id.tv_login).isClickable());
        App.tap(login, "登录");
        // This screen's wrong-code toast has a space on each side of the text, unlike the code
        // dialog's.
        assertEquals(" 验证码错误 ", ShadowToast.getTextOfLatestToast());
        assertEquals("", DataManager.getUserId());

        ((EditText) login.findViewById(R.id.et_verification_code)).setText(code);
        App.tap(login, "登录");
        App.follow(LaunchActivity.class);
        assertFalse(DataManager.getUserId().isEmpty());
        assertTrue(login.isFinishing());
        // a first login names the new account after its id
        String me = DataManager.getUserId();
        // A new account is named 樱桃客 followed by its user id.
        assertEquals("樱桃客" + me, App.call(h -> ServiceEngine.getInstance().getApiCommon().queryUserInfo(me, me, h))
                .getJSONObject("data").getString("username"));
    }

    @Test
    public void advertisingGoesOnToTheMainScreenWithOrWithoutAnAdvert() throws Exception {
        App.start();
        AdvertisingActivity none = App.launch(AdvertisingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdvertisingActivity.class));
        // With no advert stored, the advertising screen finishes and opens the main screen
        // straight away.
        App.follow(LaunchActivity.class);
        assertTrue(none.isFinishing());

        // Once an advertising page is stored, the advert layout is shown and tapping its image
        // also goes on to the main screen.
        DataManager.getInstance().getRunningInfo().setAdvertisingPage("http://api.example:8086/red-api/upload/ad.png");
        AdvertisingActivity advert = App.launch(AdvertisingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdvertisingActivity.class));
        assertTrue(advert.findViewById(R.id.ll_advertising).isShown());
        advert.findViewById(R.id.iv_advertising).performClick();
        App.follow(LaunchActivity.class);
        assertTrue(advert.isFinishing());
        // After the main screen, no further activity is started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

/*
 * Tests the balance pay password end to end through the screens, for a user logged in with
 * SettingsTest.logIn or through openAccountSafety. Every step of setting, changing or resetting
 * runs in SetUpPayPwdActivity, and on the password steps the et_phone and et_verification_code
 * fields take the password and its repeat. Static helpers read each freshly sent code from the
 * Store, set a pay password straight through the service layer, and ask the server whether a
 * password is right. This lets a test start from a known password and confirm what the screens
 * saved.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.rc.nutrition365.account.activity.PersonalDataActivity;
import com.rc.nutrition365.auxiliary.Setupthe.AccountSafetyActivity;
import com.rc.nutrition365.auxiliary.Setupthe.SetUpPayPwdActivity;
import com.rc.nutrition365.auxiliary.Setupthe.SetuptheActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.ui.PayDetailsActivity;
import com.rc.nutrition365.helper.utils.MD5Util;
import com.rc.nutrition365.helper.view.InputPayPwdDialog;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.MyPurseActivity;
import com.rc.nutrition365.service.ServiceEngine;
import com.suke.widget.SwitchButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** The balance pay password: set, changed and reset with a text-message code, its daily tries and its dialog; the bound phone. */
@RunWith(AppTestRunner.class)
public class PayPasswordTest {

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Asks for a code on a code screen and types the one the server sent to this phone or mail. */
    static void typeCode(Activity screen, int id, String to) {
        // The previous code is remembered so the wait below ends only on a new one; otherwise a
        // code left over from an earlier request would be typed at once.
        String before = Store.captchaFor(to);
        App.tap(screen, "获取验证码");
        long end = System.currentTimeMillis() + 10000;
        // The wait lasts up to 10 s; on timeout the current value, which may be null or stale, is
        // typed anyway and the later assertions fail.
        while ((Store.captchaFor(to) == null || Store.captchaFor(to).equals(before)) && System.currentTimeMillis() < end) {
            App.settle();
        }
        type(screen, id, Store.captchaFor(to));
    }

    /** The server's answer code to the given pay password of the logged-in user (1000 when right). */
    static int checkPayPassword(String pwd) {
        // The password is hashed as MD5 of its UTF-8 bytes before it is sent, the same form
        // givePayPassword sets, so a plain-text password can be compared with what was stored.
        return App.call(h -> ServiceEngine.getInstance().getApiCommon().verifyPayPassword(MD5Util.md5(pwd, "UTF-8"), h)).optInt("code");
    }

    /** Sets a pay password through the app's service call, as the set-password screen does. */
    static void givePayPassword(String pwd) {
        String md5 = MD5Util.md5(pwd, "UTF-8");
        // The call passes an empty first argument and the same hash for both later ones, as the
        // new password and its confirmation.
        App.call(h -> ServiceEngine.getInstance().getApiCommon().setPayPassword("", md5, md5, h));
        // The password is marked as set in DataManager as well as on the server.
        DataManager.getInstance().setPasswordSet(true);
    }

    static AccountSafetyActivity openAccountSafety(String phone) throws Exception {
        LaunchActivity main = SettingsTest.logIn(phone);
        App.tap(main, "设置");
        App.tap(App.follow(SetuptheActivity.class), "账号安全");
        return App.follow(AccountSafetyActivity.class);
    }

    @Test
    public void theBalanceAsksForAPayPasswordFirstAndThenOpensThePurse() throws Exception {
        String phone = "13813000001";
        LaunchActivity main = SettingsTest.logIn(phone);
        App.tap(main, "余额");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(prompt).toString(), App.texts(prompt).contains("为了您的资金安全，请先设置“余额支付密码”"));
        App.find(prompt.getWindow().getDecorView(), "确定").performClick();
        SetUpPayPwdActivity verify = App.follow(SetUpPayPwdActivity.class);

        // A number that is not the logged-in one is refused with a toast before any code is
        // requested.
        type(verify, R.id.et_phone, "13813000999");
        App.tap(verify, "获取验证码");
        assertEquals("请输入当前账户的手机号码", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_phone, phone);
        typeCode(verify, R.id.et_verification_code, phone);
        App.tap(verify, "下一步");
        // The agreement box has to be ticked before the next step is allowed.
        assertEquals("请选择同意隐私条款", ShadowToast.getTextOfLatestToast());
        verify.findViewById(R.id.cb_button).performClick();
        App.tap(verify, "下一步");

        // The same activity class serves the next step, and App.follow picks up its new instance.
        SetUpPayPwdActivity newPassword = App.follow(SetUpPayPwdActivity.class);
        type(newPassword, R.id.et_phone, "246810");
        type(newPassword, R.id.et_verification_code, "246811");
        App.tap(newPassword, "确定");
        // The two password fields differ here (246810 against 246811), so the screen refuses to
        // save.
        assertEquals("两次输入支付密码不一致", ShadowToast.getTextOfLatestToast());
        type(newPassword, R.id.et_verification_code, "246810");
        App.tap(newPassword, "确定");
        assertEquals("设置支付密码成功", ShadowToast.getTextOfLatestToast());
        // 1000 is the server's success code for a matching password.
        assertEquals(1000, checkPayPassword("246810"));

        // With a password now set, the same tap opens the purse instead of the prompt.
        App.tap(main, "余额");
        App.follow(MyPurseActivity.class);
    }

    @Test
    public void changingThePayPasswordChecksTheOldOneFirst() throws Exception {
        AccountSafetyActivity safety = openAccountSafety("13813000002");
        // The password is set directly so that the screen's old-password step has something to
        // check against.
        givePayPassword("135790");
        App.tap(safety, "支付密码");
        SetUpPayPwdActivity old = App.follow(SetUpPayPwdActivity.class);
        type(old, R.id.et_phone, "111111");
        App.tap(old, "下一步");
        // One wrong try leaves four, so the daily limit is five tries.
        assertEquals("支付密码错误，还可以输入4次", ShadowToast.getTextOfLatestToast());
        type(old, R.id.et_phone, "135790");
        App.tap(old, "下一步");

        SetUpPayPwdActivity newPassword = App.follow(SetUpPayPwdActivity.class);
        type(newPassword, R.id.et_phone, "975310");
        type(newPassword, R.id.et_verification_code, "975310");
        App.tap(newPassword, "确定");
        assertEquals("修改支付密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, checkPayPassword("975310"));
    }

    @Test
    public void aForgottenPayPasswordIsResetWithATextCode() throws Exception {
        String phone = "13813000003";
        AccountSafetyActivity safety = openAccountSafety(phone);
        givePayPassword("135790");
        App.tap(safety, "支付密码");
        App.tap(App.follow(SetUpPayPwdActivity.class), "忘记密码");
        SetUpPayPwdActivity verify = App.follow(SetUpPayPwdActivity.class);
        type(verify, R.id.et_phone, phone);
        typeCode(verify, R.id.et_verification_code, phone);
        // This picks a six-digit code that is sure to differ from the sent one: 111111 if the sent
        // code is 000000, otherwise 000000.
        type(verify, R.id.et_verification_code, "000000".equals(Store.captchaFor(phone)) ? "111111" : "000000");
        verify.findViewById(R.id.cb_button).performClick();
        App.tap(verify, "下一步");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Retyping the real code on the same screen gets past the check without asking for a new
        // code.
        type(verify, R.id.et_verification_code, Store.captchaFor(phone));
        App.tap(verify, "下一步");

        SetUpPayPwdActivity newPassword = App.follow(SetUpPayPwdActivity.class);
        type(newPassword, R.id.et_phone, "864200");
        type(newPassword, R.id.et_verification_code, "864200");
        App.tap(newPassword, "确定");
        assertEquals("修改支付密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, checkPayPassword("864200"));
    }

    @Test
    public void theBoundPhoneChangesWithCodesForTheOldAndTheNewNumber() throws Exception {
        String phone = "13813000004";
        AccountSafetyActivity safety = openAccountSafety(phone);
        App.tap(safety, "更换手机号");
        SetUpPayPwdActivity old = App.follow(SetUpPayPwdActivity.class);
        type(old, R.id.et_phone, phone);
        typeCode(old, R.id.et_verification_code, phone);
        App.tap(old, "下一步");

        SetUpPayPwdActivity fresh = App.follow(SetUpPayPwdActivity.class);
        // Typing the current number again on the new-number step is refused before a code is sent.
        type(fresh, R.id.et_phone, phone);
        App.tap(fresh, "获取验证码");
        assertEquals("请输入新的手机号码", ShadowToast.getTextOfLatestToast());
        type(fresh, R.id.et_phone, "13813000444");
        typeCode(fresh, R.id.et_verification_code, "13813000444");
        App.tap(fresh, "确定");
        App.follow(PersonalDataActivity.class);
        // Both the local account and the server's record must show the new number.
        assertEquals("13813000444", DataManager.getInstance().getAccountInfo().getPhone());
        JSONObject user = App.call(h -> ServiceEngine.getInstance().getApiCommon().queryUserInfo(DataManager.getUserId(), DataManager.getUserId(), h));
        assertEquals("13813000444", user.getJSONObject("data").getString("phone"));
    }

    @Test
    public void fiveWrongPayPasswordsInADayLockItEvenForTheRightOne() throws Exception {
        AccountSafetyActivity safety = openAccountSafety("13813000005");
        givePayPassword("135790");
        App.tap(safety, "支付密码");
        SetUpPayPwdActivity old = App.follow(SetUpPayPwdActivity.class);
        // The variable left runs 4, 3, 2, 1, which gives the distinct wrong passwords 111114 down
        // to 111111; each toast reports the tries still left.
        for (int left = 4; left >= 1; left--) {
            type(old, R.id.et_phone, "11111" + left);
            App.tap(old, "下一步");
            assertEquals("支付密码错误，还可以输入" + left + "次", ShadowToast.getTextOfLatestToast());
        }
        // The fifth wrong password, 111110, locks the pay password.
        type(old, R.id.et_phone, "111110");
        App.tap(old, "下一步");
        assertEquals("支付密码已锁定，请明天再试", ShadowToast.getTextOfLatestToast());
        // Once the password is locked, even the right one gets the same locked toast.
        type(old, R.id.et_phone, "135790");
        App.tap(old, "下一步");
        assertEquals("支付密码已锁定，请明天再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePayPasswordDialogShowsEachDigitAndClosingItPlacesNoOrder() throws Exception {
        CheckoutTest.logIn("13813000006");
        CheckoutTest.addAddress("王五", "13813000006", "西单大街6号");
        CheckoutTest.walletWithPayPassword("100", "135790");
        PayDetailsActivity pay = CheckoutTest.checkout(CheckoutTest.goods(102, 1));
        ((SwitchButton) pay.findViewById(R.id.sb_balance)).toggle(false);
        App.settle();
        App.tap(pay, "去支付");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InputPayPwdDialog);
        assertTrue(App.texts(dialog).toString(), App.texts(dialog).contains("¥39.90"));
        ((EditText) dialog.findViewById(R.id.et_code)).setText("135");
        // The screen is idled for 1100 ms before the digit boxes are read.
        App.idle(1100);
        int[] boxes = {R.id.code1, R.id.code2, R.id.code3, R.id.code4};
        String shown = "";
        for (int box : boxes) {
            shown += ((EditText) dialog.findViewById(box)).getText() + ",";
        }
        // Three typed digits fill the first three of the four boxes and leave the fourth empty, so
        // the joined string is 1,3,5,,.
        assertEquals("1,3,5,,", shown);
        dialog.findViewById(R.id.ib_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("支付未成功", ShadowToast.getTextOfLatestToast());
        // Closing the dialog leaves the order list empty; the empty argument to orders is passed
        // as the helper takes it.
        assertEquals(0, CheckoutTest.orders("").length());
    }
}

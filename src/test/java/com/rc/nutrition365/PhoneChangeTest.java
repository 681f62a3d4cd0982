/*
 * Covers three phone-change screen flows, each under a freshly logged-in user. The first is the
 * two-step flow with a code to the old number and then one to the new; the second is the one-step
 * binder, which waits for the agreement tick. The third is the secure-phone screen, which checks a
 * code before it takes a new number. Codes are read from the Store after each request. serverPhone
 * queries the user's own record, so each test can confirm that the server changes the number only
 * after the right step.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rc.nutrition365.account.activity.ModifyMobilePhoneActivity;
import com.rc.nutrition365.account.activity.ModifyMobilePhoneTwoActivity;
import com.rc.nutrition365.account.activity.ModifyMobliePhoneNewActivity;
import com.rc.nutrition365.account.activity.PersonalDataActivity;
import com.rc.nutrition365.account.activity.UpdataPhoneActivity;
import com.rc.nutrition365.auxiliary.Setupthe.SetUpPayPwdActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Changing the bound phone: a code to the old number, then one to the new. */
@RunWith(AppTestRunner.class)
public class PhoneChangeTest {

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String serverPhone() {
        // The server is asked for the logged-in user's own record, with the user id passed as both
        // arguments.
        String me = DataManager.getUserId();
        return App.call(h -> ServiceEngine.getInstance().getApiCommon().queryUserInfo(me, me, h))
                .optJSONObject("data").optString("phone");
    }

    private static String wrong(String code) {
        // The result always differs from code: 000000 maps to 111111, and anything else maps to
        // 000000.
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void oldNumberThenNewNumberAndTheNewNumberLogsIn() throws Exception {
        LaunchActivity main = App.loggedIn("13940000001");
        String me = DataManager.getUserId();
        // the profile's phone row goes to the pay-password screen's phone change
        App.tap(main, "编辑资料");
        PersonalDataActivity data = App.follow(PersonalDataActivity.class);
        App.tap(data, "手机号");
        // The extra is read with 0 as the default, so an absent extra fails the check for 291.
        assertEquals(291, App.follow(SetUpPayPwdActivity.class).getIntent().getIntExtra(SetUpPayPwdActivity.EXTRA_TYPE, 0));

        // The old-then-new screens are then launched directly rather than reached by taps.
        ModifyMobilePhoneActivity old = App.launch(ModifyMobilePhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyMobilePhoneActivity.class));
        // A number other than the bound one is refused before a code is sent.
        type(old, R.id.et_old_phone, "13940000002");
        App.tap(old, "获取验证码");
        assertEquals("请输入您已经绑定的手机号码", ShadowToast.getTextOfLatestToast());
        type(old, R.id.et_old_phone, "13940000001");
        App.tap(old, "获取验证码");
        type(old, R.id.et_old_verification_code, Store.captchaFor("13940000001"));
        // The next button is clickable once the bound number and its code are filled in.
        assertTrue(old.findViewById(R.id.tv_save).isClickable());
        App.tap(old, "下一步");
        ModifyMobilePhoneTwoActivity two = App.follow(ModifyMobilePhoneTwoActivity.class);

        type(two, R.id.et_new_phone, "13940000009");
        App.tap(two, "获取验证码");
        String code = Store.captchaFor("13940000009");
        type(two, R.id.et_new_verification_code, wrong(code));
        App.tap(two, "保存");
        assertEquals("验证码错误 !", ShadowToast.getTextOfLatestToast());
        // After a wrong code the server still holds the old number.
        assertEquals("13940000001", serverPhone());
        type(two, R.id.et_new_verification_code, code);
        App.tap(two, "保存");
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        App.follow(PersonalDataActivity.class);
        assertEquals("13940000009", serverPhone());

        // The test logs out and then logs back in with the new number; the user id must stay the
        // same, which shows the number moved rather than a new account being made.
        App.logOut();
        App.tap(main, "首页");
        App.tap(main, "我的");
        App.logInWithPhone("13940000009");
        assertEquals(me, DataManager.getUserId());
    }

    @Test
    public void newNumberIsBoundInOneStepOnceTheAgreementIsTicked() throws Exception {
        App.loggedIn("13940000003");
        ModifyMobliePhoneNewActivity bind = App.launch(ModifyMobliePhoneNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyMobliePhoneNewActivity.class));
        type(bind, R.id.et_phone, "13940000004");
        App.tap(bind, "获取验证码");
        type(bind, R.id.et_verification_code, Store.captchaFor("13940000004"));
        App.tap(bind, "保存");
        // Saving before the agreement is ticked leaves the server's number unchanged.
        assertEquals("13940000003", serverPhone());
        App.tap(bind, "我已阅读并同意");
        assertTrue(bind.findViewById(R.id.tv_save).isClickable());
        App.tap(bind, "保存");
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        assertEquals("13940000004", serverPhone());
    }

    @Test
    public void securePhoneScreenChecksTheCodeThenSetsTheNewNumber() throws Exception {
        App.loggedIn("13940000005");
        UpdataPhoneActivity check = App.launch(UpdataPhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(), UpdataPhoneActivity.class));
        type(check, R.id.et_phone, "13940000005");
        App.tap(check, "获取验证码");
        String code = Store.captchaFor("13940000005");
        type(check, R.id.et_verification_code, wrong(code));
        App.tap(check, "下一步");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(check, R.id.et_verification_code, code);
        App.tap(check, "下一步");
        UpdataPhoneActivity change = App.follow(UpdataPhoneActivity.class);
        // The checking screen finishes once it has handed over to a second instance of the same
        // class.
        assertTrue(check.isFinishing());

        type(change, R.id.et_phone, "13940000006");
        App.tap(change, "获取验证码");
        type(change, R.id.et_verification_code, Store.captchaFor("13940000006"));
        App.tap(change, "完成");
        assertEquals("13940000006", serverPhone());
        assertEquals("13940000006", DataManager.getInstance().getAccountInfo().getPhone());
    }
}

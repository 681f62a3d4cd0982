/*
 * Exercises the enterprise pay password. It logs in through the enterprise dialog and taps 余额 to
 * get the prompt that leads to the mail verification screen. It then checks that a malformed mail
 * is refused, sets a new pay password and verifies it. The static helpers and MAIL are shared with
 * the enterprise login password test, which opens the same dialog and logs in the same way.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Toast;

import com.rc.nutrition365.auxiliary.Setupthe.EnterpriseSetUpPayPwdActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An enterprise account (operator data: 9004, its login mail) sets its pay password with a mail code. */
@RunWith(AppTestRunner.class)
public class EnterprisePayPasswordTest {

    /**
     * Login mail of the enterprise account whose user id is 9004. It is also the address the
     * verification code is typed against.
     */
    static final String MAIL = "enterprise@nutri365.example";

    /** The enterprise login dialog, reached from the me tab's login dialog by 企业账号登录. */
    static Dialog enterpriseDialog(LaunchActivity main) {
        App.tap(main, "我的");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_switch_login_enterprise).performClick();
        App.settle();
        return ShadowDialog.getLatestDialog();
    }

    /** Logs in on the enterprise dialog; returns once it closes or tells why not. */
    static void logIn(Dialog enterprise, String password) {
        ((EditText) enterprise.findViewById(R.id.et_enterprise_account)).setText(MAIL);
        ((EditText) enterprise.findViewById(R.id.et_pwd)).setText(password);
        // Remembering the latest toast before the click lets the loop tell a new toast, such as a
        // refusal, apart from an older one.
        Toast told = ShadowToast.getLatestToast();
        enterprise.findViewById(R.id.bt_next).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Waits up to ten seconds for the dialog to close on success or for a different toast to
        // appear. A timeout returns without failing, which leaves the verdict to the caller's
        // assertions.
        while (enterprise.isShowing() && ShadowToast.getLatestToast() == told && System.currentTimeMillis() < end) {
            App.settle();
        }
    }

    @Test
    public void theBalanceLeadsAnEnterpriseToSetItsPayPasswordByMail() throws Exception {
        LaunchActivity main = SettingsTest.mainScreen();
        logIn(enterpriseDialog(main), "123456");
        assertEquals("9004", DataManager.getUserId());
        App.await(main, "营养365企业账户");

        App.tap(main, "余额");
        Dialog prompt = ShadowDialog.getLatestDialog();
        App.find(prompt.getWindow().getDecorView(), "确定").performClick();
        EnterpriseSetUpPayPwdActivity verify = App.follow(EnterpriseSetUpPayPwdActivity.class);
        // This value is not a well-formed mail address, so 获取验证码 is refused with the toast
        // asserted below.
        PayPasswordTest.type(verify, R.id.et_email, "enterprise");
        App.tap(verify, "获取验证码");
        assertEquals("请输入正确的邮箱号码", ShadowToast.getTextOfLatestToast());
        PayPasswordTest.type(verify, R.id.et_email, MAIL);
        PayPasswordTest.typeCode(verify, R.id.et_pwd, MAIL);
        App.tap(verify, "下一步");

        EnterpriseSetUpPayPwdActivity newPassword = App.follow(EnterpriseSetUpPayPwdActivity.class);
        PayPasswordTest.type(newPassword, R.id.et_email, "112233");
        PayPasswordTest.type(newPassword, R.id.et_pwd, "112233");
        App.tap(newPassword, "确定");
        assertEquals("修改支付密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, PayPasswordTest.checkPayPassword("112233"));
    }
}

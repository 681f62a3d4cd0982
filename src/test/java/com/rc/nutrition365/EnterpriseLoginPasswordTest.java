/*
 * Resets a forgotten enterprise login password and then proves the change on the same enterprise
 * dialog. The mail-code screen leads to a second EnterpriseSetUpPayPwdActivity for the new
 * password, and a confirmation that does not match is refused with a toast. Afterwards the old
 * password 123456 fails, while the new one logs in as user 9004.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.rc.nutrition365.auxiliary.Setupthe.EnterpriseSetUpPayPwdActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** An enterprise account that forgot its login password sets a new one with a mail code. */
@RunWith(AppTestRunner.class)
public class EnterpriseLoginPasswordTest {

    @Test
    public void aForgottenLoginPasswordIsResetByMailAndThenLogsIn() throws Exception {
        LaunchActivity main = SettingsTest.mainScreen();
        Dialog enterprise = EnterprisePayPasswordTest.enterpriseDialog(main);
        enterprise.findViewById(R.id.tv_forget_pwd).performClick();
        EnterpriseSetUpPayPwdActivity verify = App.follow(EnterpriseSetUpPayPwdActivity.class);
        PayPasswordTest.type(verify, R.id.et_email, EnterprisePayPasswordTest.MAIL);
        PayPasswordTest.typeCode(verify, R.id.et_pwd, EnterprisePayPasswordTest.MAIL);
        App.tap(verify, "下一步");

        EnterpriseSetUpPayPwdActivity newPassword = App.follow(EnterpriseSetUpPayPwdActivity.class);
        PayPasswordTest.type(newPassword, R.id.et_email, "abc123");
        // The confirmation field differs from the first field, so 确定 is refused with a toast until
        // the confirmation is retyped to match.
        PayPasswordTest.type(newPassword, R.id.et_pwd, "abc");
        App.tap(newPassword, "确定");
        assertEquals("请再次输入的6-18位字符密码", ShadowToast.getTextOfLatestToast());
        PayPasswordTest.type(newPassword, R.id.et_pwd, "abc123");
        App.tap(newPassword, "确定");
        assertEquals("修改登录密码成功", ShadowToast.getTextOfLatestToast());
        // Success returns to the launch screen. The dialog object found earlier is reused for both
        // login attempts that follow.
        App.follow(LaunchActivity.class);

        EnterprisePayPasswordTest.logIn(enterprise, "123456");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        EnterprisePayPasswordTest.logIn(enterprise, "abc123");
        assertEquals("9004", DataManager.getUserId());
    }
}

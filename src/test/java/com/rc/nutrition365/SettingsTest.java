package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rc.nutrition365.account.activity.BenefitActivity;
import com.rc.nutrition365.auxiliary.Setupthe.AboutusActivity;
import com.rc.nutrition365.auxiliary.Setupthe.AccountSafetyActivity;
import com.rc.nutrition365.auxiliary.Setupthe.SetuptheActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The settings page, opened from the me tab after logging in, and the pages it opens. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    /** The main screen of an app where no one is logged in yet. */
    static LaunchActivity mainScreen() throws Exception {
        App.start();
        App.logOut();
        return App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
    }

    /** Logs in with this phone from the me tab; returns the main screen showing the me tab. */
    static LaunchActivity logIn(String phone) throws Exception {
        LaunchActivity main = App.loggedIn(phone);
        App.await(main, "樱桃客" + DataManager.getUserId());
        return main;
    }

    static SetuptheActivity openSettings(String phone) throws Exception {
        LaunchActivity main = logIn(phone);
        App.tap(main, "设置");
        return App.follow(SetuptheActivity.class);
    }

    @Test
    public void settingsOpensItsPagesAndKeepsTheSaveDataSwitch() throws Exception {
        SetuptheActivity settings = openSettings("13812000001");
        List<String> shown = App.texts(settings);
        assertTrue(shown.toString(), shown.contains("设置") && shown.contains("清除缓存") && shown.contains("意见反馈"));

        App.tap(settings, "关于我们");
        AboutusActivity about = App.follow(AboutusActivity.class);
        assertTrue(App.texts(about).toString(), App.texts(about).contains("版本 1.0"));

        App.tap(settings, "账号安全");
        AccountSafetyActivity safety = App.follow(AccountSafetyActivity.class);
        assertTrue(App.texts(safety).toString(), App.texts(safety).contains("支付密码"));

        SwitchButton saveData = (SwitchButton) settings.findViewById(R.id.tb_btu);
        assertFalse(saveData.isChecked()); // the stored setting, off for a new user
        saveData.toggle(false);
        assertTrue(DataManager.getInstance().getSettingInfo().isSaveFlow());

        // the expert application opens its benefits page and closes the settings behind it
        App.tap(settings, "申请专家认证");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BenefitActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void clearingTheCacheAsksFirstAndEmptiesIt() throws Exception {
        LaunchActivity main = logIn("13812000002");
        // two megabytes of cached pictures, measured when the page opens
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2 * 1024 * 1024]);
        }
        App.tap(main, "设置");
        SetuptheActivity settings = App.follow(SetuptheActivity.class);
        assertTrue(App.texts(settings).toString(), App.texts(settings).contains("2M"));

        App.answer("取消");
        App.tap(settings, "清除缓存");
        assertTrue(cached.exists());

        App.answer("确认");
        App.tap(settings, "清除缓存");
        assertFalse(cached.exists());
        assertTrue(App.texts(settings).contains("0M"));
        assertEquals("清除缓存:2M", ShadowToast.getTextOfLatestToast());
    }
}

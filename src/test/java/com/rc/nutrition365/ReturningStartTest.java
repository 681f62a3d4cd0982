/*
 * Checks that a start after the guide has been passed, with the stored version code equal to the
 * running build's, goes from the splash screen straight to the main screen.
 */
package com.rc.nutrition365;

import com.rc.nutrition365.account.activity.SplashActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.data.SystemInfo;
import com.rc.nutrition365.home.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ReturningStartTest {

    @Test
    public void laterStartOfTheSameVersionSkipsTheGuide() throws Exception {
        App.start();
        // what the guide stores when it is passed
        DataManager.getInstance().getRunningInfo().setGuidePage(false);
        // The stored version code is set to the running build's, so this start counts as a later
        // start of the same version and not as an upgrade.
        DataManager.getInstance().getSettingInfo().setVersionCode(SystemInfo.getVersionCode(RuntimeEnvironment.getApplication()));

        Robolectric.buildActivity(SplashActivity.class).setup();
        App.settle();
        // About five seconds pass before the check, so a timed hand-off from the splash screen has
        // time to run.
        App.idle(5100);
        App.follow(LaunchActivity.class);
    }
}

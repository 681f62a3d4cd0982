package com.rc.nutrition365;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.rc.nutrition365.account.activity.GuideActivity;
import com.rc.nutrition365.account.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as a device would (README: "Run the app"): the server replacement, the
 * Application, the launcher SplashActivity, then each screen it starts; the user passes the guide
 * and looks at each tab of the main screen. Prints each screen that shows and its visible text.
 */
@RunWith(AppTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        App.start();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        App.settle();
        print(screen);
        App.idle(5100);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = App.launch(type, next);
            print(screen);
            if (screen instanceof GuideActivity) {
                System.out.println("-- tap 立即体验");
                App.passGuide(screen);
            }
        }
        for (String tab : new String[]{"发现", "购物车", "我的", "首页"}) {
            System.out.println("-- tap " + tab);
            App.tap(screen, tab);
            print(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog " + dialog.getClass().getSimpleName() + ": " + App.texts(dialog));
                dialog.dismiss();
            }
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + App.texts(screen));
    }
}

package com.rc.nutrition365;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.fragment.FragmentFactory;
import com.rc.nutrition365.service.ResponseHandler;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import server.AppServer;
import server.Store;

/**
 * The host's part for tests and for the start command: starts the server replacement, the
 * Application, the launcher, and each screen the app starts; runs the main looper while the app's
 * network calls come back.
 */
public final class App {

    /** Button texts a user will tap, in order, on the modal dialogs that show next. */
    private static final LinkedList<String> answers = new LinkedList<>();

    private App() {
    }

    /**
     * Arranges, before the tap that opens it, the answer to the next modal dialog of
     * DialogManager: its button with this text is tapped once the dialog shows.
     */
    public static void answer(String buttonText) {
        answers.add(buttonText);
    }

    /**
     * The nested loop of a modal dialog (AppTestRunner.ModalLoop): runs the main looper, as the
     * clock moves on, until a message throws (the dialog's dismissal, which ends the loop on a
     * device), tapping the arranged answer once the dialog shows it. An unanswered dialog fails
     * with its text after about ten seconds instead of hanging.
     */
    static void runModal() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (!answers.isEmpty() && dialog != null && dialog.isShowing()) {
                View button = find(dialog.getWindow().getDecorView(), answers.getFirst());
                if (button != null) {
                    answers.removeFirst();
                    // a button's words may sit inside the clickable group that takes the tap
                    while (!button.isClickable() && button.getParent() instanceof View) {
                        button = (View) button.getParent();
                    }
                    button.performClick();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new AssertionError("modal dialog not answered: " + (dialog == null ? "none" : texts(dialog)));
    }

    public static Application start() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the user allows what the app asks for
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_PHONE_STATE);
        MediaScanner.install(app);
        // the discover and health pages are made anew (the factory's caches are static and
        // outlive a test method)
        FragmentFactory.clearCaches();
        return app;
    }

    /**
     * No one is logged in and no profile is kept, as on a new install: the app keeps its account
     * in singletons that outlive a test method, so a test that starts logged out says so.
     */
    public static void logOut() {
        com.rc.nutrition365.data.AccountInfo account = com.rc.nutrition365.data.DataManager.getInstance().getAccountInfo();
        account.setUserId("");
        account.setUserName("");
        account.setSex("");
        account.setBirthDate("");
        account.setHeight("");
        account.setWeight("");
        account.setPhone("");
        account.setHeadImageUrl("");
        com.rc.nutrition365.data.DataManager.setLoginPhoneNumber("");
        com.rc.nutrition365.data.DataManager.getInstance().getRunningInfo().setLoggedIn(false);
    }

    /** Starts the activity the app asked for last, as the system would. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started, expected " + expected.getSimpleName());
        }
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return launch(expected, intent);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        settle();
        return controller.get();
    }

    /** The screens launched so far, which a test may close (see closeScreens). */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /**
     * Closes the screens launched so far, as the user leaves them: their fragments leave the
     * event bus, so a later test's events reach only its own screens.
     */
    public static void closeScreens() {
        for (ActivityController<?> c : launched) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the app itself
            }
        }
        launched.clear();
    }

    /** Runs the main looper for the given time, as the clock moves on. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background work (network calls) finish and runs what it posts to the main thread. */
    public static void settle() {
        long end = System.currentTimeMillis() + 3000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 5) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in through the login dialog that is showing (SwitchLoginDialog): the phone number, then
     * the code the server sent, as InputCodeDialog asks for it.
     */
    public static void logInWithPhone(String phone) {
        Dialog login = ShadowDialog.getLatestDialog();
        // a number that logged in before has an older code: wait for the one this login sends
        String older = Store.captchaFor(phone);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.bt_next).performClick();
        long end = System.currentTimeMillis() + 30000;
        while (ShadowDialog.getLatestDialog() == login && System.currentTimeMillis() < end) {
            settle();
        }
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        while ((Store.captchaFor(phone) == null || Store.captchaFor(phone).equals(older)) && System.currentTimeMillis() < end) {
            settle();
        }
        ((EditText) codeDialog.findViewById(R.id.et_code)).setText(Store.captchaFor(phone));
        idle(1100);
        while (codeDialog.isShowing() && System.currentTimeMillis() < end) {
            settle();
        }
        settle();
    }

    /**
     * Logs a new user in on this screen through the app's login dialog (SwitchLoginDialog), as
     * the screens behind login show it.
     */
    public static void logIn(Activity screen, String phone) {
        new com.rc.nutrition365.helper.view.SwitchLoginDialog(screen, "个人登录", R.style.ShareDialog, true, null).show();
        logInWithPhone(phone);
    }

    /**
     * A new start of the app logged out; a new user logs in from the me tab (the tab asks for it) and
     * the me tab shows their profile. Answers the main screen.
     */
    public static LaunchActivity loggedIn(String phone) throws Exception {
        start();
        logOut();
        LaunchActivity main = launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        tap(main, "我的");
        logInWithPhone(phone);
        await(main, "编辑资料");
        return main;
    }

    /** Hands the result a finished screen set back to the screen that started it for one. */
    public static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        settle();
    }

    /** Sends one request through the app's service classes and waits for its answer. */
    public static JSONObject call(java.util.function.Consumer<ResponseHandler> request) {
        final JSONObject[] answer = new JSONObject[1];
        final String[] failure = new String[1];
        request.accept((code, message, json) -> {
            answer[0] = json;
            failure[0] = code + " " + message;
        });
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && failure[0] == null && System.currentTimeMillis() < end) {
            settle();
        }
        if (answer[0] == null) {
            throw new AssertionError("no answer: " + failure[0]);
        }
        return answer[0];
    }

    /** The shown TextView with exactly this text, searched from a view tree. */
    public static TextView find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view that carries this text (or the clickable group around it). */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps, inside one part of a screen (a page, a list), the shown view that carries this text. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("nothing shows \"" + text + "\" in " + texts(root));
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                // a row of a list or grid: the list's item listener takes the tap
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /**
     * Taps the row or tile of a list or grid that shows this text, as a finger does: the list
     * hands the tap to its item listener.
     */
    public static void tapItem(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no row shows \"" + text + "\" in " + texts(root));
        }
        while (!(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        settle();
    }

    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /**
     * Passes the first-start guide as a user does: turns to its last page and taps the start
     * button there (GuideActivity takes a tap in the lower middle of that page).
     */
    public static void passGuide(Activity guide) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        settle();
        View lastPage = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains("立即体验")) {
                lastPage = pager.getChildAt(i);
            }
        }
        lastPage.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP,
                lastPage.getWidth() * 0.5f, lastPage.getHeight() * 0.88f, 0));
    }

    /** Waits (running the main looper) until the activity shows this text; returns what it shows. */
    public static List<String> await(Activity activity, String text) {
        return await(activity.getWindow().getDecorView(), text);
    }

    public static List<String> await(View root, String text) {
        long end = System.currentTimeMillis() + 15000;
        List<String> shown = texts(root);
        while (!shown.contains(text) && System.currentTimeMillis() < end) {
            settle();
            shown = texts(root);
        }
        if (!shown.contains(text)) {
            throw new AssertionError("\"" + text + "\" not shown in " + shown);
        }
        return shown;
    }

    /** The text of every visible TextView (buttons, labels, fields) of a view tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}

/*
 * Exercises the profile under Robolectric: the personal-data screen with its dialogs and number
 * pickers, the avatar path through camera, crop and upload, and the screens that edit one field
 * each. Each test logs in its own number and checks what was stored through server(), which reads
 * the data object of the user's own record. The camera and crop helpers play the outside
 * activities: they read the intent the app started for a result and deliver a result back
 * themselves. drag feeds synthetic touches to the wheel views.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.rc.nutrition365.account.activity.ModifyBirthDateActivity;
import com.rc.nutrition365.account.activity.ModifyHeightActivity;
import com.rc.nutrition365.account.activity.ModifyNameActivity;
import com.rc.nutrition365.account.activity.ModifySexDialogActivity;
import com.rc.nutrition365.account.activity.ModifyWeight_Activity;
import com.rc.nutrition365.account.activity.PersonalDataActivity;
import com.rc.nutrition365.account.wheelview.WheelView;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.imagepicker.ClipImageActivity;
import com.rc.nutrition365.helper.imagepicker.ImagePickerActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** The profile: personal data, its avatar, and the single-field editors. */
@RunWith(AppTestRunner.class)
public class ProfileTest {

    private static PersonalDataActivity personalData(LaunchActivity main) {
        App.tap(main, "编辑资料");
        return App.follow(PersonalDataActivity.class);
    }

    /** The user's profile as the server now answers it. */
    private static JSONObject server() {
        String me = DataManager.getUserId();
        return App.call(h -> ServiceEngine.getInstance().getApiCommon().queryUserInfo(me, me, h)).optJSONObject("data");
    }

    private static void tapInDialog(String text) {
        // This works on whichever dialog was shown most recently, so it must be called right after
        // the tap that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = App.find(dialog.getWindow().getDecorView(), text);
        // The failure message lists the dialog's texts, to show what was there instead.
        assertTrue(text + " in " + App.texts(dialog), v != null);
        v.performClick();
        App.settle();
    }

    /**
     * The walk is depth-first, so pickers come out in layout order, and pick relies on that order
     * lining up with its values.
     */
    private static List<NumberPicker> wheels(View root, List<NumberPicker> out) {
        if (root instanceof NumberPicker) {
            out.add((NumberPicker) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                wheels(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Turns the wheels of the picker dialog that shows to these values and confirms. */
    private static void pick(int... values) {
        // Values are matched to pickers by position; passing more values than there are pickers
        // throws IndexOutOfBoundsException.
        List<NumberPicker> shown = wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new java.util.ArrayList<>());
        for (int i = 0; i < values.length; i++) {
            shown.get(i).setValue(values[i]);
        }
        tapInDialog("确定");
    }

    @Test
    public void profileIsSavedToTheServerAndShownAgainOnTheNextLogin() throws Exception {
        LaunchActivity main = App.loggedIn("13930000001");
        PersonalDataActivity data = personalData(main);
        ((EditText) data.findViewById(R.id.tv_name1)).setText("小安同学");
        App.tap(data, "性别");
        tapInDialog("女");
        App.tap(data, "出生日期");
        // The date picker takes year, month and day in that order.
        pick(1990, 3, 7);
        App.tap(data, "身高");
        // The height wheel counts from 100, so 75 means 175 cm, and the weight wheel counts from
        // 30, so 30 means 60 kg.
        pick(175 - 100);
        App.tap(data, "体重");
        pick(60 - 30);
        List<String> shown = App.await(data, "1990-03-07");
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("女", "175", "cm", "60", "kg", "小安同学")));

        JSONObject saved = server();
        assertEquals("小安同学", saved.getString("username"));
        // The server stores sex as an English word, not the label shown on screen.
        assertEquals("female", saved.getString("sex"));
        assertEquals("1990-03-07", saved.getString("birthday"));
        assertEquals("175", saved.getString("height"));
        assertEquals("60", saved.getString("weight"));

        // as on a new install: logging in again brings the profile back from the server
        data.finish();
        App.logOut();
        App.tap(main, "首页");
        App.tap(main, "我的");
        App.logInWithPhone("13930000001");
        App.await(main, "小安同学");
        data = personalData(main);
        shown = App.texts(data);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("女", "1990-03-07", "175", "60", "小安同学")));
    }

    /** Plays the camera the app asked for: a photo lands in the file it named. */
    private static void camera(Activity activity) throws Exception {
        // Robolectric records the capture request instead of opening a camera, and this takes that
        // request off the queue.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The file path comes from the EXTRA_OUTPUT uri that the app put into the capture intent.
        File photo = new File(((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        // A blank 400 by 300 JPEG is enough to act as the photo.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // RESULT_OK is delivered with no data, because the photo is already in the file that was
        // named.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        App.settle();
    }

    /** Crops on the clip screen the activity opened and hands its result back. */
    private static void crop(Activity activity) {
        Intent clipIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ClipImageActivity clip = App.launch(ClipImageActivity.class, clipIntent);
        assertTrue(App.texts(clip).contains("裁剪"));
        App.tap(clip, "确定");
        assertTrue(clip.isFinishing());
        // The clip screen's own result code and intent are handed back to the activity that opened
        // it.
        shadowOf(activity).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        App.settle();
    }

    @Test
    public void avatarIsTakenCroppedAndUploadedThenReplacedThroughThePreview() throws Exception {
        LaunchActivity main = App.loggedIn("13930000002");
        PersonalDataActivity data = personalData(main);
        App.tap(data, "头像");
        tapInDialog("拍照");
        camera(data);
        crop(data);
        long end = System.currentTimeMillis() + 10000;
        // usericon is empty until the upload lands, so the loop polls the server for up to 10 s.
        while (server().getString("usericon").isEmpty() && System.currentTimeMillis() < end) {
            App.settle();
        }
        String first = server().getString("usericon");
        assertTrue(first, first.startsWith("http://"));
        assertEquals(first, DataManager.getInstance().getAccountInfo().getHeadImageUrl());

        // with an avatar the row opens the preview, whose menu takes a new one
        App.tap(data, "头像");
        // With an avatar already set, the row opens the preview for a result instead of the
        // take-photo dialog.
        Intent previewIntent = shadowOf(data).getNextStartedActivityForResult().intent;
        ImagePickerActivity preview = App.launch(ImagePickerActivity.class, previewIntent);
        App.tap(preview, "更多");
        tapInDialog("拍照");
        camera(preview);
        crop(preview);
        assertTrue(preview.isFinishing());
        // The preview's result goes back to the data screen, which is what triggers the second
        // upload.
        shadowOf(data).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        end = System.currentTimeMillis() + 10000;
        // The loop waits until the server's icon differs from the first one, for at most 10 s.
        while (server().getString("usericon").equals(first) && System.currentTimeMillis() < end) {
            App.settle();
        }
        assertNotEquals(first, server().getString("usericon"));
    }

    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        return App.launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void nameEditorRefusesAnEmptyNameAndSavesANewOne() throws Exception {
        App.loggedIn("13930000003");
        ModifyNameActivity name = open(ModifyNameActivity.class);
        ((EditText) name.findViewById(R.id.et_name)).setText("");
        App.tap(name, "保存");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.et_name)).setText("晨跑的小安");
        App.tap(name, "保存");
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isFinishing());
        assertEquals("晨跑的小安", server().getString("username"));
    }

    @Test
    public void heightAndWeightEditorsSaveWhatIsTyped() throws Exception {
        App.loggedIn("13930000004");
        ModifyHeightActivity height = open(ModifyHeightActivity.class);
        App.tap(height, "保存");
        assertEquals("身高不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) height.findViewById(R.id.et_height)).setText("168");
        height.onBackPressed(); // back saves an unsaved change
        App.settle();
        assertTrue(height.isFinishing());
        ModifyWeight_Activity weight = open(ModifyWeight_Activity.class);
        ((EditText) weight.findViewById(R.id.et_weight)).setText("52");
        App.tap(weight, "保存");
        // The weight screen finishes on save, and the later server check shows both values were
        // stored.
        assertTrue(weight.isFinishing());
        JSONObject saved = server();
        assertEquals("168", saved.getString("height"));
        assertEquals("52", saved.getString("weight"));
    }

    @Test
    public void sexEditorSavesEachTap() throws Exception {
        App.loggedIn("13930000005");
        ModifySexDialogActivity sex = open(ModifySexDialogActivity.class);
        App.tap(sex, "男");
        assertEquals("male", server().getString("sex"));
        App.tap(sex, "女");
        assertEquals("female", server().getString("sex"));
        // After the last tap, cb_button1 is ticked.
        assertTrue(((android.widget.CheckBox) sex.findViewById(R.id.cb_button1)).isChecked());
        // a tap on the box itself saves too, and unticks the other
        sex.findViewById(R.id.cb_button).performClick();
        App.settle();
        assertEquals("male", server().getString("sex"));
        assertTrue(!((android.widget.CheckBox) sex.findViewById(R.id.cb_button1)).isChecked());
        App.tap(sex, "完成");
        assertTrue(sex.isFinishing());
    }

    @Test
    public void birthDateEditorSavesTheDateTheWheelsShow() throws Exception {
        App.loggedIn("13930000006");
        ModifyBirthDateActivity birth = open(ModifyBirthDateActivity.class);
        assertTrue(App.texts(birth).contains("魔羯座")); // 1986-01-01 until a birthday is set
        // a drag on the year wheel moves it down the years by whole rows
        WheelView year = (WheelView) birth.findViewById(R.id.year);
        // The integer division comes first, so a 700 px wheel gives 700/7*3 = 300 px, three rows
        // if each row is a seventh of the height.
        drag(year, year.getHeight() / 7 * 3);
        // Items count from 1900, so 1986 is item 86, and three rows up lands on item 83, which is
        // 1983.
        assertEquals(1986 - 1900 - 3, year.getCurrentItem());
        App.tap(birth, "保存");
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("1983-01-01", server().getString("birthday"));
    }

    @Test
    public void aDayTheNewMonthLacksBecomesItsLastDay() throws Exception {
        App.loggedIn("13930000007");
        ModifyBirthDateActivity birth = open(ModifyBirthDateActivity.class);
        ((WheelView) birth.findViewById(R.id.day)).setCurrentItem(30);
        WheelView month = (WheelView) birth.findViewById(R.id.month);
        // An upward drag of one seventh of the height moves the month forward one row, from item 0
        // to item 1, which is February.
        drag(month, -month.getHeight() / 7);
        assertEquals(1, month.getCurrentItem());
        App.tap(birth, "保存");
        // February 1986 has 28 days, so the chosen 31st is clamped to the 28th.
        assertEquals("1986-02-28", server().getString("birthday"));
    }

    private static void drag(View wheel, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // The pointer goes down at the wheel's centre, then makes ten evenly spaced moves 100 ms
        // apart, each covering a tenth of dy, and is released at 2000 ms on the full offset.
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        // The wheel is idled for 2 s and then settled before the caller reads it.
        App.idle(2000);
        App.settle();
    }
}

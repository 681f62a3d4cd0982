/*
 * Covers feedback sent from the + 发布 menu and removal from the blacklist. The feedback test checks
 * the text box's length limit, a reason checkbox and two album photos, then reads the record the
 * server store keeps for the user. The blacklist test blocks the seed author through the API and
 * confirms that the share list hides that author's article. It then swipes the row in the
 * blacklist screen to reach 移出 and checks that the article returns.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.photopicker.PhotoPickerActivity;
import com.rc.nutrition365.auxiliary.Setupthe.SetuptheActivity;
import com.rc.nutrition365.auxiliary.Setupthe.SuggestionsandfeedbackActivity;
import com.rc.nutrition365.auxiliary.Setupthe.TheblackListActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import server.Store;

/** Feedback with photos (from the main screen's "+" menu) and the blacklist of the settings page. */
@RunWith(AppTestRunner.class)
public class FeedbackAndBlacklistTest {

    /** A small photo in the device's storage, as the album holds it. */
    private static String photo(String name) throws Exception {
        // The file goes into external storage, and its absolute path is what the picker reply
        // carries.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    @Test
    public void feedbackFromThePlusMenuSendsTheTextAReasonAndTwoPhotos() throws Exception {
        LaunchActivity main = SettingsTest.logIn("13814000001");
        App.tap(main, "+ 发布");
        App.answer("去吐槽");
        App.tap(main, "意见反馈");
        SuggestionsandfeedbackActivity feedback = App.follow(SuggestionsandfeedbackActivity.class);

        EditText box = (EditText) feedback.findViewById(R.id.et_Input_box);
        // Two hundred copies of 慢 fill the box exactly. Inserting one more at the end goes over
        // the limit, which raises the toast while the counter still reads 200/200.
        box.setText(new String(new char[200]).replace('\0', '慢'));
        box.setSelection(200);
        box.getText().insert(200, "慢");
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
        assertTrue(App.texts(feedback).contains("200/200"));
        box.setText("首页图片加载太慢");
        // Checking the first reason makes the stored type read 报错 with a trailing comma and puts
        // 报错 into the body as well.
        feedback.findViewById(R.id.cb_checkbox1).performClick();

        GridView grid = (GridView) feedback.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Dialog pick = ShadowDialog.getLatestDialog();
        App.find(pick.getWindow().getDecorView(), "从相册中选择").performClick();
        // 从相册中选择 starts PhotoPickerActivity through the application, so the started intent is read
        // from the application's shadow; it asks for at most three photos.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(3, picker.getIntExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, 0));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo("a.png"));
        chosen.add(photo("b.png"));
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        App.settle();
        assertTrue(App.texts(feedback).toString(), App.texts(feedback).contains("2/3"));

        App.tap(feedback, "提交");
        // Uploading the photos and saving the feedback finish asynchronously. The loop settles
        // until the store lists a record for the user or fifteen seconds pass.
        long end = System.currentTimeMillis() + 15000;
        while (new JSONArray(Store.feedbackOf(DataManager.getUserId())).length() == 0 && System.currentTimeMillis() < end) {
            App.settle();
        }
        App.await(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交成功，感谢您的反馈");
        JSONObject sent = new JSONArray(Store.feedbackOf(DataManager.getUserId())).getJSONObject(0);
        assertTrue(sent.toString(), sent.getString("body").contains("首页图片加载太慢") && sent.getString("body").contains("报错"));
        assertEquals("报错,", sent.getString("type"));
        assertEquals(2, sent.getJSONArray("imageurls").length());
    }

    /** Titles of the shares the list shows this user (query_share_list, as the discover pages ask). */
    private static String shareTitles() {
        String me = DataManager.getUserId();
        // The result is compared as text, so a title anywhere in the response counts as shown.
        return App.call(h -> ServiceEngine.getInstance().getApiShare().queryShareList(me, "", "", "", "", "1", "24", h)).toString();
    }

    /** Drags a list row to the left as a finger does and lets it settle. */
    private static void swipeLeft(View row) {
        // Starts 20 px inside the right edge at mid height. Ten moves of 30 px, 16 ms apart, and
        // the lift at x minus 300 cover 300 px in 176 ms, and idling 500 ms then lets the row's
        // slide finish.
        int x = row.getWidth() - 20;
        int y = row.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x - 300, y, 0));
        App.idle(500);
    }

    @Test
    public void aBlockedUserIsSwipedOffTheBlacklistAndShowsAgainInTheLists() throws Exception {
        LaunchActivity main = SettingsTest.logIn("13814000002");
        // the share list's menu blocks the author of the seed articles
        App.call(h -> ServiceEngine.getInstance().getApiShare().doBlack(DataManager.getUserId(), "add", new JSONArray().put(9001), h));
        assertFalse(shareTitles().contains("一周健康食谱"));

        App.tap(main, "设置");
        App.tap(App.follow(SetuptheActivity.class), "黑名单");
        TheblackListActivity blacklist = App.follow(TheblackListActivity.class);
        // Idles 1100 ms first, so work the screen posts with a delay can run before the blocked
        // name is awaited.
        App.idle(1100);
        App.await(blacklist, "营养师小安");
        ListView list = (ListView) blacklist.findViewById(R.id.lv_listview);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        swipeLeft(row);
        // the row's content has slid left off its 移出 menu
        assertTrue(row.getChildAt(1).getLeft() < 0);
        App.answer("确定");
        App.tap(blacklist, "移出");
        // After the removal the list is empty and shows its refresh prompt, and the share list
        // contains the article again.
        App.await(blacklist, "没有数据哦!点击刷新");
        assertTrue(shareTitles().contains("一周健康食谱"));
    }
}

/*
 * Covers blood-sugar readings added by hand and what the blood-sugar tab shows for them. Static
 * helpers drive the add screen as a finger would. pick scrolls the value ruler, period chooses
 * from the period dialog, wheels collects every NumberPicker under a view, and turn sets one with
 * its listener told. The first test adds two readings and hands the add screen's result back to
 * the tab. It then checks the tab's text and tips, the chart's two data sets and the records the
 * server holds. The other tests check the news links and the refusal of a missing or unconfirmed
 * value.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.NumberPicker;

import com.github.mikephil.charting.charts.LineChart;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.AddBloodDetectionActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.MoreNewsActivity;
import com.rc.nutrition365.home.activity.PhysicalActivity;
import com.rc.nutrition365.home.activity.ShareRichTextInfoActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Blood-sugar records added by hand on the blood-sugar tab, its chart, tips and related news. */
@RunWith(AppTestRunner.class)
public class BloodSugarTest {

    /** Turns the ruler of the add screen to a value, as a finger scrolls it. */
    static void pick(Activity add, float value) {
        // The scroll offset is value × 10 × 8 dp in pixels; for 6.5 at density 1.5, tick is 12 and
        // the offset is 6.5 × 10 × 12 = 780 px.
        float tick = 8 * add.getResources().getDisplayMetrics().density;
        ((HorizontalScrollView) add.findViewById(R.id.hor_scrollview)).scrollTo(Math.round(value * 10 * tick), 0);
        // Settling lets the ruler's scroll handling update the value shown before the caller goes
        // on.
        App.settle();
    }

    /**
     * Walks the tree depth first in child order; callers index the result by position, so the
     * order of the pickers in the layout decides which index is year, month or hour.
     */
    static List<NumberPicker> wheels(View root) {
        List<NumberPicker> found = new ArrayList<>();
        if (root instanceof NumberPicker) {
            found.add((NumberPicker) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(wheels(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** A wheel flung to a value: it settles there and tells its listener. */
    static void turn(NumberPicker wheel, int value) {
        // setValueInternal with true is NumberPicker's internal path that also calls the
        // value-change listener, which a plain setValue does not call, so the screen hears the
        // change.
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    static void period(AddBloodDetectionActivity add, String period) {
        App.tap(add, "测量时段");
        // The period choices show in a dialog; the option whose text matches is clicked inside
        // that dialog's window.
        Dialog periods = ShadowDialog.getLatestDialog();
        App.find(periods.getWindow().getDecorView(), period).performClick();
        // Settles so that the chosen period reaches the add screen before the next step.
        App.settle();
    }

    @Test
    public void twoRecordsAddedByHandShowOnTheTabAndStayOnTheServer() throws Exception {
        LaunchActivity main = HealthHomeTest.openHealthPage("13900001721");
        App.tapItem(main.findViewById(R.id.gv_health_list), "血糖");
        PhysicalActivity physical = App.follow(PhysicalActivity.class);
        // Waits for the tab's no-meter text, so the tab has finished loading before a reading is
        // added.
        App.await(physical, "未检测到血糖仪");

        App.tap(physical, "手动添加");
        AddBloodDetectionActivity add = App.follow(AddBloodDetectionActivity.class);
        pick(add, 6.5f);
        period(add, "餐后");
        // measured yesterday at 08:05
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        App.tap(add, "测量日期");
        // The date dialog's pickers in layout order: year, month, day.
        List<NumberPicker> date = wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        date.get(0).setValue(yesterday.get(Calendar.YEAR));
        // The month wheel counts from 1 while Calendar.MONTH counts from 0, hence the +1; for
        // March, 2 becomes 3.
        date.get(1).setValue(yesterday.get(Calendar.MONTH) + 1);
        date.get(2).setValue(yesterday.get(Calendar.DAY_OF_MONTH));
        App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        App.tap(add, "测量时间");
        View clock = add.findViewById(R.id.timeselector_time);
        // The clock's first wheel is the hour and the second the minute; turn fires their
        // listeners, so the screen's time text becomes 08:05.
        turn(wheels(clock).get(0), 8);
        turn(wheels(clock).get(1), 5);
        App.find(clock, "确定").performClick();
        // %tF gives yyyy-MM-dd, the form the add screen shows and the form that opens the server's
        // measureDate.
        String day = String.format(Locale.US, "%tF", yesterday);
        assertTrue(App.texts(add).toString(), App.texts(add).contains(day) && App.texts(add).contains("08:05"));
        // The save dialog is answered with 再加一条, so the add screen stays open for a second
        // reading.
        App.answer("再加一条");
        App.tap(add, "确定");
        assertFalse(add.isFinishing());
        pick(add, 7.2f);
        period(add, "餐前");
        // This time 查看记录 is chosen, so the screen finishes holding both readings.
        App.answer("查看记录");
        App.tap(add, "确定");
        assertTrue(add.isFinishing());
        // Robolectric does not deliver results between activities, so the add screen's result is
        // passed back to the tab here.
        App.returnResult(physical, add);
        App.idle(500);

        // the tab shows both, the newest selected with its tips: 7.2 before a meal is high
        List<String> shown = App.await(physical, "血糖偏高，请注意饮食");
        assertTrue(shown.toString(), shown.contains("6.5") && shown.contains("餐后") && shown.contains("7.2")
                && shown.contains("偏高") && shown.contains("餐前血糖高于6.1 mmol/L，偏高"));
        LineChart chart = (LineChart) physical.findViewById(R.id.lc_fragment_line_chart);
        // Data set 0 holds only the before-meal 7.2 and data set 1 the after-meal 6.5, one reading
        // each.
        assertEquals(1, chart.getData().getDataSetByIndex(0).getYVals().size());
        assertEquals(7.2f, chart.getData().getDataSetByIndex(0).getYVals().get(0).getVal(), 0.01f);
        assertEquals(6.5f, chart.getData().getDataSetByIndex(1).getYVals().get(0).getVal(), 0.01f);
        // the chart's days repeat each year from 7/1/2016: yesterday's reading sits on the latest of its day
        List<String> days = chart.getData().getXVals();
        int at = chart.getData().getDataSetByIndex(1).getYVals().get(0).getXIndex();
        // Labels repeat across years, so one label can stand at several indexes; if the reading
        // sat on an earlier copy, lastIndexOf would return a larger index and the assert would
        // fail.
        assertEquals(days.lastIndexOf(days.get(at)), at);

        // Reads the user's history from 2016-01-01 straight through the app's API, so this check
        // does not depend on what the tab shows.
        JSONArray held = App.call(h -> ServiceEngine.getInstance().getApiShare()
                .queryBloodSugarHistory(DataManager.getUserId(), "year", "2016-01-01", h)).getJSONArray("data");
        assertEquals(held.toString(), 2, held.length());
        // Index 0 is the first reading added, 6.5 from yesterday; its measureDate joins the day to
        // the time and adds :00 seconds.
        assertEquals("6.5", held.getJSONObject(0).getString("sugarLevel"));
        assertEquals("餐后", held.getJSONObject(0).getString("measurePeriod"));
        assertEquals(day + " 08:05:00", held.getJSONObject(0).getString("measureDate"));
        assertEquals("08:05:00", held.getJSONObject(0).getString("measureTime"));
        assertEquals("7.2", held.getJSONObject(1).getString("sugarLevel"));
        App.tap(physical, "返回");
        assertTrue(physical.isFinishing());
    }

    @Test
    public void theTabListsRelatedNewsAndOpensThemAndTheirMorePage() throws Exception {
        App.start();
        // Opened directly with TABNUM 0, without a signed-in user, so only the tab's news part is
        // tested.
        PhysicalActivity physical = App.launch(PhysicalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhysicalActivity.class).putExtra("TABNUM", 0));
        App.await(physical, "血糖偏高，早餐怎么吃");
        App.tap(physical, "血糖偏高，早餐怎么吃");
        // Tapping the title starts the shared rich-text page with the id of that news item.
        Intent news = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareRichTextInfoActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("501", news.getStringExtra("shareId"));
        App.tap(physical, "更多");
        // 更多 starts the more-news page with a FROM extra of 1.
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MoreNewsActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("FROM", 0));
        App.tap(physical, "返回");
    }

    @Test
    public void noValueOrAnOpenPickerIsNotAdded() throws Exception {
        App.start();
        // Signed out, so the save at the end is refused by the server.
        App.logOut();
        AddBloodDetectionActivity add = App.launch(AddBloodDetectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddBloodDetectionActivity.class));
        App.tap(add, "确定");
        // With no value picked, 确定 only shows a toast and nothing is saved.
        assertEquals("请选择测量的血糖值..", ShadowToast.getTextOfLatestToast());
        // Opening the time picker and then picking a value is not enough: while the picker is
        // open, 确定 asks the user to confirm instead of saving.
        App.tap(add, "测量时间");
        pick(add, 5.0f);
        App.tap(add, "确定");
        assertEquals("请确认你所填的血糖信息..", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // the server refuses the record (no one is signed in): it is not handed back as added
        App.find(add.findViewById(R.id.timeselector_time), "确定").performClick();
        App.answer("查看记录");
        App.tap(add, "确定");
        // The screen still finishes after the refused save.
        assertTrue(add.isFinishing());
        App.settle();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        // Finishing sends a result even after the failure, but its BLOODDATA list is empty, so the
        // tab gets nothing to add.
        assertTrue(shadowOf(add).getResultIntent().getParcelableArrayListExtra("BLOODDATA").isEmpty());
    }
}

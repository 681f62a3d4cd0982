/*
 * Lets the user pick a birth date on year, month and day wheels, shows the age and zodiac sign for
 * the choice, and saves it to the server. initData loads the stored date or a default, fills the
 * labels and builds the picker. Each time a wheel stops, the shared scroll listener rebuilds the
 * day range and clamps the day. It then reformats the date and sets birthDateChanged by comparing
 * it with the stored value. The menu button always saves, while back saves only when the date
 * changed. A successful save updates the local account, posts an event and closes the screen.
 */
package com.rc.nutrition365.account.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.wheelview.OnWheelScrollListener;
import com.rc.nutrition365.account.wheelview.WheelView;
import com.rc.nutrition365.account.wheelview.adapter.NumericWheelAdapter;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 设置生日
 * 
 */
public class ModifyBirthDateActivity extends BaseActivity implements View.OnClickListener {

    private TextView ageText;

    private TextView constellationText;

    private LinearLayout menuLayout;
    private LinearLayout backLayout;

    private TextView placeholderText;
    private TextView titleText;
    private WheelView yearWheel;

    private WheelView monthWheel;

    private WheelView dayWheel;

    private TextView menuText;

    /**
     * True when the wheel date differs from the stored birth date. It decides whether back saves
     * or leaves, and it is cleared after a failed save.
     */
    private boolean birthDateChanged;

    /**
     * Year shown at year-wheel index 0. Every conversion between year value and wheel index uses
     * this offset.
     */
    private int minYear = 1900;

    private LayoutInflater inflater = null;

    private int defaultYear = 1996;

    private int unusedZero = 0;

    private int unusedOne = 1;

    /**
     * Current selection as yyyy-MM-dd with zero padding. This is the value sent as the birthday
     * parameter when saving.
     */
    private String birthDate;

    LinearLayout container;

    View wheelDatePicker = null;

    /**
     * One listener is attached to all three wheels, so when any wheel stops, the whole date is
     * recomputed.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

        public void onScrollingStarted(WheelView wheel) {

        }

        public void onScrollingFinished(WheelView wheel) {
            // Wheel indices are zero-based: the year is offset by minYear and the month by one.
            int nYear = yearWheel.getCurrentItem() + minYear;
            int nMonth = monthWheel.getCurrentItem() + 1;
            // The day range is rebuilt before the day is read, because a new year or month can
            // change the month's length.
            updateDayWheel(nYear, nMonth);
            // Clamps the old day to the new month. For example, day 31 moved to month 2 of 2001
            // becomes min(31, 28) = 28, which is wheel index 27.
            int nDay = Math.min(dayWheel.getCurrentItem() + 1, daysInMonth(nYear, nMonth));
            dayWheel.setCurrentItem(nDay - 1);
            // Pads month and day to two digits, so year 2001, month 2, day 8 becomes 2001-02-08.
            String temp = nYear + "-" + (nMonth < 10 ? "0" + nMonth : nMonth) + "-"
                    + (nDay < 10 ? "0" + nDay : nDay);
            if (!temp.equals(DataManager.getInstance().getAccountInfo().getBirthDate())) {
                birthDateChanged = true;
            } else {
                birthDateChanged = false;
            }
            birthDate = temp;
            ageText.setText(calculateAge(birthDate) + "岁");
            // If the date fails to parse, the previous sign stays on screen and the error is only
            // logged.
            try {
                String constellationStr = DateUtils.getZodiacSign(DateUtils.parseDate(birthDate,
                        "yyyy-MM-dd"));
                constellationText.setText(constellationStr);
            } catch (Exception e) {
                LogUtils.e("Nutrition365", e);
            }
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_birth_date;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ViewUtil.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, back triggers a save instead of leaving. The screen closes only on
        // success. After a failure the flag is cleared, so the next back press exits.
        if (birthDateChanged) {
            saveBirthDate();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initViews() {
        ageText = (TextView) findViewById(R.id.tv_age);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        constellationText = (TextView) findViewById(R.id.tv_constellation);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        menuText = (TextView) findViewById(R.id.menutext);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (LinearLayout) findViewById(R.id.ll);
        titleText = (TextView) findViewById(R.id.text);
    }

    @Override
    protected void setListeners() {
        menuLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        birthDate = DataManager.getInstance().getAccountInfo().getBirthDate();
        // A null or empty stored date falls back to a fixed default, so the labels and picker
        // always get a parsable value.
        if (birthDate == null || birthDate.length() == 0) {
            birthDate = "1986-01-01";
        }
        // Writes to ageText and constellationText, so initViews must have run before this.
        ageText.setText(calculateAge(birthDate) + "岁");
        try {
            String constellationStr = DateUtils.getZodiacSign(DateUtils.parseDate(birthDate, "yyyy-MM-dd"));
            constellationText.setText(constellationStr);
        } catch (Exception e) {
            LogUtils.e("Nutrition365", e);
        }
        // The picker reads birthDate, so it has to be set above before this call.
        container.addView(createDatePicker());
    }

    @Override
    protected void afterInit() {

    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back:
            onBackPressed();
            break;
        case R.id.ll_menu:
            // The menu button saves even when nothing changed.
            saveBirthDate();
            break;
        default:
            break;
        }
    }

    /**
     * 保存成功，服务器返回1000的情况
     */
    public synchronized void finishWithSuccess() {
        // Notifies EventBus subscribers before the screen closes.
        EventBus.getDefault().post(new LMEvent(1000002, ""));
        Toast.makeText(ModifyBirthDateActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 保存出生日期
     */
    private void saveBirthDate() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the birthday field is sent; no other user field is in the map.
        params.put("birthday", birthDate);
        ServiceEngine.getInstance().getApiCommon()
                .updateUserInfo(DataManager.getInstance().getAccountInfo().getUserId(),
                        params, new ResponseHandler() {

                            @Override
                            public void onResponse(int statusCode,
                                    String responseString,
                                    JSONObject response) {
                                try {
                                    // Success needs HTTP 200 and a JSON code of 1000. Every other
                                    // status or code, and any exception (a null response
                                    // included), falls through to saveFailed.
                                    if (statusCode == 200) {
                                        int code = response.getInt("code");
                                        if (code == 1000) {
                                            // The local account is updated only after the server
                                            // accepted the date, so later change checks compare
                                            // against the saved value.
                                            DataManager.getInstance().getAccountInfo()
                                                    .setBirthDate(birthDate);
                                            finishWithSuccess();
                                            return;
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.e("Nutrition365", e);
                                }
                                saveFailed();
                            }
                        });
    }

    private void saveFailed() {
        birthDateChanged = false;
        Toast.makeText(ModifyBirthDateActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
    }

    private View createDatePicker() {
        // Upper bound of the year wheel, so years after the current one cannot be chosen.
        int nYear = Calendar.getInstance().get(Calendar.YEAR);
        // The year, month and day parsed from birthDate set the initial wheel positions below.
        Date birthDateValue = DateUtils.parseDateUs(birthDate, "yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(birthDateValue);
        int nBirthYear = c.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to get 1..12.
        int nBirthMonth = c.get(Calendar.MONTH) + 1;
        int nBirthDay = c.get(Calendar.DAY_OF_MONTH);
        wheelDatePicker = inflater.inflate(R.layout.wheel_date_picker, null);
        // year
        yearWheel = (WheelView) wheelDatePicker.findViewById(R.id.year);
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(this, minYear, nYear);
        yearAdapter.setLabel("");
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.addScrollingListener(scrollListener);
        // month
        monthWheel = (WheelView) wheelDatePicker.findViewById(R.id.month);
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
        monthAdapter.setLabel("");
        monthWheel.setViewAdapter(monthAdapter);
        // The month and day wheels wrap around; the year wheel does not.
        monthWheel.setCyclic(true);
        monthWheel.addScrollingListener(scrollListener);

        // day
        dayWheel = (WheelView) wheelDatePicker.findViewById(R.id.day);
        // The day wheel needs an adapter sized for the birth month before its current item is set.
        updateDayWheel(nBirthYear, nBirthMonth);
        dayWheel.setCyclic(true);
        dayWheel.addScrollingListener(scrollListener);

        yearWheel.setVisibleItems(7);
        monthWheel.setVisibleItems(7);
        dayWheel.setVisibleItems(7);

        // Converts values to indices. For example, birth year 1986 with minYear 1900 gives index
        // 86.
        yearWheel.setCurrentItem((nBirthYear - minYear));
        monthWheel.setCurrentItem((nBirthMonth - 1));
        dayWheel.setCurrentItem((nBirthDay - 1));
        return wheelDatePicker;
    }

    /**
     * Replaces the day adapter with 1..days of that month, formatted as two digits. The current
     * index is left as it was, so the caller must clamp it.
     */
    private void updateDayWheel(int year, int month) {
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(this, 1, daysInMonth(year,
                month), "%02d");
        dayAdapter.setLabel("");
        dayWheel.setViewAdapter(dayAdapter);
    }

    /**
     * month 从1开始计数
     */
    private int daysInMonth(int year, int month) {
        // Leap years are those divisible by 4, except centuries not divisible by 400. So 1900
        // gives February 28 days and 2000 gives 29.
        boolean bLeap;
        switch (year % 4) {
        case 0:
            bLeap = year % 100 != 0 || year % 400 == 0;
            break;
        default:
            bLeap = false;
        }

        switch (month) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
            return 31;
        case 2:
            return bLeap ? 29 : 28;
        // Every month not listed above gets 30 days, including values outside 1..12.
        default:
            return 30;
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Returns the whole years between the birthday and today as text. An empty, unparsable or
     * future date gives "0".
     */
    public static final String calculateAge(String birthday) {

        String age = "0";
        try {
            if (TextUtils.isEmpty(birthday)) {
                return age;
            }
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
            Date begin = dfs.parse(birthday);
            // Formatting and reparsing today drops the time of day, so a birthday equal to today
            // is not treated as a future date.
            Date end = dfs.parse(dfs.format(new Date()));

            // 如果生日大于当前日期，返回0岁
            if (begin.getTime() > end.getTime()) {
                return age;
            }
            Calendar bc = Calendar.getInstance();
            bc.setTime(begin);
            Calendar ec = Calendar.getInstance();
            ec.setTime(end);
            int years = ec.get(Calendar.YEAR) - bc.get(Calendar.YEAR);
            // Subtracts one when this year's birthday is still ahead. For example, birth month 6
            // with current month 3 turns a year difference of 30 into 29. The same month and day
            // counts the full year.
            if (ec.get(Calendar.MONTH) < bc.get(Calendar.MONTH)
                    || (ec.get(Calendar.MONTH) == bc.get(Calendar.MONTH)
                    && ec.get(Calendar.DAY_OF_MONTH) < bc.get(Calendar.DAY_OF_MONTH))) {
                years--;
            }
            return String.valueOf(years);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }

}

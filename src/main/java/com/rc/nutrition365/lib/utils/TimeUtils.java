package com.rc.nutrition365.lib.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time texts for lists and countdowns.
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static TimeUtils instance;

    /**
     * The texts are fixed Chinese, so the context is not kept.
     */
    public static synchronized TimeUtils getInstance(Context context) {
        if (instance == null) {
            instance = new TimeUtils();
        }
        return instance;
    }

    /**
     * Time of a post relative to now: 刚刚 under a minute, "n分钟前" under an hour, "n小时前" the
     * same day, 昨天 HH:mm, then MM-dd HH:mm this year and yyyy-MM-dd before.
     */
    public String formatTime(long timeMillis) {
        long now = System.currentTimeMillis();
        long diff = now - timeMillis;
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        Date date = new Date(timeMillis);
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        } else if (diff >= 0 && diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (timeMillis >= startOfToday && diff >= 0) {
            return diff / HOUR + "小时前";
        } else if (timeMillis >= startOfToday - DAY && timeMillis < startOfToday) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
        } else if (DateUtils.getYear(date) == today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm").format(date);
        }
        return new SimpleDateFormat(DateUtils.DATE_FORMAT).format(date);
    }

    /**
     * Remaining milliseconds as "HH:mm:ss" (hours may pass 24); "00:00:00" once nothing remains.
     */
    public static String formatCountdown(long millis) {
        if (millis <= 0) {
            return "00:00:00";
        }
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds % 60);
    }
}

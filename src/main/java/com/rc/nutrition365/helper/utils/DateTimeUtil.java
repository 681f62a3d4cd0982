package com.rc.nutrition365.helper.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.rc.nutrition365.lib.utils.DateUtils;

/**
 * Calendar-day helpers for the launch counters (RedCherryApplicationLike.autoDialog) and the
 * income lists.
 */
public class DateTimeUtil {

    private static final String DAY_FORMAT = "yyyy-MM-dd";
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static Date getNow() {
        return new Date();
    }

    /**
     * The day as "yyyy-MM-dd" in the device's time zone.
     */
    public static String formatDate(Date date) {
        return DateUtils.formatDayOnly(date);
    }

    /**
     * Whole calendar days from start to end, both "yyyy-MM-dd": "2017-05-31" to "2017-06-01" is 1,
     * the same day is 0, and an earlier end gives a negative count. Text that is not a date (an
     * empty string before the first launch) gives 0.
     */
    public static int daysBetween(String start, String end) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return 0;
        }
        // Read as UTC midnights so a daylight-saving change cannot make a day 23 or 25 hours.
        SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long from = format.parse(start).getTime();
            long to = format.parse(end).getTime();
            return (int) ((to - from) / DAY_MILLIS);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 1 when first is later than second, -1 when earlier, 0 when equal or either cannot be read.
     * Each may be "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" (midnight).
     */
    public static int compareDate(String first, String second) {
        Date d1 = parse(first);
        Date d2 = parse(second);
        if (d1 == null || d2 == null) {
            return 0;
        }
        return d1.after(d2) ? 1 : (d1.before(d2) ? -1 : 0);
    }

    private static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", DAY_FORMAT};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            try {
                if (text.trim().length() == pattern.length()) {
                    return format.parse(text.trim());
                }
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}

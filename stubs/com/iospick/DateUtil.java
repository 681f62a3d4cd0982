/* Stand-in for the iospick date utilities (not served by any registry): formats and parses dates with java.text. */
package com.iospick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {

    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String[] INPUT_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** Formats a time in milliseconds with the given pattern. */
    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Formats a time given as text: either milliseconds ("1500000000000") or a date such as
     * "2017-07-14 10:40:00". Text that is neither is returned unchanged; null gives "".
     */
    public static String format(String time, String pattern) {
        if (time == null) {
            return "";
        }
        String text = time.trim();
        if (text.matches("\\d{9,}")) {
            return format(Long.parseLong(text), pattern);
        }
        for (String input : INPUT_PATTERNS) {
            try {
                Date date = new SimpleDateFormat(input, Locale.getDefault()).parse(text);
                return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
            } catch (ParseException ignored) {
                // try the next input pattern
            }
        }
        return time;
    }

    public static String formatDate(long timeMillis, String pattern) {
        return format(timeMillis, pattern);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return format(System.currentTimeMillis(), DAY_PATTERN);
    }

    /** Today as "yyyy-MM-dd". */
    public static String getToday() {
        return getCurrentDate();
    }

    /**
     * Splits "yyyy-MM-dd" (or "yyyy-M-d", time part ignored) into year, month and day, month and
     * day one-based. Text that cannot be read gives today's date.
     */
    public static List<Integer> parseDate(String date) {
        List<Integer> result = new ArrayList<Integer>(3);
        if (date != null) {
            String[] parts = date.trim().split("[ T]")[0].split("[-/.]");
            if (parts.length >= 3) {
                try {
                    result.add(Integer.parseInt(parts[0].trim()));
                    result.add(Integer.parseInt(parts[1].trim()));
                    result.add(Integer.parseInt(parts[2].trim()));
                    return result;
                } catch (NumberFormatException e) {
                    result.clear();
                }
            }
        }
        Calendar today = Calendar.getInstance();
        result.add(today.get(Calendar.YEAR));
        result.add(today.get(Calendar.MONTH) + 1);
        result.add(today.get(Calendar.DAY_OF_MONTH));
        return result;
    }
}

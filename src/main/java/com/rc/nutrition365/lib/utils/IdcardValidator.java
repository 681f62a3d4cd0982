package com.rc.nutrition365.lib.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验 (GB 11643-1999): 18 characters, a real birth date at positions 7-14 and the
 * ISO 7064 MOD 11-2 check character at the end. 15-digit numbers (first generation, no check
 * character) are accepted when their six-digit birth date is real.
 */
public class IdcardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValid(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }
        String id = idCard.trim().toUpperCase();
        if (id.length() == 18) {
            if (!id.substring(0, 17).matches("\\d{17}") || !isBirthDate(id.substring(6, 14), "yyyyMMdd")) {
                return false;
            }
            return id.charAt(17) == checkCode(id);
        }
        if (id.length() == 15) {
            return id.matches("\\d{15}") && isBirthDate("19" + id.substring(6, 12), "yyyyMMdd");
        }
        return false;
    }

    private static char checkCode(String id) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11];
    }

    /**
     * A real calendar date, not in the future.
     */
    private static boolean isBirthDate(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            Date date = format.parse(text);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}

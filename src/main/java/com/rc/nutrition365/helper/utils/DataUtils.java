package com.rc.nutrition365.helper.utils;

import android.text.TextUtils;

import com.rc.nutrition365.lib.utils.StringUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Money texts, number parsing and form checks.
 */
public class DataUtils {

    /** checkPassword: nothing entered */
    public static final int PWD_EMPTY = 1;
    /** checkPassword: shorter than 6 or longer than 18 characters */
    public static final int PWD_LENGTH_ERROR = 2;

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * Two decimals, rounded half up: 12.5 gives "12.50", 0.125 gives "0.13".
     */
    public static String formatPrice(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Same for a price sent as text; empty or non-numeric text counts as 0.
     */
    public static String formatPrice(String value) {
        return formatPrice(toDouble(value));
    }

    /**
     * Empty or non-numeric text gives 0.
     */
    public static double toDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Empty or non-numeric text gives 0.
     */
    public static int toInt(String value) {
        return com.rc.nutrition365.lib.utils.DataUtils.parseInt(value, 0);
    }

    /**
     * 0 when the password is acceptable, otherwise PWD_EMPTY or PWD_LENGTH_ERROR.
     */
    public static int checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return PWD_EMPTY;
        }
        if (password.length() < 6 || password.length() > 18) {
            return PWD_LENGTH_ERROR;
        }
        return 0;
    }

    /**
     * Mainland mobile number: 11 digits starting 13-19.
     */
    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * Digits only.
     */
    public static boolean isNumber(String text) {
        return StringUtils.isNumeric(text);
    }

    /**
     * Keeps the first and last characters and stars the rest: hideMiddle(4, 4, "110101199003071234")
     * gives "1101**********1234". Text too short to hide anything comes back unchanged.
     */
    public static String hideMiddle(int head, int tail, String text) {
        if (text == null || text.length() <= head + tail) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        for (int i = head; i < text.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - tail)).toString();
    }
}

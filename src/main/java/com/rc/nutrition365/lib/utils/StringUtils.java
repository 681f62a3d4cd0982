package com.rc.nutrition365.lib.utils;

public class StringUtils {

    /**
     * Null, "" or only blanks.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Digits only (scanned invite codes, goods codes); empty text is not numeric.
     */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }
}

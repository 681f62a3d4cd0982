/*
 * Formats a whole-meter distance string. Empty counts as 0, values under 1000 stay in meters, and
 * larger ones become kilometers with two decimals, so "1500" gives "1.50" plus the kilometer
 * label. Non-numeric input throws NumberFormatException.
 */
package com.rc.nutrition365.nutrition365;

import java.text.DecimalFormat;

public class DistanceUtils {
    public static String formatDistance(String distance) {
        if ("".equals(distance))
            distance = "0";
        int intDistance = Integer.parseInt(distance);
        String ANS;
        if (intDistance < 1000) {
            ANS = distance + " 米";
        } else {
            DecimalFormat df = new DecimalFormat(".00");
            float km = (float) intDistance / 1000;
            String kmstring = df.format(km);
            ANS = kmstring + " 公里";
        }
        return ANS;
    }
}

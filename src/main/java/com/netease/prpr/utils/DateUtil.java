/*
 * Formats large counts for display with the 万 unit, and tells whether two millisecond timestamps
 * fall on the same calendar day in the device's default time zone.
 */
package com.netease.prpr.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

public class DateUtil {

    /**
     * 数量显示: 小于一万原样显示, 否则以"万"为单位保留一位小数(舍去), 如 12345 -> "1.2万", 10000 -> "1万"
     */
    public static String getFormatNum(long num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Scale 1 with RoundingMode.DOWN truncates instead of rounding: 19999 gives 1.9, never
        // 2.0.
        BigDecimal wan = new BigDecimal(num).divide(new BigDecimal(10000), 1, RoundingMode.DOWN);
        // stripTrailingZeros drops a bare .0, and toPlainString keeps that from printing in
        // exponent form: 100000 gives 10.0, which becomes 1E+1, which prints as "10".
        return wan.stripTrailingZeros().toPlainString() + "万";
    }

    /**
     * 两个毫秒时间是否在同一天(本地时区)
     */
    public static boolean isSampleDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // DAY_OF_YEAR repeats every year, so YEAR is compared as well.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}

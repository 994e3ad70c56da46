/*
 * Calendar and formatting helpers that use the default time zone and locale: a same-day test,
 * today's last millisecond, and formatting with a pattern chosen by enum.
 */
package com.garsatix.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers in the device's time zone.
 */
public class DateTimeUtils {

    public enum FormatTimeType {
        yyyyMMddHHmmss_en("yyyy-MM-dd HH:mm:ss");

        private final String pattern;

        FormatTimeType(String pattern) {
            this.pattern = pattern;
        }
    }

    /**
     * True when the moment (milliseconds) falls on today's calendar day.
     */
    public static boolean isToday(long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        // Both the year and the day of year must match; the day number alone would pair, say, 5
        // January of two different years.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The last millisecond of today.
     */
    public static long t() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Midnight plus one calendar day, minus 1 ms, reads 23:59:59.999 today. add moves by
        // calendar day, so a daylight-saving change keeps the result at that time.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis() - 1;
    }

    public static String formatTime(long timeMillis, FormatTimeType type) {
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat(type.pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}

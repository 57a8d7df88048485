package com.ls2021.locaitonpeople.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrTime() {
        // A new formatter on each call, because SimpleDateFormat keeps state and cannot be shared
        // between threads.
        return new SimpleDateFormat(FULL, Locale.CHINA).format(new Date());
    }

    public static String getCurrDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** Seconds from start to end, both "yyyy-MM-dd HH:mm:ss"; 0 when either cannot be parsed. */
    public static long difference(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat(FULL, Locale.CHINA);
        try {
            // Negative when end is before start. For example, 10:00:00 to 10:01:30 gives 90. Both
            // times are read in the device's time zone.
            return (format.parse(end).getTime() - format.parse(start).getTime()) / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Formats epoch milliseconds; a null or empty format means "yyyy-MM-dd HH:mm:ss". */
    public static String timeStamp2Date(long millis, String format) {
        if (format == null || format.isEmpty()) {
            format = FULL;
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }
}

package com.vallator.mes.mbap.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats milliseconds as text.
 */
public class DateUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd";
    /**
     * 86,400,000 ms.
     */
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    /**
     * The day of the given time, e.g. "2024-03-01".
     */
    public static String dateFormat(long time) {
        return dateFormat(time, DEFAULT_PATTERN);
    }

    /**
     * A time is shown in the phone's time zone. A value under one day is a span of time (e.g.
     * end minus start) and is shown as such: 3,725,000 with "HH:mm:ss" gives "01:02:05".
     */
    public static String dateFormat(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Spans are formatted in UTC so no zone offset is added; negatives and values of a day or
        // more use the phone's zone.
        if (time >= 0 && time < ONE_DAY) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format.format(new Date(time));
    }
}

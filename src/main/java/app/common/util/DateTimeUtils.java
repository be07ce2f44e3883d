/*
 * Formats Date values and epoch milliseconds in the default time zone and locale, and compares two
 * instants by calendar day.
 */
package app.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间格式化（默认时区）
 */
public class DateTimeUtils {

    private DateTimeUtils() {
    }

    public static String formatDate(Date date, String pattern) {
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatMillis(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    public static String formatDay(long millis) {
        return formatMillis(millis, "yyyyMMdd");
    }

    public static boolean isSameDay(long first, long second) {
        // Two instants match when their yyyyMMdd strings are equal. So 23:59 and 00:01 the next
        // morning are different days.
        return formatDay(first).equals(formatDay(second));
    }
}

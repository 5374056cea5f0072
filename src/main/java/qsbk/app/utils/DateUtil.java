/*
 * Formats millisecond times as dates in the default time zone, and labels today and yesterday by
 * calendar day rather than by 24-hour spans.
 */
package qsbk.app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates as the app shows and reports them. */
public class DateUtil {

    public static String getYYYYMMdd(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** "今天", "昨天" or the date, of a time in milliseconds. */
    public static String getDateStrFromTime(long millis) {
        Calendar now = Calendar.getInstance();
        if (isSameDay(millis, now.getTimeInMillis())) {
            return "今天";
        }
        // Stepping the calendar back one day handles month and year boundaries, so on January 1
        // the check finds December 31 as yesterday.
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(millis, now.getTimeInMillis())) {
            return "昨天";
        }
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(millis));
    }

    public static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        // Both year and day of year must match; day of year alone would join the same date in
        // different years.
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}

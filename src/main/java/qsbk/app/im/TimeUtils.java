package qsbk.app.im;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the notice and chat lists, measured against the server-corrected clock.
 */
public class TimeUtils {

    /** "刚刚", "N分钟前", "N小时前", "昨天 HH:mm", then a date; time is in milliseconds. */
    public static String getFormattingTimeStr(long time) {
        long now = IMTimer.getInstance().getCorrectTime();
        long delta = now - time;
        if (delta < 60 * 1000L) {
            return "刚刚";
        }
        if (delta < 60 * 60 * 1000L) {
            return delta / (60 * 1000L) + "分钟前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        if (isSameDay(then, today)) {
            return delta / (60 * 60 * 1000L) + "小时前";
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(then, today)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
        }
        today.add(Calendar.DAY_OF_YEAR, 1);
        String pattern = then.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Whether the time (milliseconds) lies in the current minute. */
    public static boolean isSameMinute(long time) {
        return time / 60000L == IMTimer.getInstance().getCorrectTime() / 60000L;
    }
}

package qsbk.app.utils;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /** An unread count as a badge shows it: above 99 it is "99+". */
    public static String getUnreadCountStr(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }
}

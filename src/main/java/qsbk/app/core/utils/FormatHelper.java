/*
 * Wraps String.format with the default locale. It passes the format string through unchanged when
 * the string or the arguments are empty, and returns an error text instead of throwing.
 */
package qsbk.app.core.utils;

import android.text.TextUtils;

import java.util.Locale;

public final class FormatHelper {

    public static String format(String formatString, Object... formatArgs) {
        if (!TextUtils.isEmpty(formatString) && formatArgs != null && formatArgs.length > 0) {
            try {
                return String.format(Locale.getDefault(), formatString, formatArgs);
            } catch (Exception e) {
                return "format「" + formatString + "」, but occur an error: " + e;
            }
        }
        return formatString;
    }

    public static String formatNotNull(String formatString, Object... formatArgs) {
        String result = format(formatString, formatArgs);
        // A null format string comes back from format() as null, and this turns it into an empty
        // string.
        return (result == null) ? "" : result;
    }
}

package qsbk.app.utils;

import java.util.Locale;

/**
 * Counts as the app shows them: below ten thousand as they are, above in units of ten thousand
 * with one decimal, e.g. 12345 as "1.2万".
 */
public class NumberUtils {

    public static String format(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        String text = String.format(Locale.US, "%.1f", Math.floor(number / 1000.0) / 10.0);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "万";
    }
}

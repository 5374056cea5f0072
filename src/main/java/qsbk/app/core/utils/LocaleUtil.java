/*
 * Reads the device locale and time zone and turns them into short codes for the app: a language
 * code limited to "ar", "cn" or "en", a "language-country" pair, and a zone string with its
 * current UTC offset. All of them start from getLocale(), which picks the top entry of the user's
 * locale list on newer systems.
 */
package qsbk.app.core.utils;

import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class LocaleUtil {

    private static final String LANGUAGE_CN = "cn";
    private static final String LANGUAGE_EN = "en";
    private static final String LANGUAGE_ZH = "zh";
    private static final String LANGUAGE_AR = "ar";

    /**
     * From API 24 the first entry of the user's preferred locale list is used, otherwise the
     * single default locale.
     */
    public static Locale getLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0);
        } else {
            return Locale.getDefault();
        }
    }

    public static String getLanguage() {
        return getLocale().getLanguage().toLowerCase();
    }


    /**
     * 默认英文
     */
    public static String getAppLanguage() {
        // Order matters: Arabic wins first, then the LOGGABLE flag forces "cn" for every other
        // language, then any "zh" variant maps to "cn" and all else to "en"; with LOGGABLE off,
        // "zh" gives "cn" and "fr" gives "en".
        String language = getLanguage();
        if (!TextUtils.isEmpty(language) && language.startsWith(LANGUAGE_AR)) {
            return LANGUAGE_AR;
        } else if (LogUtils.LOGGABLE) {
            return LANGUAGE_CN;
        } else if (!TextUtils.isEmpty(language) && language.startsWith(LANGUAGE_ZH)) {
            return LANGUAGE_CN;
        } else {
            return LANGUAGE_EN;
        }
    }

    /**
     * Lowercases with a fixed locale, giving for example "en-us"; an empty country yields "en-".
     */
    public static String getLanguageAndCountryCode() {
        return getLocale().getLanguage().toLowerCase(Locale.ENGLISH)
                + "-" + getLocale().getCountry().toLowerCase(Locale.ENGLISH);
    }

    public static String getCurrentTimezone() {
        TimeZone tz = TimeZone.getDefault();
        Calendar gc = GregorianCalendar.getInstance(tz);
        // Offset in milliseconds at the current instant, so daylight saving is included.
        long offset = tz.getOffset(gc.getTimeInMillis());

        // For +19800000 ms the hours are 5 and the minutes 330 % 60 = 30, giving "05:30"; for
        // -12600000 the abs calls turn -3 and -30 into "03:30".
        String timeZoneHour = String.format(Locale.ENGLISH, "%02d:%02d",
                Math.abs(offset / 3600000L),
                Math.abs((offset / 60000L) % 60L));
        // The sign is added separately because the formatted digits are always positive.
        String timeZoneString = ((offset >= 0) ? "+" : "-") + timeZoneHour;
        return TimeZone.getDefault().getID() + "," + timeZoneString;
    }
}

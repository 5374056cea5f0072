package qsbk.app.utils;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }
}

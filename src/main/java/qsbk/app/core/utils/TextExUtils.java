/*
 * Reports whether a equals any of the candidates, using TextUtils.equals.
 */
package qsbk.app.core.utils;

import android.text.TextUtils;

public final class TextExUtils {

    /**
     * 判断 a 是否与 b 中任一项相等，比较方式同 {@link TextUtils#equals(CharSequence, CharSequence)}
     */
    public static boolean equals(CharSequence a, CharSequence... b) {
        // A null or empty candidate list gives false, even when a is null.
        if (b != null && b.length > 0) {
            for (CharSequence s : b) {
                if (TextUtils.equals(a, s)) {
                    return true;
                }
            }
        }
        return false;
    }
}

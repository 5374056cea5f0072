/*
 * Resolves drawables, colors and color state lists from resource ids against the context that
 * AppUtils keeps, so callers need no Context of their own. AppUtils.init must have run first.
 */
package qsbk.app.core.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class CompatUtil {

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(AppUtils.getInstance().getAppContext(), resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(AppUtils.getInstance().getAppContext(), resId);
    }

    public static ColorStateList getColorStateList(int resId) {
        return ContextCompat.getColorStateList(AppUtils.getInstance().getAppContext(), resId);
    }
}

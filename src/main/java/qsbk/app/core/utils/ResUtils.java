/*
 * Static resource lookups. Strings, string arrays, dimensions and bitmaps go through the
 * application context held by AppUtils, which must already be set. Drawables, colors and color
 * state lists go through CompatUtil.
 */
package qsbk.app.core.utils;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class ResUtils {

    /**
     * 获取drawable
     */
    public static Drawable getDrawable(int resId) {
        // 0 is never a valid resource id, so this returns null instead of passing 0 on to the
        // lookup.
        if (resId == 0) {
            return null;
        } else {
            return CompatUtil.getDrawable(resId);
        }
    }

    /**
     * 获取颜色
     */
    public static int getColor(int resId) {
        return CompatUtil.getColor(resId);
    }

    /**
     * 获取字符串数组
     */
    public static String[] getStrArray(int resId) {
        return AppUtils.getInstance().getAppContext().getResources().getStringArray(resId);
    }

    /**
     * 获取字符串
     */
    public static String getStr(int resId) {
        return AppUtils.getInstance().getAppContext().getResources().getString(resId);
    }

    /**
     * 获取字符串
     */
    public static String getStr(int resId, Object... args) {
        // The arguments fill the string's format specifiers. For example, "%1$d items" with 3
        // gives "3 items".
        return AppUtils.getInstance().getAppContext().getResources().getString(resId, args);
    }


    /**
     * 获取像素px
     */
    public static int getDimen(int resId) {
        // getDimensionPixelSize converts to pixels for the current density and rounds to an int,
        // turning any nonzero size into at least 1 pixel.
        return AppUtils.getInstance().getAppContext().getResources().getDimensionPixelSize(resId);
    }

    /**
     * 通过id获取颜色列表
     */
    public static ColorStateList getColorStateList(int colorId) {
        return CompatUtil.getColorStateList(colorId);
    }

    public static Bitmap getBitmap(int resId) {
        // The bitmap is scaled for the device density. BitmapFactory returns null when the
        // resource cannot be decoded as an image.
        return BitmapFactory.decodeResource(AppUtils.getInstance().getAppContext().getResources(), resId);
    }

    public static int parseColor(String colorString, int defaultColor) {
        try {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and some color names. For example,
            // "#FF0000" gives 0xFFFF0000, while a malformed string makes this return defaultColor.
            return Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return defaultColor;
        }
    }
}

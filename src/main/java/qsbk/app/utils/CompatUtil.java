/*
 * Thin wrappers that resolve colors, drawables, pixel sizes and strings, and write the clipboard,
 * through the application instance, so callers need no context of their own.
 */
package qsbk.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import qsbk.app.QsbkApp;

/**
 * Reads resources and the clipboard through the application context.
 */
public class CompatUtil {

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) QsbkApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // The service lookup can return null; the copy is then skipped without notice.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(QsbkApp.getInstance(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(QsbkApp.getInstance(), resId);
    }

    /**
     * getDimensionPixelSize rounds to whole pixels and makes a nonzero size at least one pixel.
     */
    public static int getDimen(int resId) {
        return QsbkApp.getInstance().getResources().getDimensionPixelSize(resId);
    }

    public static String getStr(int resId) {
        return QsbkApp.getInstance().getString(resId);
    }
}

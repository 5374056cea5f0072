package qsbk.app.business.skin.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import qsbk.app.QsbkApp;
import qsbk.app.business.skin.loader.SkinManager;

/**
 * Resolves a resource for the current skin: in night mode, the resource of the same name with the
 * suffix "_night" when one exists, else the resource itself.
 */
public class SkinResourcesUtils {

    public static final String NIGHT_SUFFIX = "_night";

    public static int getSkinResId(Context context, int resId) {
        if (!SkinManager.getInstance().isNightMode() || resId == 0) {
            return resId;
        }
        Resources res = context.getResources();
        try {
            String name = res.getResourceEntryName(resId) + NIGHT_SUFFIX;
            int nightId = res.getIdentifier(name, res.getResourceTypeName(resId), res.getResourcePackageName(resId));
            return nightId != 0 ? nightId : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, getSkinResId(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, getSkinResId(context, resId));
    }

    /** The status bar colour of the current skin, or -1 when the app defines none. */
    public static int getColorPrimaryDark() {
        Context context = QsbkApp.getInstance();
        int id = context.getResources().getIdentifier("colorPrimaryDark", "color", context.getPackageName());
        if (id == 0) {
            return -1;
        }
        return getColor(context, id);
    }
}

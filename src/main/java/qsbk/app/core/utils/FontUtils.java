package qsbk.app.core.utils;

import android.graphics.Typeface;

import java.lang.ref.SoftReference;

public class FontUtils {
    private static SoftReference<Typeface> sBloggerSansFontBoldItalic;
    private static SoftReference<Typeface> sBebasNeueRegular;
    private static SoftReference<Typeface> sBloggerSansFontBold;

    /**
     * Returns null when the asset cannot be loaded.
     */
    protected static Typeface generateTypeFaceFromAsset(String assetPath) {
        try {
            return Typeface.createFromAsset(AppUtils.getInstance().getAppContext().getAssets(), assetPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Typeface getBloggerSansFontBoldItalic() {
        // Soft references let the GC drop fonts under memory pressure; the next call reloads them.
        // A failed load stores null, so every later call retries.
        if (sBloggerSansFontBoldItalic == null || sBloggerSansFontBoldItalic.get() == null)
            sBloggerSansFontBoldItalic = new SoftReference<Typeface>(generateTypeFaceFromAsset("fonts/Blogger Sans-Bold Italic.ttf"));

        return sBloggerSansFontBoldItalic.get();
    }

    public static Typeface getBloggerSansFontBold() {
        if (sBloggerSansFontBold == null || sBloggerSansFontBold.get() == null)
            sBloggerSansFontBold = new SoftReference<Typeface>(generateTypeFaceFromAsset("fonts/Blogger Sans-Bold.ttf"));

        return sBloggerSansFontBold.get();
    }

    public static Typeface getBebasNeueRegular() {
        if (sBebasNeueRegular == null || sBebasNeueRegular.get() == null)
            sBebasNeueRegular = new SoftReference<Typeface>(generateTypeFaceFromAsset("fonts/BebasNeue-Regular.otf"));

        return sBebasNeueRegular.get();
    }
}

/*
 * A text view that sets a bold DIN typeface on itself, loaded from the app's assets. The typeface
 * is held in a static soft reference shared by all instances. The garbage collector can reclaim it
 * under memory pressure, and it is loaded again on next use.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.ref.SoftReference;

import qsbk.app.core.utils.AppUtils;

public class DinTextView extends AppCompatTextView {
    /**
     * Shared by every instance. Because the reference is soft, the font is freed only when memory
     * runs short.
     */
    private static SoftReference<Typeface> mDinBoldFont;

    public DinTextView(Context context) {
        this(context, null);
    }

    public DinTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getDinBoldFont());
    }

    public static Typeface getDinBoldFont() {
        // reload when the soft reference has been cleared by the GC
        if (mDinBoldFont == null || mDinBoldFont.get() == null) {
            try {
                mDinBoldFont = new SoftReference<>(Typeface.createFromAsset(
                        AppUtils.getInstance().getAppContext().getAssets(),
                        "fonts/DIN Alternate Bold.ttf"));
            } catch (Exception e) {
                e.printStackTrace();
                // On a load failure this returns null, and setTypeface(null) leaves the text in
                // the default typeface.
                return null;
            }
        }
        return mDinBoldFont.get();
    }
}

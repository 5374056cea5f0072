/*
 * A clickable text span that paints its text in one fixed color with no underline, leaving onClick
 * to subclasses. The color comes from a raw value, a color resource, or an int read from a Parcel.
 */
package qsbk.app.core.utils.text.span;

import android.content.res.Resources;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class ForeColorClickableSpan extends ClickableSpan {

    private final int mColor;

    public ForeColorClickableSpan(int color) {
        mColor = color;
    }

    public ForeColorClickableSpan(int colorRes, Resources resources) {
        mColor = resources.getColor(colorRes);
    }

    public ForeColorClickableSpan(Parcel p) {
        mColor = p.readInt();
    }

    public int getForegroundColor() {
        return mColor;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Replaces the link color and underline that ClickableSpan applies by default.
        tp.setColor(mColor);
        tp.setUnderlineText(false);
    }
}

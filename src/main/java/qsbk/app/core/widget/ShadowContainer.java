/*
 * Holds its content over a rounded background filled with one colour, which setShadowColor sets.
 */
package qsbk.app.core.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container whose content stands on a shadow of the given colour.
 */
public class ShadowContainer extends FrameLayout {

    public ShadowContainer(Context context) {
        this(context, null);
    }

    public ShadowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowColor(int color) {
        GradientDrawable shadow = new GradientDrawable();
        shadow.setColor(color);
        // Corners are 4 dp in pixels, so at density 3 the radius is 12 px; each call replaces the
        // whole background.
        shadow.setCornerRadius(getResources().getDisplayMetrics().density * 4);
        setBackground(shadow);
    }
}

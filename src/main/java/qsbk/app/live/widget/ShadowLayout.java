/*
 * All three constructors chain to the three-argument one, which sets an elevation of 2 dp
 * converted to pixels; the system draws the shadow from the view's outline.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import qsbk.app.core.utils.WindowUtils;

/**
 * A card that casts a small shadow under its content.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setElevation(WindowUtils.dp2Px(2));
    }
}

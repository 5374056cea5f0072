/*
 * Extends the core shape text view with a 500 ms animation of its GradientDrawable background
 * fill, from the fill's current default colour to R.color.ads_button_highlight. Only one animation
 * runs at a time, and reset cancels it before handing over to the parent's reset.
 */
package qsbk.app.common.widget.text;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import qsbk.app.R;

/**
 * The ad cells' action button: core's shape text view, whose fill can turn from its own colour to
 * the highlight colour (startColorTransition) and back (reset).
 */
public class SimpleShapeTextView extends qsbk.app.core.widget.textview.SimpleShapeTextView {

    private static final long TRANSITION_MS = 500;

    private ValueAnimator mTransition;

    public SimpleShapeTextView(Context context) {
        super(context);
    }

    public SimpleShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startColorTransition() {
        Drawable background = getBackground();
        // Any other background, or none, leaves the view unchanged.
        if (!(background instanceof GradientDrawable)) {
            return;
        }
        final GradientDrawable drawable = (GradientDrawable) background;
        ColorStateList current = drawable.getColor();
        // Starting from the current fill means a second call during an animation continues from
        // the colour reached so far; a fill with no solid colour starts from transparent.
        int from = current != null ? current.getDefaultColor() : Color.TRANSPARENT;
        cancelTransition();
        mTransition = ValueAnimator.ofArgb(from, getResources().getColor(R.color.ads_button_highlight));
        mTransition.setDuration(TRANSITION_MS);
        mTransition.addUpdateListener(animation -> drawable.setColor((Integer) animation.getAnimatedValue()));
        mTransition.start();
    }

    @Override
    public void reset() {
        // Cancelling first stops the animator's update listener from setting the fill again after
        // the parent's reset has run.
        cancelTransition();
        super.reset();
    }

    private void cancelTransition() {
        if (mTransition != null) {
            mTransition.cancel();
            mTransition = null;
        }
    }
}

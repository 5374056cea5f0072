/*
 * Restyles hobby labels: each label gets a half-transparent fill of its colour, a 1dp border in
 * the full colour, 10dp rounded corners and white text, whatever the label colour is.
 */
package qsbk.app.live.ui.ovo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.widget.UserHobbyLabelBreakLayout;

public class OvoUserHobbyLabelBreakLayout extends UserHobbyLabelBreakLayout {

    public OvoUserHobbyLabelBreakLayout(Context context) {
        super(context);
    }

    public OvoUserHobbyLabelBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OvoUserHobbyLabelBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected GradientDrawable createGradientDrawable(String color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // "#" becomes "#80", so "#FF5500" turns into "#80FF5500", about 50% alpha. This expects a
        // six-digit #RRGGBB string; an eight-digit colour would become ten digits, and
        // Color.parseColor throws IllegalArgumentException.
        gradientDrawable.setColor(Color.parseColor(color.replace("#", "#80")));
        gradientDrawable.setStroke(WindowUtils.dp2Px(1), Color.parseColor(color));
        gradientDrawable.setCornerRadius(WindowUtils.dp2Px(10));
        return gradientDrawable;
    }

    @Override
    protected int getLabelTextColor(String color) {
        // The colour argument is ignored, because white text sits on the tinted fill.
        return Color.WHITE;
    }
}

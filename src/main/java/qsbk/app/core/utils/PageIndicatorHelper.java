/*
 * Builds a rounded line-style pager indicator for the magic-indicator navigator. The resource-id
 * variant resolves the color and calls the color variant, which calls the full variant with a 5dp
 * by 5dp line.
 */
package qsbk.app.core.utils;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.res.ResourcesCompat;

import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public final class PageIndicatorHelper {

    public static IPagerIndicator generateWithColorResId(Context context, int colorResId) {
        // A null theme means the color is resolved without theme attributes, so theme-dependent
        // color resources take their default value.
        int color = ResourcesCompat.getColor(context.getResources(), colorResId, null);

        return generate(context, color);
    }

    public static IPagerIndicator generate(Context context, int color) {
        // With equal width and height of 5dp and a 3dp corner radius, the indicator draws as a
        // small rounded dot rather than a bar.
        return generate(context, color, WindowUtils.dp2Px(5), WindowUtils.dp2Px(5));
    }

    public static IPagerIndicator generate(Context context, int color, int w, int h) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);

        // exact line width mode
        indicator.setMode(2);
        indicator.setLineHeight(h);
        indicator.setLineWidth(w);
        indicator.setRoundRadius(WindowUtils.dp2Px(3));
        // The start edge accelerates and the end edge decelerates, so the line stretches and then
        // contracts while it moves between tabs.
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator());
        indicator.setColors(color);

        return indicator;
    }
}

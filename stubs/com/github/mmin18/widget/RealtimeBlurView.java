// Stand-in for RealtimeBlurView (com.github.mmin18.widget), which no registry serves: a view laid
// over content; it draws a translucent cover instead of a live blur.
package com.github.mmin18.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xAAFFFFFF);
    }
}

// Stand-in for RealtimeBlurView (com.github.mmin18:realtimeblurview), which no registry serves
// at the versions tried. A plain View that draws nothing: the pay part's face-check layout holds one.
package com.github.mmin18.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {
    public RealtimeBlurView(Context context) {
        super(context);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package qsbk.app.common.widget;

import android.graphics.drawable.AnimationDrawable;

/** The frames of an animation, each shown for the same given time. */
public class CustomDurationDrawable extends AnimationDrawable {

    public CustomDurationDrawable(AnimationDrawable source, int frameDuration) {
        for (int i = 0; i < source.getNumberOfFrames(); i++) {
            addFrame(source.getFrame(i), frameDuration);
        }
        setOneShot(source.isOneShot());
    }
}

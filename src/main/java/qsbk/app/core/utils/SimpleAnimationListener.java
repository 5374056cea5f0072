package qsbk.app.core.utils;

import android.view.animation.Animation;

/** An AnimationListener whose callbacks do nothing; override the ones needed. */
public class SimpleAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

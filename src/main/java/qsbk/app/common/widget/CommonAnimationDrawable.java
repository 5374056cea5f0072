package qsbk.app.common.widget;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;

/**
 * A frame animation that tells when it starts and ends (a one-shot run of all its frames, or one
 * loop of them).
 */
public class CommonAnimationDrawable extends AnimationDrawable {

    public interface OnAnimationListener {
        void onAnimationStart(CommonAnimationDrawable drawable);

        void onAnimationEnd(CommonAnimationDrawable drawable, long duration);
    }

    private OnAnimationListener mListener;
    private long mTotalDuration;
    private final Runnable mEnd = () -> {
        if (mListener != null) {
            mListener.onAnimationEnd(this, mTotalDuration);
        }
    };

    public CommonAnimationDrawable(AnimationDrawable source) {
        for (int i = 0; i < source.getNumberOfFrames(); i++) {
            addFrame(source.getFrame(i), source.getDuration(i));
            mTotalDuration += source.getDuration(i);
        }
        setOneShot(source.isOneShot());
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        unscheduleSelf(mEnd);
        if (isOneShot()) {
            // a one-shot animation starts again from its first frame
            stop();
            selectDrawable(0);
        }
        super.start();
        if (mListener != null) {
            mListener.onAnimationStart(this);
        }
        scheduleSelf(mEnd, SystemClock.uptimeMillis() + mTotalDuration);
    }

    @Override
    public void stop() {
        super.stop();
        unscheduleSelf(mEnd);
    }
}

package qsbk.app.business.media.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout that turns its content by a right angle with an animation: turned by ±90 it takes its
 * parent's height as its width and the width as its height, so the content fills the screen in
 * landscape while the screen stays in portrait.
 */
public class RotateAnimLayout extends FrameLayout {
    private static final long ANIM_DURATION = 300;
    private int mAngle;

    public RotateAnimLayout(Context context) {
        super(context);
    }

    public RotateAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getAngle() {
        return mAngle;
    }

    /** Turns to angle (0, 90, -90, 180); endAction runs when the turn is done. */
    public void rotateTo(int angle, final Runnable endAction) {
        mAngle = angle;
        View parent = (View) getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        boolean sideways = Math.abs(angle) % 180 == 90;
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.width = sideways ? parentHeight : parentWidth;
        params.height = sideways ? parentWidth : parentHeight;
        setLayoutParams(params);
        // The turned layout stays centred on its parent.
        setTranslationX((parentWidth - params.width) / 2f);
        setTranslationY((parentHeight - params.height) / 2f);
        animate().rotation(angle).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (endAction != null) {
                    endAction.run();
                }
            }
        }).start();
    }
}

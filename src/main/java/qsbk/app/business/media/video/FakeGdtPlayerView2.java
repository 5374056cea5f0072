package qsbk.app.business.media.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The fake player of the immersive list's SDK ad cells. A cell whose ad plays in the SDK's own
 * view makes it unplayable, so the list's auto-play leaves it alone.
 */
public class FakeGdtPlayerView2 extends FakePlayerView2 {

    private boolean mPlayable = true;

    public FakeGdtPlayerView2(Context context) {
        super(context);
    }

    public FakeGdtPlayerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FakeGdtPlayerView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPlayable(boolean playable) {
        mPlayable = playable;
        if (!playable && isPlaying()) {
            pause();
        }
    }

    @Override
    public void play() {
        if (mPlayable) {
            super.play();
        }
    }
}

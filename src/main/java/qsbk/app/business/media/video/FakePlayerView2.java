package qsbk.app.business.media.video;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;

/**
 * A player view for an immersive list item that shows a picture in a video's place: it plays the
 * shared FakePlayer, which plays nothing and only goes through the play states, so the list's
 * auto-play treats the item like a video.
 */
public class FakePlayerView2 extends QBPlayerView {

    /** The view that holds the shared FakePlayer now. */
    private static WeakReference<FakePlayerView2> sHolder = new WeakReference<>(null);

    public FakePlayerView2(Context context) {
        super(context);
    }

    public FakePlayerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FakePlayerView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void play() {
        if (getQBPlayer() != FakePlayer.F) {
            FakePlayerView2 holder = sHolder.get();
            if (holder != null && holder != this && holder.getQBPlayer() == FakePlayer.F) {
                holder.setPlayer(null);
            }
            sHolder = new WeakReference<>(this);
            setPlayer(FakePlayer.F);
        }
        super.play();
    }
}

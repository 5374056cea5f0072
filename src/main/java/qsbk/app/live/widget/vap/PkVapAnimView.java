/*
 * Plays PK effect messages one at a time on a VAP animation view. startPlay appends to a FIFO
 * queue and, when the view is free, posts a start 100 ms later. That start polls one message,
 * marks the view busy and plays its resource. The completion callback, or an immediate check that
 * nothing is running, frees the view and posts the next start. The current message also supplies
 * the gift user for fused images, text and clicks. The view is measured at a 1.2 width-to-height
 * ratio.
 */
package qsbk.app.live.widget.vap;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.AspectRatioMeasure;

import java.util.LinkedList;

import qsbk.app.core.model.User;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LivePkEffectMessage;
import qsbk.app.live.ui.LiveBaseActivity;

public class PkVapAnimView extends SimpleVapAnimView {

    /**
     * This field holds the message now playing and is replaced on each poll. The fetch resource
     * and the click handler read it at call time.
     */
    private LivePkEffectMessage mMessage;
    private final LinkedList<LivePkEffectMessage> mWaitingItems = new LinkedList<>();
    /**
     * false from the moment a message starts until its completion callback, or until its play
     * fails to start.
     */
    private volatile boolean isAvailable = true;

    private final AspectRatioMeasure.Spec mMeasureSpec = new AspectRatioMeasure.Spec();

    public PkVapAnimView(Context context) {
        this(context, null);
    }

    public PkVapAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkVapAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);

        // Images and text are fetched from mMessage when the player asks for them, so they match
        // the message being played.
        VapFetchResource resource = new VapFetchResource() {
            @Override
            public LiveMessage getLiveMessage() {
                return mMessage;
            }

            @Override
            public User getAnchor() {
                return mMessage != null ? mMessage.getGiftUser() : null;
            }
        };
        setFetchResource(resource);

        // The context is cast to LiveBaseActivity, so the view must be hosted by one. The click
        // opens the current gift user.
        setOnResourceClickListener(resource1 -> {
            ((LiveBaseActivity) getContext()).onUserNameClicked(resource.getAnchor());
        });

        // The parent delivers this completion on the main thread, which is the same thread the
        // queue runnable runs on.
        setVapAnimCompleteListener(new VapAnimListener() {
            @Override
            public void onVideoComplete() {
                super.onVideoComplete();
                scheduleNextAnim();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // updateMeasureSpec can rewrite one spec so that width divided by height is 1.2. For
        // example, 360 px wide gives 300 px high, after padding is removed.
        mMeasureSpec.width = widthMeasureSpec;
        mMeasureSpec.height = heightMeasureSpec;

        // check and update measure spec.
        AspectRatioMeasure.updateMeasureSpec(
                mMeasureSpec,
                1.2f,
                getLayoutParams(),
                getPaddingLeft() + getPaddingRight(),
                getPaddingTop() + getPaddingBottom()
        );

        super.onMeasure(mMeasureSpec.width, mMeasureSpec.height);
    }

    public void startPlay(LivePkEffectMessage message) {
        LogUtils.d(TAG, "addAnimToQueue " + message.animRes);

        // Duplicates are kept, and messages play in arrival order.
        mWaitingItems.add(message);

        postStartAnim();
    }

    private void postStartAnim() {
        if (!mWaitingItems.isEmpty() && isAvailable) {
            // Several posts can be pending at once. The runnable checks again, so after the first
            // one plays the others see the busy flag and do nothing.
            postDelayed(mStartAnimRunnable, 100);
        }
    }

    private final Runnable mStartAnimRunnable = () -> {
        if (!mWaitingItems.isEmpty() && isAvailable) {
            mMessage = mWaitingItems.poll();
            if (mMessage != null) {
                isAvailable = false;
                startPlayInnerAnim(mMessage.animRes);
                // A play that did not start (a file that failed or an empty path) sends no
                // completion, so the view is freed for the next message here.
                if (!isRunning()) {
                    // Freeing the view here lets the queue keep draining past a resource that
                    // could not be played.
                    scheduleNextAnim();
                }
            }
        }
    };

    public boolean isAvailable() {
        return isAvailable;
    }

    private void scheduleNextAnim() {
        isAvailable = true;
        postStartAnim();
    }

    public void releaseResource() {
        // This drops pending starts and queued messages but does not stop an animation that is
        // already playing.
        removeCallbacks(mStartAnimRunnable);
        mWaitingItems.clear();
    }
}

/*
 * Drives a control layer that sits over a player view and follows one player at a time. setPlayer
 * registers the view as that player's event listener; each state change is stored and, while the
 * state is PLAYING, a task posted every 500 ms reports position and duration to the position
 * listener. Touch handling shows the layer, and a task 3 s later hides it again, with each
 * visibility change passed to the visibility listener. Subclasses supply the layout through
 * getDefaultLayoutId and react to state through showOrHideOverlay.
 */
package qsbk.app.business.media.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import qsbk.app.business.media.common.IQBPlayer;
import qsbk.app.business.media.common.QBBasePlayer;
import qsbk.app.business.media.common.exception.IQBPlayException;

/**
 * The control layer over a player view: follows the player's state, updates the position while
 * playing, and shows itself on touch and hides again after a timeout.
 */
public class VideoControlView<T extends QBBasePlayer> extends FrameLayout implements IQBPlayer.OnEventListener {
    /**
     * Milliseconds between position reports while playing.
     */
    private static final long POSITION_UPDATE_INTERVAL = 500;
    /**
     * Milliseconds the layer stays visible after a touch ends.
     */
    private static final long HIDE_TIMEOUT = 3000;

    protected T mPlayer;
    /**
     * The last play state taken from the player, or IDLE after reset.
     */
    protected int mState;
    /** Shown as the duration until the player knows the real one. */
    public long defaultDuration;

    /**
     * Whether the layer was already visible when the current touch began.
     */
    private boolean mIsVisibleWhenTouchDown;
    private OnPositionUpdateListener mOnPositionUpdateListener;
    private ControlVisibilityListener mControlVisibilityListener;

    /**
     * Reports the position and reposts itself only while the player is still playing, so the chain
     * ends by itself after a pause or stop.
     */
    private final Runnable mUpdatePositionTask = new Runnable() {
        @Override
        public void run() {
            updatePosition();
            if (isPlaying()) {
                postDelayed(this, POSITION_UPDATE_INTERVAL);
            }
        }
    };

    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public VideoControlView(Context context) {
        this(context, null);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Kept so that initWidget, which runs after construction, gets the same attributes and style.
     */
    private final AttributeSet mAttrs;
    private final int mDefStyle;

    public VideoControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAttrs = attrs;
        mDefStyle = defStyle;
    }

    /**
     * The widget is built once inflation is done, after subclass fields are initialised.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initWidget(getContext(), mAttrs, mDefStyle);
    }

    protected void initWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        int layoutId = getDefaultLayoutId();
        // A layout id of 0, the default here, inflates nothing.
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
    }

    protected int getDefaultLayoutId() {
        return 0;
    }

    public void setPlayer(T player) {
        // The old player stops sending events here before the new one is taken; the new player's
        // current state is read at once, so the layer does not wait for its next change.
        if (mPlayer != null) {
            mPlayer.removeOnEventListener(this);
        }
        mPlayer = player;
        if (mPlayer != null) {
            mPlayer.addOnEventListener(this);
            mState = mPlayer.getPlayState();
        }
        updateAll();
    }

    public void setOnPositionUpdateListener(OnPositionUpdateListener listener) {
        mOnPositionUpdateListener = listener;
    }

    public void setControlVisibilityListener(ControlVisibilityListener listener) {
        mControlVisibilityListener = listener;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void updateState(int state) {
        mState = state;
        updateAll();
    }

    public void updateAll() {
        updatePosition();
        showOrHideOverlay();
    }

    public void updatePosition() {
        if (mOnPositionUpdateListener != null && mPlayer != null) {
            mOnPositionUpdateListener.onPositionUpdate(mPlayer.getCurrentPosition(), mPlayer.getDuration());
        }
    }

    /** Progress of the current position, 0 to 1. */
    public float getProgressFloat() {
        if (mPlayer == null) {
            return 0;
        }
        // A duration of 0 from the player falls back to defaultDuration; e.g. position 5000 with
        // player duration 0 and defaultDuration 20000 gives 0.25, and getProgress then gives 25.
        long duration = mPlayer.getDuration() > 0 ? mPlayer.getDuration() : defaultDuration;
        if (duration <= 0) {
            return 0;
        }
        // Capped at 1 when the position runs past the duration.
        return Math.min(1f, mPlayer.getCurrentPosition() * 1f / duration);
    }

    /** Progress of the current position, 0 to 100. */
    public int getProgress() {
        // Truncated toward zero, so 0.256 gives 25.
        return (int) (getProgressFloat() * 100);
    }

    protected void showOrHideOverlay() {
    }

    public void show() {
        setVisibility(VISIBLE);
        if (mControlVisibilityListener != null) {
            mControlVisibilityListener.onControlLayerVisible(VISIBLE);
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (mControlVisibilityListener != null) {
            mControlVisibilityListener.onControlLayerVisible(GONE);
        }
    }

    public void hideAfterTimeout() {
        // Removing first restarts the timer, so repeated calls hide the layer 3000 ms after the
        // last one.
        removeCallbacks(mHideTask);
        postDelayed(mHideTask, HIDE_TIMEOUT);
    }

    public void handleTouchDown() {
        // Read before show, so on touch up a caller can tell whether this touch revealed the layer
        // or it was already showing.
        mIsVisibleWhenTouchDown = getVisibility() == VISIBLE;
        // The pending hide is cancelled so the layer stays while the finger is down.
        removeCallbacks(mHideTask);
        show();
    }

    public void handleTouchUp() {
        hideAfterTimeout();
    }

    public boolean isIsVisibleWhenTouchDown() {
        return mIsVisibleWhenTouchDown;
    }

    public void cancelTasks() {
        removeCallbacks(mUpdatePositionTask);
        removeCallbacks(mHideTask);
    }

    public void reset() {
        // Only this view is reset; the player itself is not touched.
        cancelTasks();
        mState = IQBPlayer.STATE_IDLE;
        updateAll();
    }

    protected String getFormatTime(long time) {
        return QBPlayerView.getFormatTime(time);
    }

    @Override
    public void onPlayStateChanged(IQBPlayer player, int oldState, int newState) {
        mState = newState;
        // Any pending report is removed first, so repeated PLAYING events never run two report
        // chains at once.
        removeCallbacks(mUpdatePositionTask);
        if (newState == IQBPlayer.STATE_PLAYING) {
            post(mUpdatePositionTask);
        }
        updateAll();
    }

    @Override
    public void onError(IQBPlayException e) {
    }

    @Override
    public void onDataSourceChanged(Uri uri) {
    }

    @Override
    public void onFirstFrameRendered(IQBPlayer player) {
    }

    @Override
    public void onVideoSizeChanged(IQBPlayer player, int width, int height) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Posted tasks are dropped so that none run against a detached view.
        cancelTasks();
    }

    public interface OnPositionUpdateListener {
        void onPositionUpdate(long current, long duration);
    }

    public interface ControlVisibilityListener {
        void onControlLayerVisible(int visibility);
    }
}

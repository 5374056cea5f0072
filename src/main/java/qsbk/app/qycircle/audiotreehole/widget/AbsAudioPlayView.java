/*
 * Mirrors the shared AudioPlayerManager for one url. While attached, each view listens; on every
 * event, and on setDataSourceAndDuration, syncState recomputes its PlayState from the manager's
 * source and state. A view whose url is not the manager's current source shows INIT, so many views
 * share one player and only the matching one shows activity. pause and stop act only when this
 * view's url is the manager's current one; play takes the player over. Attached views are also
 * kept in a static weak set so updateLeftAudioPlay can resync one screen.
 */
package qsbk.app.qycircle.audiotreehole.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import qsbk.app.qycircle.audiotreehole.media.AudioPlayerManager;

/**
 * A view that plays one audio through AudioPlayerManager and shows its play state; subclasses draw
 * the state in onStateChanged.
 */
public abstract class AbsAudioPlayView extends FrameLayout implements AudioPlayerManager.OnStateChangeListener {

    /**
     * Source-only string constants, so a PlayState is a plain string that lint checks against
     * these four values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PlayState.INIT, PlayState.PREPARING, PlayState.PLAYING, PlayState.PAUSE})
    public @interface PlayState {
        String INIT = "init";
        String PREPARING = "preparing";
        String PLAYING = "playing";
        String PAUSE = "pause";
    }

    public interface OnModeChangeListener {
        void onChanged(@PlayState String originState, @PlayState String newState);
    }

    /** The views on screen now, so a screen coming back can bring them up to date. */
    private static final Set<AbsAudioPlayView> sAttachedViews = Collections.newSetFromMap(new WeakHashMap<AbsAudioPlayView, Boolean>());

    /**
     * A null mUrl means no audio: the view shows INIT, pause and stop do nothing, and play is
     * ignored by the manager.
     */
    protected String mUrl;
    protected long mDuration;
    @PlayState
    protected String mPlayState = PlayState.INIT;
    private OnModeChangeListener mOnModeChangeListener;

    public AbsAudioPlayView(Context context) {
        this(context, null);
    }

    public AbsAudioPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsAudioPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Brings the play state of the views of the named activity in line with the player, for
     * audio that went on or stopped while that screen was away.
     */
    public static void updateLeftAudioPlay(String activityName) {
        // Iterates over a copy, so the weak set may change during the loop without breaking it.
        for (AbsAudioPlayView view : sAttachedViews.toArray(new AbsAudioPlayView[0])) {
            if (TextUtils.equals(activityName, view.getActivityName())) {
                view.syncState();
            }
        }
    }

    private String getActivityName() {
        Context context = getContext();
        // Unwraps ContextWrappers down to the Activity, as with a themed wrapper around it; a
        // context with no activity underneath gives its innermost base class name, which matches
        // no activity name.
        while (context instanceof ContextWrapper && !(context instanceof android.app.Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == null ? null : context.getClass().getSimpleName();
    }

    public void setOnModeChangeListener(OnModeChangeListener listener) {
        mOnModeChangeListener = listener;
    }

    public void setDataSourceAndDuration(String url, long duration) {
        mUrl = url;
        mDuration = duration;
        // Syncs at once, so a reused view drops the state of its old url.
        syncState();
    }

    public boolean isPlaying() {
        return mUrl != null && AudioPlayerManager.getInstance(getContext()).isPlaying(mUrl);
    }

    public boolean isPreparing() {
        return mUrl != null && AudioPlayerManager.getInstance(getContext()).isPreparing(mUrl);
    }

    public void play() {
        AudioPlayerManager.getInstance(getContext()).play(mUrl);
    }

    public void pause() {
        // Guarded on this url, so a view never pauses or stops audio that another view started.
        if (isPlaying() || isPreparing()) {
            AudioPlayerManager.getInstance(getContext()).pause();
        }
    }

    public void stop() {
        if (isPlaying() || isPreparing()) {
            AudioPlayerManager.getInstance(getContext()).stop();
        }
    }

    /** Stops this audio and forgets it. */
    public void reset() {
        // stop acts only if this url is current; syncState then shows INIT because mUrl is null.
        stop();
        mUrl = null;
        mDuration = 0;
        syncState();
    }

    public void toggle() {
        // Preparing counts as active, so a second tap while loading pauses, which drops the load.
        if (isPlaying() || isPreparing()) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void onStateChanged(String dataSource, int state) {
        // Ignores the arguments and reads the manager directly, so every listening view updates,
        // not only the one whose audio changed.
        syncState();
    }

    private void syncState() {
        String newState;
        AudioPlayerManager manager = AudioPlayerManager.getInstance(getContext());
        if (mUrl == null || !TextUtils.equals(mUrl, manager.getDataSource())) {
            newState = PlayState.INIT;
        } else if (manager.getState() == AudioPlayerManager.STATE_PREPARING) {
            newState = PlayState.PREPARING;
        } else if (manager.getState() == AudioPlayerManager.STATE_PLAYING) {
            newState = PlayState.PLAYING;
        } else if (manager.getState() == AudioPlayerManager.STATE_PAUSED) {
            newState = PlayState.PAUSE;
        } else {
            newState = PlayState.INIT;
        }
        // onPlayStateChanged runs every time, even with no change, while the mode listener hears
        // only real changes, e.g. PLAYING to PAUSE but not PAUSE to PAUSE.
        String oldState = mPlayState;
        mPlayState = newState;
        onPlayStateChanged(newState);
        if (!TextUtils.equals(oldState, newState) && mOnModeChangeListener != null) {
            mOnModeChangeListener.onChanged(oldState, newState);
        }
    }

    /** Shows the play state. */
    protected abstract void onPlayStateChanged(@PlayState String state);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sAttachedViews.add(this);
        AudioPlayerManager.getInstance(getContext()).addOnStateChangeListener(this);
        // Syncs on attach, because events sent while the view was detached were not heard.
        syncState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sAttachedViews.remove(this);
        // Removal lets go of the manager's strong reference, so a detached view no longer updates.
        AudioPlayerManager.getInstance(getContext()).removeOnStateChangeListener(this);
    }
}

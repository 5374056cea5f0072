/*
 * Stays hidden until the QBPlayerView it sits inside reaches STATE_COMPLETED, then shows share and
 * replay buttons. On attach it walks up its parents to the nearest QBPlayerView and registers a
 * play-state listener, which it removes on detach. The preparing or playing state hides it again,
 * and other states leave it as it is. Taps go to an OnOverlayButtonClick, and replay also hides
 * the overlay.
 */
package qsbk.app.common.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.business.media.common.IQBPlayer;
import qsbk.app.business.media.video.QBPlayerView;

/**
 * The layer over a player of the immersive screen (full screen, comment mode) when its video has
 * played to the end: share to WeChat, Moments or QQ, or replay. It does not move on by itself.
 */
public class VideoImmersionNoNextOverlay extends FrameLayout implements View.OnClickListener {
    private final View mWxView;
    private final View mPyqView;
    private final View mQQView;
    private final View mReplayView;
    private OnOverlayButtonClick mListener;
    /**
     * The player found on attach; null while detached or when no ancestor is a QBPlayerView.
     */
    private QBPlayerView mPlayerView;

    private final QBPlayerView.OnMinutiaListener mPlayStateListener = new QBPlayerView.OnMinutiaListener() {
        @Override
        public void onPlayStateChanged(IQBPlayer player, int oldState, int playState) {
            if (playState == IQBPlayer.STATE_COMPLETED) {
                show();
            } else if (playState == IQBPlayer.STATE_PLAYING || playState == IQBPlayer.STATE_PREPARING) {
                hide();
            }
        }
    };

    public VideoImmersionNoNextOverlay(Context context) {
        this(context, null);
    }

    public VideoImmersionNoNextOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_video_immersion_no_next_overlay, this, true);
        mWxView = findViewById(R.id.share_wx);
        mPyqView = findViewById(R.id.share_pyq);
        mQQView = findViewById(R.id.share_qq);
        mReplayView = findViewById(R.id.replay);
        mWxView.setOnClickListener(this);
        mPyqView.setOnClickListener(this);
        mQQView.setOnClickListener(this);
        mReplayView.setOnClickListener(this);
        // Starts hidden so nothing shows before the first completion.
        setVisibility(GONE);
    }

    public void setOnOverlayButtonClicklistener(OnOverlayButtonClick listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The overlay follows the player it lies in.
        ViewParent parent = getParent();
        // The search stops at the first QBPlayerView ancestor; with none, the overlay follows no
        // player and only show and hide change it.
        while (parent != null && !(parent instanceof QBPlayerView)) {
            parent = parent.getParent();
        }
        // The null check keeps a second attach without a detach from registering the listener
        // twice.
        if (parent != null && mPlayerView == null) {
            mPlayerView = (QBPlayerView) parent;
            mPlayerView.addOnMinutiaListener(mPlayStateListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPlayerView != null) {
            mPlayerView.removeOnMinutiaListener(mPlayStateListener);
            // Clearing the reference lets the next attach look up the player again, which may be a
            // different one if the overlay has moved.
            mPlayerView = null;
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        // With no listener set, taps are only tracked; even replay does not hide the overlay then.
        if (mListener == null) return;
        if (v == mWxView) {
            mListener.onWxShareClick(v);
        } else if (v == mPyqView) {
            mListener.onPYQShareClick(v);
        } else if (v == mQQView) {
            mListener.onQQShareClick(v);
        } else if (v == mReplayView) {
            // Hiding here does not wait for the player's preparing or playing state, which would
            // also hide it.
            hide();
            mListener.onReplayClick(v);
        }
    }

    public interface OnOverlayButtonClick {
        void onWxShareClick(View view);

        void onPYQShareClick(View view);

        void onQQShareClick(View view);

        void onReplayClick(View view);

        void onNext();
    }
}

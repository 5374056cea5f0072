/*
 * Shows over an ad that has finished, offering a detail button, a replay button and an optional
 * countdown to the next item. show restarts the countdown from four seconds and posts
 * countDownTask, which ticks once a second and calls onNext when it reaches zero. reset, hide,
 * either button and detaching from the window all stop it. Button taps go to an
 * OnOverlayButtonClick, and when none is set a tap does nothing beyond tracking.
 */
package qsbk.app.common.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;

/**
 * The layer an immersive ad cell shows when its ad has played: the ad's detail button, a replay
 * button and, when the countdown is on, a countdown that moves on to the next item.
 */
public class VideoImmersionADOverlay extends FrameLayout implements View.OnClickListener {

    private static final long COUNT_DOWN_INTERVAL = 1000;
    private static final int INIT_TIME_SECONDS = 4;

    public TextView detailBtn;
    private TextView mReplayView;
    private TextView mPsView;

    private OnOverlayButtonClick mListener;
    private boolean mIsCountDown = true;
    private int timeSeconds = INIT_TIME_SECONDS;

    public VideoImmersionADOverlay(Context context) {
        this(context, null);
    }

    public VideoImmersionADOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoImmersionADOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_video_ad_overlay, this, true);
        setBackgroundResource(R.color.ads_overlay_background);
        detailBtn = findViewById(R.id.detail_btn);
        mReplayView = findViewById(R.id.replay);
        mPsView = findViewById(R.id.ps);
        detailBtn.setOnClickListener(this);
        mReplayView.setOnClickListener(this);
    }

    public void setOnOverlayButtonClicklistener(OnOverlayButtonClick listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        if (mListener == null) {
            return;
        }
        // Only the detail and replay buttons are registered here, so the else branch is the detail
        // button; it stops the countdown but leaves the overlay visible, while replay hides it.
        if (v == mReplayView) {
            hide();
            mListener.onReplayClick(v);
        } else {
            reset();
            mListener.onBtnClick(v);
        }
    }

    /** Read in show(): a change takes effect the next time the overlay is shown. */
    public void setCountDownEnable(boolean countDown) {
        mIsCountDown = countDown;
    }

    public boolean isCountDown() {
        return mIsCountDown;
    }

    public void disableReplay() {
        mReplayView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(mReplayView, GONE);
    }

    public void show() {
        // Resetting first removes any countdown already posted, so repeated show calls never run
        // two countdowns at once.
        reset();
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        if (mIsCountDown) {
            // The text shows 4 at once; the task then shows 3, 2 and 1 a second apart and calls
            // onNext four seconds after show.
            updatePsText();
            postDelayed(countDownTask, COUNT_DOWN_INTERVAL);
        }
    }

    public void hide() {
        reset();
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
    }

    /** Stops the countdown; the overlay stays as it is. */
    public void reset() {
        removeCallbacks(countDownTask);
        // Restoring INIT_TIME_SECONDS here lets the next show count the full four seconds again.
        timeSeconds = INIT_TIME_SECONDS;
        mPsView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(mPsView, GONE);
    }

    private void updatePsText() {
        mPsView.setText(getResources().getString(R.string.ads_next_in, timeSeconds));
        mPsView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(mPsView, VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view must not call onNext later, so the pending tick is dropped; the count
        // itself stays as it is until the next reset.
        removeCallbacks(countDownTask);
    }

    private final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            timeSeconds--;
            if (timeSeconds > 0) {
                updatePsText();
                postDelayed(this, COUNT_DOWN_INTERVAL);
            } else {
                // At zero the overlay stays visible with its countdown text hidden; moving on is
                // left to the listener, and without one the countdown just stops.
                reset();
                if (mListener != null) {
                    mListener.onNext();
                }
            }
        }
    };

    public interface OnOverlayButtonClick {
        void onReplayClick(View v);

        void onBtnClick(View v);

        void onNext();
    }
}

/*
 * Post-playback overlay for the immersive video feed: it wires a replay button and three share
 * buttons to a host-supplied OnOverlayButtonClick, and runs an auto-advance countdown shown in the
 * ps label. show() resets state and, when countdown is enabled and adolescent mode is off, posts
 * countDownTask. That task ticks once a second, rewrites the label through updatePsText and calls
 * onNext when it reaches zero. timeSeconds and the pending countDownTask are the shared state, and
 * reset() cancels the task and restores both; show, the button clicks and detachment call it so an
 * earlier countdown does not keep ticking.
 */
package qsbk.app.common.widget.video;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.adolescent.AdolescentModeManager;

public class VideoImmersionOverlay extends VideoOverlay implements View.OnClickListener {

    private static final long COUNT_DOWN_INTERVAL = 1000;
    /**
     * Starting count: the first tick fires 500 ms after show and drops it to 3, then ticks follow
     * every second, so onNext is reached at the 0 tick about 3.5 s after show (ticks at 0.5, 1.5,
     * 2.5 and 3.5 s).
     */
    private static final int INIT_TIME_SECONDS = 4;

    public ImageView replayView;
    public ImageView shareToWx;
    public ImageView shareToPyq;
    public ImageView shareToQQ;
    public TextView mPsView;

    /**
     * Title of the next video appended to the label; when empty, updatePsText falls back to a
     * generic next-video message.
     */
    private CharSequence mTextCharSequence = "下一个视频";

    /**
     * Seconds left; only countDownTask decrements it, and reset and the zero branch of the task
     * restore it to INIT_TIME_SECONDS.
     */
    int timeSeconds = INIT_TIME_SECONDS;

    private OnOverlayButtonClick mOnOverlayButtonClicklistener;

    /**
     * When false, show() hides the ps label and posts no countdown.
     */
    private boolean mIsCountDown = true;

    public VideoImmersionOverlay(Context context) {
        super(context);
    }

    public VideoImmersionOverlay(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public VideoImmersionOverlay(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);

    }

    @Override
    protected void initWidget() {
        // In the layout editor preview there are no inflated children to look up, so binding is
        // skipped.
        if (isInEditMode()) {
            return;
        }
        replayView = findViewById(R.id.replay);
        shareToWx = findViewById(R.id.wx);
        shareToPyq = findViewById(R.id.pyq);
        shareToQQ = findViewById(R.id.qq);
        mPsView = findViewById(R.id.ps);
        // Every child is looked up optionally; a layout lacking one leaves that field null and
        // later uses check for it. The label starts hidden until updatePsText shows it.
        if (mPsView != null) {
            mPsView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(mPsView, GONE);
        }
        if (replayView != null) {
            replayView.setOnClickListener(this);
        }

        if (shareToWx != null) {
            shareToWx.setOnClickListener(this);
        }

        if (shareToPyq != null) {
            shareToPyq.setOnClickListener(this);
        }

        if (shareToQQ != null) {
            shareToQQ.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        // Without a listener the click ends here, so the countdown is not stopped either.
        if (mOnOverlayButtonClicklistener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.wx:
                mOnOverlayButtonClicklistener.onWxShareClick(v);
                break;
            case R.id.pyq:
                mOnOverlayButtonClicklistener.onPYQShareClick(v);
                break;
            case R.id.qq:
                mOnOverlayButtonClicklistener.onQQShareClick(v);
                break;
            case R.id.replay:
                // The countdown is cancelled before the host restarts playback so onNext cannot
                // fire on top of the replay.
                cancelCountDown();
                hide();
                mOnOverlayButtonClicklistener.onReplayClick(v);
                break;
        }

        // Any non-replay button (a share) halts auto-advance and replaces the countdown text with
        // a static next-video caption.
        if (R.id.replay == v.getId()) {
            hide();
        } else {
            stopCountDown();
        }
    }

    /**
     * reset also cancels the pending tick and sets the label's alpha to 0.
     */
    private void stopCountDown() {
        reset();
        if (mPsView != null) {
            mPsView.setText("下一个视频：" + mTextCharSequence);
        }
    }


    public void setOnOverlayButtonClicklistener(OnOverlayButtonClick listener) {
        mOnOverlayButtonClicklistener = listener;
    }

    public void setPs(CharSequence text) {
        mTextCharSequence = text;
        if (mPsView != null) {
            updatePsText();
        }
    }

    public void updatePsText() {
        // Does nothing in adolescent mode, leaving the label as it was. Example: timeSeconds 3 and
        // title "X" gives "3秒后播放:X".
        if (mPsView != null && !AdolescentModeManager.INSTANCE.isAdolescentActive()) {
            if (!TextUtils.isEmpty(mTextCharSequence)) {
                mPsView.setText(timeSeconds + "秒后播放:" + mTextCharSequence);
            } else {
                mPsView.setText(timeSeconds + "秒后播放下一个视频");
            }
            mPsView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mPsView, View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // Resetting first means a re-show starts again from INIT_TIME_SECONDS with no earlier tick
        // pending.
        reset();
        updatePsText();

        setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this, View.VISIBLE);
        if (mPsView != null && !AdolescentModeManager.INSTANCE.isAdolescentActive()) {
            int psVisibility = mIsCountDown ? View.VISIBLE : View.GONE;
            mPsView.setVisibility(psVisibility);
            VdsAgent.onSetViewVisibility(mPsView, psVisibility);
            if (mIsCountDown) {
                showWithCountDown();
            }
        }
    }

    public void showWithCountDown() {
        if (mPsView != null) {
            mPsView.setAlpha(0);
            // The label starts transparent; the first tick, half a second later, fades it in and
            // performs the first decrement.
            postDelayed(countDownTask, 500);
        }
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(this, View.GONE);
    }

    public void cancelCountDown() {
        reset();
    }

    @Override
    public void reset() {
        removeCallbacks(countDownTask);
        timeSeconds = INIT_TIME_SECONDS;
        if (mPsView != null) {
            mPsView.setAlpha(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending ticks once the view leaves the window so onNext is not delivered for a
        // detached overlay.
        removeCallbacks(countDownTask);
        reset();
    }

    Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // A tick can arrive after hide(), and the overlay is made visible again while it still
            // counts.
            if (getVisibility() == GONE) {
                setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(VideoImmersionOverlay.this, View.VISIBLE);
            }
            // The fade-in runs only on a tick where the alpha is still 0, as left by reset or
            // showWithCountDown.
            if (mPsView != null && mPsView.getAlpha() == 0) {
                ObjectAnimator.ofFloat(mPsView, View.ALPHA, 0f, 1.0f).start();
            }

            // Clears any other queued post of this task so a single chain of ticks runs.
            removeCallbacks(this);
            timeSeconds--;
            updatePsText();
            if (timeSeconds > 0) {
                postDelayed(this, COUNT_DOWN_INTERVAL);
            } else {
                // At zero the host advances, and the counter is restored so a later show starts
                // from 4 again.
                if (null != mOnOverlayButtonClicklistener) {
                    mOnOverlayButtonClicklistener.onNext();
                }
                timeSeconds = INIT_TIME_SECONDS;
            }
        }
    };


    public boolean isCountDown() {
        return mIsCountDown;
    }

    public void setCountDownEnable(boolean isCountDown) {
        mIsCountDown = isCountDown;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_overlay;
    }

    public interface OnOverlayButtonClick {
        void onReplayClick(View v);

        void onWxShareClick(View v);

        void onPYQShareClick(View v);

        void onQQShareClick(View v);

        void onNext();
    }

    /**
     * No-op adapter so callers override only the callbacks they need.
     */
    public abstract static class SimpleOverlayListener implements OnOverlayButtonClick {

        @Override
        public void onReplayClick(View v) {

        }

        @Override
        public void onWxShareClick(View v) {

        }

        @Override
        public void onPYQShareClick(View v) {

        }

        @Override
        public void onQQShareClick(View v) {

        }

        @Override
        public void onNext() {

        }
    }

}

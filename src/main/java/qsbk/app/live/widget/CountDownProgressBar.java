/*
 * Fills a progress bar from 0 to 100 over a set duration, using a CountDownTimer that ticks every
 * 100 ms. When time runs out the bar hides itself and, if a tips TextView was bound, sets a fixed
 * message on it. Each setTime call cancels the old timer, builds one for the new duration, resets
 * progress and starts at once. Because of that, the constructor itself starts a countdown of the
 * XML duration.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.live.R;

public class CountDownProgressBar extends ProgressBar {
    /**
     * Full countdown length in milliseconds, and the divisor for every progress update.
     */
    private int mMilliseconds;
    private CountDownTimer mCountDownTimer;
    private TextView tvTips;

    public CountDownProgressBar(Context context) {
        this(context, null);
    }

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CountDownProgressBar,
                defStyleAttr, 0);
        if (typedArray != null) {
            // The duration defaults to 0 when the attribute is absent, and a timer is still built
            // and started with that length.
            mMilliseconds = typedArray.getInt(R.styleable.CountDownProgressBar_milliseconds, 0);
            typedArray.recycle();
        }
        setTime(mMilliseconds);
    }

    public void setTime(int milliseconds) {
        this.mMilliseconds = milliseconds;
        stopCountDown();
        initCounter();
        // Progress is reported as a 0–100 percentage, which matches ProgressBar's default maximum
        // of 100.
        setProgress(0);
        startCountDown();
    }

    private void initCounter() {
        mCountDownTimer = new CountDownTimer(mMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                calculateProgress(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                setVisibility(GONE);
                // The hide is also reported to the VdsAgent tracking SDK, as every visibility
                // change here is.
                VdsAgent.onSetViewVisibility(CountDownProgressBar.this, View.GONE);
                if (tvTips != null) {
                    tvTips.setText(R.string.live_ovo_may_not_be_next_to_the_phone);
                }
            }
        };
    }

    private void calculateProgress(long millisUntilFinished) {
        // Progress is the elapsed share as a percentage, multiplied before dividing so it is not
        // truncated to 0. With 3000 ms total and 1200 left, (3000 − 1200) × 100 / 3000 = 60.
        int result = (int) ((mMilliseconds - millisUntilFinished) * 100 / mMilliseconds);
        setProgress(result);
    }

    public void startCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.start();
        }
    }

    public void stopCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Makes the bar visible again after a finished countdown hid it, then restarts with the new
     * duration. The tips view is kept so onFinish can update it.
     */
    public void bind(TextView tvTips, int milliseconds) {
        this.tvTips = tvTips;
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, View.VISIBLE);
        setTime(milliseconds);
    }
}

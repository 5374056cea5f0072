/*
 * Runs a count down on the main thread against the elapsed-real-time clock. start() fixes a
 * deadline from the millis left and posts mTick. Each tick works out what is left from that
 * deadline instead of subtracting intervals, so late ticks do not add up. pause() saves what is
 * left back into mMillisLeft, and the next start() builds a fresh deadline from it. Every state
 * change happens under the object's lock, which the tick also takes. A cancelled timer ignores
 * start() and posts no more ticks.
 */
package qsbk.app.business.mission;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count down that can be paused and resumed: start() begins or resumes it with the time that
 * was left, pause() keeps the time left, cancel() ends it. onTick is called every interval with
 * the time left, onFinish once when it reaches zero.
 */
public abstract class PauseableCountDownTimer {
    private final long mCountdownInterval;
    private long mMillisLeft;
    private long mStopTimeInFuture;
    /**
     * The timer starts paused so that the first start() gets past its guard. Finishing sets the
     * flag again, so start() on a finished timer calls onFinish at once, because nothing is left.
     */
    private boolean mPaused = true;
    private boolean mCancelled;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            synchronized (PauseableCountDownTimer.this) {
                if (mPaused || mCancelled) {
                    return;
                }
                // For example, start() with 10000 ms left at clock 5000 sets the deadline to
                // 15000, and a tick at clock 8000 reports 7000.
                long left = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (left <= 0) {
                    mMillisLeft = 0;
                    mPaused = true;
                    onFinish();
                    return;
                }
                mMillisLeft = left;
                onTick(left);
                // The delay is capped by what is left, so the last tick lands on the deadline and
                // not a full interval after it.
                mHandler.postDelayed(this, Math.min(mCountdownInterval, left));
            }
        }
    };

    public PauseableCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisLeft = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public synchronized final PauseableCountDownTimer start() {
        if (mCancelled || !mPaused) {
            return this;
        }
        mPaused = false;
        if (mMillisLeft <= 0) {
            mPaused = true;
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisLeft;
        mHandler.postDelayed(mTick, Math.min(mCountdownInterval, mMillisLeft));
        return this;
    }

    public synchronized final void pause() {
        if (mPaused || mCancelled) {
            return;
        }
        mMillisLeft = Math.max(0, mStopTimeInFuture - SystemClock.elapsedRealtime());
        mPaused = true;
        mHandler.removeCallbacks(mTick);
    }

    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(mTick);
    }

    public synchronized boolean isPaused() {
        return mPaused;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}

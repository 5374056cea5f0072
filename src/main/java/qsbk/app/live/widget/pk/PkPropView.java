/*
 * Shows a prop icon with a seconds countdown and can also control a separate view that covers the
 * PK score values. The overridden setVisibility ties the two together: while this view is visible
 * and the fog lock is off, the cover view is hidden; otherwise it is shown. setFogDisableTime
 * starts a lock timer, and when that timer ends the countdown's ticks re-apply visibility.
 * releaseResource cancels both timers.
 */
package qsbk.app.live.widget.pk;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.Locale;

import qsbk.app.live.R;

public class PkPropView extends FrameLayout {
    private TextView mCountDownTv;
    private ImageView mPropIv;

    private CountDownTimer mCountDownTimer;
    private CountDownTimer mFogDisableTimer;
    private View mViewFogValue;

    //用于标识初始是否在0到fogDisableTime这个时间段之内
    private boolean mFogDisable;
    //迷雾禁用时间结束后置为true
    private boolean mFogBecomeAble;

    public PkPropView(Context context) {
        this(context, null);
    }

    public PkPropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkPropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.pk_prop_view, this);
        mCountDownTv = findViewById(R.id.tv_count_down);
        mPropIv = findViewById(R.id.iv_prop);

        // The icon comes from the android:src attribute in XML. Without attributes or a src it
        // stays as the layout sets it.
        if (attrs != null) {
            int srcId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
            if (srcId != 0) {
                mPropIv.setImageResource(srcId);
            }
        }
    }

    public void setCountDown(long second) {
        setCountDown(second, null);
    }

    /**
     * @param viewFogValue 用于隐藏pk红蓝rate值的view
     */
    public void setCountDown(long second, View viewFogValue) {
        // The cover view is replaced on every call. Any running countdown is cancelled first, so
        // two timers never update the text at once.
        this.mViewFogValue = viewFogValue;
        cancelTimer();
        // Zero or a negative value hides this view, and through setVisibility that also shows the
        // cover view.
        if (second <= 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Cleared here, so ticks only re-apply visibility after a fog lock timer has finished
            // during this countdown.
            mFogBecomeAble = false;
            // One extra second is added, and the 500 ms interval keeps the shown value current.
            // Integer division truncates, so 10999 ms left shows as 10s.
            mCountDownTimer = new CountDownTimer((second + 1) * 1000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mCountDownTv.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
                    // Once the fog lock has ended, re-applying VISIBLE runs setVisibility again
                    // with mFogDisable now false, which hides the cover view.
                    if (mFogBecomeAble) {
                        setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onFinish() {
                    setVisibility(GONE);
                }
            }.start();
        }
    }

    public void setFogDisableTime(long fogDisableTime) {
        // Values of zero or less change nothing. Otherwise the lock starts at once and shows the
        // cover view; for example, 5 ends the lock after 5000 ms.
        if (fogDisableTime > 0) {
            mFogDisable = true;
            setFogValueVisibility(VISIBLE);
            cancelFogDisableTimer();
            mFogDisableTimer = new CountDownTimer(fogDisableTime * 1000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    mFogDisable = false;
                    mFogBecomeAble = true;
                }
            }.start();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
        // Visible with no lock hides the cover. Hidden, or visible during a lock, shows it.
        setFogValueVisibility(visibility == VISIBLE && !mFogDisable ? GONE : VISIBLE);
    }

    private void setFogValueVisibility(int visibility) {
        if (mViewFogValue != null) {
            mViewFogValue.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(mViewFogValue, visibility);
        }
    }

    private void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void cancelFogDisableTimer() {
        if (mFogDisableTimer != null) {
            mFogDisableTimer.cancel();
            mFogDisableTimer = null;
        }
    }

    /**
     * Cancels both timers, so no later tick or finish changes this view or the cover view.
     */
    public void releaseResource() {
        cancelTimer();
        cancelFogDisableTimer();
    }
}

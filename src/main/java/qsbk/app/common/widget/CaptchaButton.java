package qsbk.app.common.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The "get verification code" button: a count down that tells its listener each tick and at the
 * end, so that the button can show the seconds left and be enabled again.
 */
public class CaptchaButton extends AppCompatButton {
    private CountDownTimer mTimer;
    private OnTickListener mOnTickListener;

    public interface OnTickListener {
        void onTick(CaptchaButton view, long millisUntilFinished);

        void onFinish(CaptchaButton view);
    }

    public CaptchaButton(Context context) {
        super(context);
    }

    public CaptchaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptchaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTickListener(OnTickListener listener) {
        mOnTickListener = listener;
    }

    public void startCountDown(long millisInFuture, long countDownInterval) {
        stopTimer();
        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mOnTickListener != null) {
                    mOnTickListener.onTick(CaptchaButton.this, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (mOnTickListener != null) {
                    mOnTickListener.onFinish(CaptchaButton.this);
                }
            }
        };
        mTimer.start();
    }

    /** Ends the count down at once, as if it had run out. */
    public void stopCountDown() {
        stopTimer();
        if (mOnTickListener != null) {
            mOnTickListener.onFinish(this);
        }
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }
}

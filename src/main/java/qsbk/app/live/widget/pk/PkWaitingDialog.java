/*
 * Modal dialog shown while waiting for a PK match with one anchor. It shows the anchor's avatar
 * and name, loops a frame animation loaded from assets, and counts down on the cancel button. The
 * close button hands the remaining seconds and the anchor to the listener through showPkWaiting.
 * The cancel button reports the anchor through onPkMatchCancelPost. Both buttons, and the timer
 * running out, end in dismiss, which stops the timer and releases the animation.
 */
package qsbk.app.live.widget.pk;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.Locale;

import qsbk.app.core.widget.FrameAnimationView;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.PkAnchor;

public class PkWaitingDialog extends BaseDialog implements View.OnClickListener {

    private final PkAnchor mAnchor;
    private final PkMatchListener mListener;
    /**
     * Whole seconds left, refreshed on each tick, so that closing can pass the current remainder
     * to the listener.
     */
    private long mSecondUntilFinished;
    private TextView mCancel;
    private SimpleDraweeView mAvatar;
    private TextView mName;
    private CountDownTimer mCountDownTimer;
    private FrameAnimationView mLoading;

    public PkWaitingDialog(Context context, PkAnchor mAnchor, long secondUntilFinished, PkMatchListener listener) {
        super(context);
        this.mAnchor = mAnchor;
        this.mSecondUntilFinished = secondUntilFinished;
        this.mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pk_waiting;
    }

    @Override
    protected void initView() {
        mAvatar = (SimpleDraweeView) findViewById(R.id.avatar);
        mCancel = (TextView) findViewById(R.id.cancel);
        mName = (TextView) findViewById(R.id.name);
        mLoading = (FrameAnimationView) findViewById(R.id.loading);
        this.findViewById(R.id.close).setOnClickListener(this);
        this.findViewById(R.id.cancel).setOnClickListener(this);

        // The countdown starts here only for a positive value from the constructor; otherwise it
        // waits for a call to setLeftTime.
        if (mSecondUntilFinished > 0) {
            setLeftTime(mSecondUntilFinished);
        }
    }

    @Override
    protected void initData() {
        mAvatar.setImageURI(mAnchor.avatar);
        mName.setText(mAnchor.name);
        mLoading.setFramesInAssets("pk_loading");
        mLoading.loop(true);
        mLoading.play();
    }

    /**
     * Writes into the same PkAnchor object that was passed in and is later handed to the listener.
     */
    public void setAnchorRoomId(long roomId){
        if(mAnchor!=null){
            mAnchor.roomId = roomId;
        }
    }

    public void setLeftTime(long secondUntilFinished) {
        // Zero or a negative value falls back to a 30 second countdown.
        if (secondUntilFinished <= 0) {
            secondUntilFinished = 30;
        }
        // Ticks every 500 ms so the label changes close to each second boundary.
        mCountDownTimer = new CountDownTimer(secondUntilFinished * 1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so the label adds 1. Example: 29,600 ms left gives
                // 29, which shows as "(30s)".
                mSecondUntilFinished = millisUntilFinished / 1000;
                // The null check covers a timer that starts before initView has found the button.
                if (mCancel != null) {
                    mCancel.setText(String.format(Locale.getDefault(), getContext().getString(R.string.setting_cancel) + "(%ds)", mSecondUntilFinished + 1));
                }
            }

            @Override
            public void onFinish() {
                // Running out only dismisses; neither listener method is called.
                dismiss();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected boolean cancelOutside() {
        // Touches outside the dialog do not close it, so it can only end through the buttons or
        // the timer.
        return false;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onClick(View v) {
        // Analytics click hooks; they come before the dialog's own handling.
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.close) {
            if (mListener != null) {
                mListener.showPkWaiting(mSecondUntilFinished, mAnchor);
            }
            dismiss();
        } else if (v.getId() == R.id.cancel) {
            if (mListener != null) {
                mListener.onPkMatchCancelPost(mAnchor);
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Both resources are null-checked because dismiss can run before setLeftTime or initView
        // has created them.
        super.dismiss();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        if (mLoading != null) {
            mLoading.release();
        }
    }
}

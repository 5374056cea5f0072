/*
 * Dialog for an incoming PK invitation, with accept and reject buttons and a countdown on the
 * reject label; it closes itself when the countdown runs out. For a random match it shows a logo
 * and fixed text instead of the inviter's avatar and name. Accept and reject hand the anchor to
 * the listener. The overridden dismiss cancels the timer, including when the timer itself expires.
 * Exposure and accept clicks are also recorded for statistics.
 */
package qsbk.app.live.widget.pk;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.utils.DeviceUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.PkAnchor;
import qsbk.app.live.stat.LiveStat;

/**
 * @Description: PK邀请弹窗
 */
public class PkInviteDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Its avatar and name are shown only for non-random invites. It is passed to the listener in
     * both modes.
     */
    private PkAnchor mAnchor;
    private final PkMatchListener mListener;
    private TextView mReject;
    private Context mContext;
    private CountDownTimer mCountDownTimer;
    /**
     * Countdown length in seconds. A value of zero or less becomes 30.
     */
    private int mCountTime;
    private TextView mName;
    private TextView mTips;
    private SimpleDraweeView mAvatar;
    private View mLogoView;
    private final boolean mIsRandom;


    public PkInviteDialog(Context context, PkAnchor anchor, int countTime, PkMatchListener listener, boolean isRandom) {
        super(context, R.style.SimpleDialog_Fullscreen_Translucent);
        mContext = context;
        mAnchor = anchor;
        mCountTime = countTime <= 0 ? 30 : countTime;
        mListener = listener;
        mIsRandom = isRandom;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pk_invite;
    }

    @Override
    protected void initView() {
        setUp();
        mAvatar = findViewById(R.id.avatar);
        mName = findViewById(R.id.name);
        mTips = findViewById(R.id.tv_tips);
        mLogoView = findViewById(R.id.iv_pk_logo);
        mReject = findViewById(R.id.reject);
        mReject.setOnClickListener(this);
        findViewById(R.id.accept).setOnClickListener(this);

        // In random mode the avatar is made INVISIBLE rather than GONE, so it keeps its space in
        // the layout. The iv_up view is hidden only if the layout contains it.
        if (mIsRandom) {
            mLogoView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLogoView, View.VISIBLE);
            mAvatar.setVisibility(View.INVISIBLE);
            View ivUp = findViewById(R.id.iv_up);
            if (ivUp != null) {
                ivUp.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(ivUp, View.GONE);
            }
        } else {
            mAvatar.setVisibility(View.VISIBLE);
            mLogoView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLogoView, View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Random invites show a fixed image and an empty name. Other invites read the anchor's
        // fields here, so the anchor must be non-null.
        if (mIsRandom) {
            mAvatar.setImageResource(R.drawable.ic_pk_dialog);
            mTips.setText(R.string.live_pk_random_match_invite);
            mName.setText("");
        } else {
            mAvatar.setImageURI(mAnchor.avatar);
            mName.setText(mAnchor.name);
            mTips.setText(R.string.live_pk_invite);
        }

        // Ticks every 500 ms. The label shows whole seconds left plus one: 2,400 ms left shows 3,
        // and 400 ms left shows 1.
        mCountDownTimer = new CountDownTimer(mCountTime * 1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mReject != null) {
                    mReject.setText(mContext.getString(R.string.live_pk_deny, (millisUntilFinished / 1000 + 1)));
                }
            }

            @Override
            public void onFinish() {
                // Expiry closes the dialog without calling either listener method.
                dismiss();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        // Reject informs the listener before the dialog closes.
        if (v.getId() == R.id.reject) {
            if (mListener != null) {
                mListener.onPKReject(mAnchor);
            }
            dismiss();
        } else if (v.getId() == R.id.accept) {
            // Below Jelly Bean only a toast is shown and the listener is not told of the accept,
            // but the click is still counted and the dialog still closes.
            if (DeviceUtils.getSystemSDKInt() < Build.VERSION_CODES.JELLY_BEAN) {
                ToastUtil.Long(R.string.live_pk_system_low_tips);
            } else {
                if (mListener != null) {
                    mListener.onPKAccept(mAnchor);
                }
            }
            LiveStat.PK.statPkAcceptClick();
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The timer is null until initData creates it. Cancelling it stops onTick from updating
        // the label after the dialog has closed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // Exposure is counted on every show() call.
        super.show();
        VdsAgent.showDialog(this);
        LiveStat.PK.statPkInviteExpose();
    }
}

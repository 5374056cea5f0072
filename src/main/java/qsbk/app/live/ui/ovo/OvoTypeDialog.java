/*
 * A bottom sheet with a 0.5 dim that offers a video call, with the per-minute diamond price and an
 * optional free-call note taken from an Ovo. Tapping the video row calls the supplied listener
 * once and then dismisses. OvoStartDialogManager reads hasVideoClickListener on dismissal to tell
 * whether the user chose the call. Every dismissal also finishes the foreground activity when that
 * activity is an OvoUserPermissionDialog.
 */
package qsbk.app.live.ui.ovo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.model.Ovo;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.FormatHelper;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

public class OvoTypeDialog extends BaseDialog {

    private LinearLayout mVideoLl;
    private TextView mVideoTv;
    private TextView mVideoDescTv;

    private View.OnClickListener mVideoClickListener;
    private Ovo mOvo;

    public OvoTypeDialog(Context context, Ovo ovo, View.OnClickListener videoClickListener) {
        super(context);
        mOvo = ovo;
        mVideoClickListener = videoClickListener;
    }

    /**
     * Replaces the Ovo and listener and redraws. updateView dereferences the views assigned in
     * initView, so this relies on initView having run.
     */
    public void update(Ovo ovo, View.OnClickListener videoClickListener) {
        mOvo = ovo;
        mVideoClickListener = videoClickListener;
        updateView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ovo_type;
    }

    @Override
    protected void initView() {
        findViewById(R.id.ovo_type_dialog_tv_cancel).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dismiss();
        });
        mVideoLl = findViewById(R.id.ovo_type_dialog_ll_video);
        mVideoTv = findViewById(R.id.ovo_type_dialog_tv_video);
        mVideoDescTv = findViewById(R.id.ovo_type_dialog_tv_video_desc);
        updateView();
    }

    @Override
    protected void initData() {

    }

    private void updateView() {
        if (mOvo != null) {
            // For example, a price of 30 gives "视频通话（30钻石/分钟）", while a price of 0 or less gives
            // the bare title.
            if (mOvo.price > 0) {
                mVideoTv.setText(FormatHelper.format("视频通话（%s钻石/分钟）", mOvo.price));
            } else {
                mVideoTv.setText("视频通话");
            }
            mVideoDescTv.setText(mOvo.freeDesc);
            // The note shows only when the Ovo can be free and freeDesc is non-empty; a null Ovo
            // always hides it.
            int vis = mOvo.canFree && !TextUtils.isEmpty(mOvo.freeDesc) ? View.VISIBLE : View.GONE;
            mVideoDescTv.setVisibility(vis);
            VdsAgent.onSetViewVisibility(mVideoDescTv, vis);
        } else {
            mVideoDescTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mVideoDescTv, View.GONE);
        }

        // The listener is dropped after its first call, so a second tap only dismisses. This also
        // makes hasVideoClickListener return false, which marks the call as chosen.
        mVideoLl.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (mVideoClickListener != null) {
                mVideoClickListener.onClick(v);
                mVideoClickListener = null;
            }
            dismiss();
        });

    }

    public boolean hasVideoClickListener() {
        return mVideoClickListener != null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Activity activity = AppUtils.getInstance().getAttachedActivity();
        // The foreground activity is finished unless it is already both finishing and destroyed.
        if (activity instanceof OvoUserPermissionDialog && (!activity.isFinishing() || !activity.isDestroyed())) {
            activity.finish();
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }
}

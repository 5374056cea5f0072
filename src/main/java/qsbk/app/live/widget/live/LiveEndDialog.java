/*
 * Base for the full-screen, centred end-of-live dialog, which shows a user's avatar and name and
 * cannot be closed by touching outside. initView wires the caller's confirm listener to the
 * confirm button. dismiss clicks that button after closing, so every call to dismiss runs the
 * listener.
 */
package qsbk.app.live.widget.live;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.model.User;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

/**
 * 直播结束弹窗
 */
public  abstract class LiveEndDialog extends BaseDialog {
    protected SimpleDraweeView ivAvatar;
    protected TextView tvName;
    protected TextView tvTitle;
    protected Button btnConfirm;
    protected User mUser;
    protected View.OnClickListener mOnConfirmClickListener;
    protected long mRoomId;

    /**
     * roomId is only stored here, for subclasses. user may be null, in which case initData leaves
     * the avatar and name as the layout has them.
     */
    public LiveEndDialog(Context context, User user, View.OnClickListener confirmClickListener, long roomId) {
        super(context, R.style.SimpleDialog_Fullscreen);
        mUser = user;
        mOnConfirmClickListener = confirmClickListener;
        mRoomId = roomId;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean cancelOutside() {
        return false;
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivAvatar =  findViewById(R.id.iv_avatar);
        tvName =  findViewById(R.id.name);
        btnConfirm =  findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(mOnConfirmClickListener);
    }

    @Override
    protected void initData() {
        if (mUser != null) {
            showInfo(mUser.getAvatar(),mUser.getName());
        }
    }

    /**
     * Public so the avatar and name can be replaced after the dialog is built. It needs initView
     * to have run first, since it uses the views found there.
     */
    public void showInfo(String avatarUrl, String userName) {
        ivAvatar.setVisibility(View.VISIBLE);
        ivAvatar.setImageURI(avatarUrl);
        tvName.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvName, View.VISIBLE);
        tvName.setText(userName);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        btnConfirm.performClick();
        mOnConfirmClickListener = null;
    }



}

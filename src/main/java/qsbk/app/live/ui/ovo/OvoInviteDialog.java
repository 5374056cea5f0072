/*
 * A half-dimmed dialog anchored to the bottom of the screen that offers a video-chat invite, with
 * its rows chosen by whether the current user is an online anchor. The invite and open-and-invite
 * rows both run the caller's callback and then dismiss. The setting row opens the "/ovo/new"
 * route, and cancel only dismisses. initView wires the listeners and then applies visibility.
 * update swaps the callback and re-applies visibility, so it needs the views that initView
 * assigns.
 */
package qsbk.app.live.ui.ovo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

public class OvoInviteDialog extends BaseDialog {

    /**
     * Shared by the invite and open-and-invite rows; when it is null, those rows only dismiss the
     * dialog.
     */
    private BaseDialog.OnItemClickListener mInviteClickListener;
    private TextView mInviteTv, mOpenAndInviteTv, mSettingTv;

    public OvoInviteDialog(Context context, BaseDialog.OnItemClickListener clickListener) {
        super(context);
        this.mInviteClickListener = clickListener;
    }

    /**
     * Must only be called after initView has run, because updateView reads mInviteTv and the other
     * row fields that initView assigns.
     */
    public void update(BaseDialog.OnItemClickListener clickListener) {
        this.mInviteClickListener = clickListener;
        updateView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ovo_invite;
    }

    @Override
    protected void initView() {
        findViewById(R.id.ovo_invite_dialog_tv_cancel).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dismiss();
        });

        mInviteTv = findViewById(R.id.ovo_invite_dialog_tv_invite);
        mInviteTv.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (mInviteClickListener != null) {
                mInviteClickListener.click();
            }
            dismiss();
        });

        mSettingTv = findViewById(R.id.ovo_invite_dialog_tv_setting);
        mSettingTv.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // Launches the route with next=true, type=1 and a fixed source label, using a roll-up
            // enter animation; the dialog closes right after launching.
            ARouter.getInstance().build("/ovo/new")
                    .withBoolean("next", true)
                    .withInt("type", 1)
                    .withString("from", "私聊")
                    .withTransition(R.anim.roll_up, R.anim.still_when_down)
                    .navigation(getBaseContext());
            dismiss();
        });

        mOpenAndInviteTv = findViewById(R.id.ovo_invite_dialog_tv_open_and_invite);
        // Performs the same action as the invite row; at any time only one of the two rows is
        // visible, as decided in updateView.
        mOpenAndInviteTv.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (mInviteClickListener != null) {
                mInviteClickListener.click();
            }
            dismiss();
        });

        // Visibility can only be applied here, once every row and divider has been looked up.
        updateView();
    }

    /**
     * Online anchors see the invite and setting rows with their dividers; everyone else sees only
     * open-and-invite. For example, isOnlineAnchor=false makes the invite row, the setting row and
     * their dividers GONE and open-and-invite VISIBLE. Each setVisibility call is mirrored to
     * VdsAgent with the same value.
     */
    private void updateView() {
        boolean isOnlineAnchor = OvoHelper.isOnlineAnchor();
        mInviteTv.setVisibility(isOnlineAnchor ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(mInviteTv, isOnlineAnchor ? View.VISIBLE : View.GONE);
        View inviteDivider = findViewById(R.id.ovo_invite_dialog_v_divider_invite);
        inviteDivider.setVisibility(isOnlineAnchor ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(inviteDivider, isOnlineAnchor ? View.VISIBLE : View.GONE);
        mSettingTv.setVisibility(isOnlineAnchor ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(mSettingTv, isOnlineAnchor ? View.VISIBLE : View.GONE);
        View settingDivider = findViewById(R.id.ovo_invite_dialog_v_divider_setting);
        settingDivider.setVisibility(isOnlineAnchor ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(settingDivider, isOnlineAnchor ? View.VISIBLE : View.GONE);

        mOpenAndInviteTv.setVisibility(isOnlineAnchor ? View.GONE : View.VISIBLE);
        VdsAgent.onSetViewVisibility(mOpenAndInviteTv, isOnlineAnchor ? View.GONE : View.VISIBLE);
        View openAndInviteDivider = findViewById(R.id.ovo_invite_dialog_v_divider_open_and_inviter);
        openAndInviteDivider.setVisibility(isOnlineAnchor ? View.GONE : View.VISIBLE);
        VdsAgent.onSetViewVisibility(openAndInviteDivider, isOnlineAnchor ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected int getGravity() {
        // BOTTOM places the dialog as a bottom sheet, while getDimAmount dims the content behind
        // it by half.
        return Gravity.BOTTOM;
    }
}

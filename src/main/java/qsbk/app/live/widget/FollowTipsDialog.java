/*
 * Shows a small dialog with an anchor's avatar and name, offering a follow button and an avatar
 * tap that opens the anchor's user page. The anchor passed to the constructor is read by initData,
 * which also relies on the views that initView looks up, so initView has to run before initData.
 * Both click handlers act only when the dialog's base context is a LiveBaseActivity.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.ui.LiveBaseActivity;

public class FollowTipsDialog extends BaseDialog {

    private User    mAnchor;
    private SimpleDraweeView ivAvatar;
    private TextView tvName;
    private View btnFollow;


    /**
     * The anchor must not be null, because initData reads its headUrl and name without a check.
     */
    public FollowTipsDialog(Context context, User anchor) {
        super(context);
        this.mAnchor = anchor;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_follow_tips_view;
    }

    @Override
    protected void initView() {
        ivAvatar = (SimpleDraweeView) findViewById(R.id.avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        btnFollow = findViewById(R.id.btn_follow);
    }

    @Override
    protected void initData() {

        // The roll-up animation is applied only when the dialog has a window, since getWindow can
        // return null.
        Window window = getWindow();
        if(window!=null){
            window.setWindowAnimations(R.style.SimpleDialog_RollUp);
        }

        ivAvatar.setImageURI(mAnchor.headUrl);
        tvName.setText(mAnchor.name);
        btnFollow.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // Following is delegated to the hosting LiveBaseActivity; with any other base context
            // the tap only closes the dialog.
            if (getBaseContext() instanceof LiveBaseActivity) {
                ((LiveBaseActivity)getBaseContext()).doFollowAnchor();
            }
            // Dismissal happens whether or not the follow call was made.
            dismiss();
        });
        // Unlike the follow button, an avatar tap leaves the dialog open.
        ivAvatar.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (getBaseContext() instanceof LiveBaseActivity) {
                AppUtils.getInstance().getUserInfoProvider().toUserPage((LiveBaseActivity)getBaseContext(), mAnchor);
            }

        });
    }
}

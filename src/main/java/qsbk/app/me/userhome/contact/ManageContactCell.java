/*
 * Binds one BaseUserInfo row and lets the viewer follow or unfollow from it. onCreate finds the
 * views once, and onUpdate binds the current item and sets its click listeners. changeRelation
 * sends the request, then writes the new relationship back into the item and redraws the button,
 * so the item itself holds the state that later binds show.
 */
package qsbk.app.me.userhome.contact;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.core.AsyncTask;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.me.userhome.UserHomeActivity;
import qsbk.app.model.common.Relationship;
import qsbk.app.model.me.BaseUserInfo;
import qsbk.app.utils.RemarkManager;
import qsbk.app.utils.ToastAndDialog;

/**
 * One user of the fans or follows list: avatar, name (or the remark given to the user), where
 * the fan came from, and a button to follow or unfollow. A tap on the row opens the user's page.
 */
public class ManageContactCell extends BaseRecyclerCell {
    public static final int LAYOUT_TYPE = R.layout.cell_manage_contact;

    private final boolean mShowComeFrom;
    private ImageView mAvatar;
    private TextView mName;
    private TextView mComeFrom;
    private TextView mRelation;

    public ManageContactCell(boolean showComeFrom) {
        mShowComeFrom = showComeFrom;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAvatar = (ImageView) findViewById(R.id.avatar);
        mName = (TextView) findViewById(R.id.name);
        mComeFrom = (TextView) findViewById(R.id.come_from);
        mRelation = (TextView) findViewById(R.id.relation);
    }

    @Override
    public void onUpdate() {
        // The list's item at this position must be a BaseUserInfo, or the cast throws.
        final BaseUserInfo user = (BaseUserInfo) getItem();
        FrescoImageloader.displayAvatar(mAvatar, user.userIcon);
        String remark = RemarkManager.getRemark(user.userId);
        // A remark the viewer has set is shown in place of the name.
        mName.setText(TextUtils.isEmpty(remark) ? user.userName : remark);
        mComeFrom.setVisibility(View.GONE);
        showRelation(user);
        // The listeners are set again on each bind because the cell is reused for other users, and
        // each closure holds the user it was bound with.
        mRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRelation(user);
            }
        });
        getCellView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomeActivity.launch(getContext(), user.userId, UserHomeActivity.FANS_ORIGINS[5]);
            }
        });
    }

    /**
     * Counts as following when the viewer follows the user, whether or not the user follows back;
     * FAN, BLACK and both no-relation values do not count.
     */
    private static boolean follows(Relationship relationship) {
        return relationship == Relationship.FRIEND || relationship == Relationship.FOLLOW_REPLIED
                || relationship == Relationship.FOLLOW_UNREPLIED;
    }

    private void showRelation(BaseUserInfo user) {
        if (user.relationship == Relationship.FRIEND) {
            mRelation.setText("互相关注");
        } else if (follows(user.relationship)) {
            mRelation.setText("已关注");
        } else {
            mRelation.setText("+ 关注");
        }
    }

    private void changeRelation(final BaseUserInfo user) {
        // Does nothing when nobody is signed in.
        if (!QsbkApp.isUserLogin()) {
            return;
        }
        final boolean unfollow = follows(user.relationship);
        // The URL carries the signed-in user's id, and the target user goes in the "uid" parameter
        // below.
        String url = String.format(unfollow ? Constants.REL_UNFOLLOW : Constants.REL_FOLLOW, QsbkApp.getLoginUserInfo().userId);
        // The button stays disabled until the reply comes, so a second tap can't send a second
        // request.
        mRelation.setEnabled(false);
        SimpleHttpTask task = new SimpleHttpTask(url, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                mRelation.setEnabled(true);
                String relationship = result.optString("relationship");
                // The server's relationship string is used when present; otherwise the
                // relationship is worked out locally.
                if (!TextUtils.isEmpty(relationship)) {
                    user.relationship = Relationship.getRelationShipFromStr(relationship);
                } else if (unfollow) {
                    // Unfollowing a friend leaves them a fan, because they still follow the
                    // viewer; anyone else drops to no relation.
                    user.relationship = user.relationship == Relationship.FRIEND ? Relationship.FAN : Relationship.NO_REL;
                } else {
                    // e.g. following a FAN makes a FRIEND, shown as "互相关注"; following anyone else
                    // gives FOLLOW_UNREPLIED, shown as "已关注".
                    user.relationship = user.relationship == Relationship.FAN ? Relationship.FRIEND : Relationship.FOLLOW_UNREPLIED;
                }
                showRelation(user);
                ToastAndDialog.makePositiveToast(QsbkApp.mContext, unfollow ? "已取消关注" : "关注成功", 0).show();
            }

            @Override
            public void onFailure(int code, String msg) {
                mRelation.setEnabled(true);
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, msg, 0).show();
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("uid", user.userId);
        task.setMapParams(params);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_manage_contact;
    }
}

/*
 * Fills a user's page header from three separate inputs: updateUserInfo sets the user and decides
 * whether the page is the viewer's own, updatePersonalStatistic fills the counters, and
 * refreshRelationshipStatus picks the follow and message buttons. The held UserInfo is the shared
 * state, read by isMe, the remark and the relationship buttons, so what the buttons show depends
 * on the user having been set. Button taps go through one shared listener whose functionType is
 * written just before each call, and the loading methods bracket a follow request.
 */
package qsbk.app.me.userhome;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.SettingPersonalBigCoverActivity;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.me.userhome.edit.InfoCompleteActivity;
import qsbk.app.model.common.Relationship;
import qsbk.app.model.me.UserInfo;
import qsbk.app.model.me.UserStatistics;
import qsbk.app.utils.QbImageHelper;
import qsbk.app.utils.RemarkManager;

/**
 * The header of a user's page: avatar, name, the remark the viewer gave the user, the counters,
 * and the follow and message buttons that match the relationship. The buttons tell the page's
 * listener what they do through its functionType. On the viewer's own page, a tap on the header
 * opens the editing of the profile (background included) for request code 2, and a button changes
 * the cover picture.
 */
public class UserHomeHeaderHolder {
    /**
     * Used both as the request code and as the "key_from" extra, so the editor's result comes back
     * under 2.
     */
    public static final int REQUEST_EDIT_INFO = 2;

    private final Activity mActivity;
    private final UserHomeActivity.RelationShipClickListener mListener;
    private final boolean mFromGroup;
    private UserInfo mUserInfo;

    private final View mRoot;
    private final ImageView mAvatar;
    private final TextView mName;
    private final TextView mRemark;
    private final TextView mFans;
    private final TextView mFollows;
    private final TextView mArticles;
    private final TextView mFollowButton;
    private final TextView mMessageButton;
    private final ProgressBar mFollowLoading;
    private final View mCoverButton;

    public UserHomeHeaderHolder(Activity activity, View root, UserHomeActivity.RelationShipClickListener listener, boolean fromGroup) {
        mActivity = activity;
        mRoot = root;
        mListener = listener;
        mFromGroup = fromGroup;
        mAvatar = root.findViewById(R.id.user_home_avatar);
        mName = root.findViewById(R.id.user_home_name);
        mRemark = root.findViewById(R.id.user_home_remark);
        mFans = root.findViewById(R.id.user_home_fans);
        mFollows = root.findViewById(R.id.user_home_follows);
        mArticles = root.findViewById(R.id.user_home_articles);
        mFollowButton = root.findViewById(R.id.user_home_follow);
        mMessageButton = root.findViewById(R.id.user_home_message);
        mFollowLoading = root.findViewById(R.id.user_home_follow_loading);
        mCoverButton = root.findViewById(R.id.user_home_cover);
        mCoverButton.setOnClickListener(v -> mActivity.startActivity(new Intent(mActivity, SettingPersonalBigCoverActivity.class)));
        // The buttons and spinner start hidden, so nothing can be tapped before
        // refreshRelationshipStatus knows the relationship.
        mFollowButton.setVisibility(View.GONE);
        mMessageButton.setVisibility(View.GONE);
        mFollowLoading.setVisibility(View.GONE);
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time rather than at construction, because the user is only known
                // once updateUserInfo has run.
                if (isMe()) {
                    Intent intent = new Intent(mActivity, InfoCompleteActivity.class);
                    intent.putExtra("key_from", REQUEST_EDIT_INFO);
                    mActivity.startActivityForResult(intent, REQUEST_EDIT_INFO);
                }
            }
        });
    }

    /**
     * False when no user is set or nobody is signed in; otherwise it compares the two ids, and
     * TextUtils.equals handles nulls.
     */
    private boolean isMe() {
        return mUserInfo != null && QsbkApp.isUserLogin()
                && TextUtils.equals(mUserInfo.userId, QsbkApp.getLoginUserInfo().userId);
    }

    public void updateUserInfo(UserInfo userInfo) {
        // Stored before the null check, so passing null clears the user and makes isMe false from
        // then on.
        mUserInfo = userInfo;
        if (userInfo == null) {
            return;
        }
        mName.setText(userInfo.userName);
        // With no icon, the avatar view keeps whatever it showed before.
        if (!TextUtils.isEmpty(userInfo.userIcon)) {
            FrescoImageloader.displayAvatar(mAvatar, QbImageHelper.absoluteUrlOfMediumUserIcon(userInfo));
        }
        updateRemark();
        mCoverButton.setVisibility(isMe() ? View.VISIBLE : View.GONE);
        // The buttons are hidden again here because refreshRelationshipStatus may have run before
        // the user was known, while isMe was still false and the buttons were shown.
        if (isMe()) {
            mFollowButton.setVisibility(View.GONE);
            mMessageButton.setVisibility(View.GONE);
        }
    }

    public void updateRemark() {
        // The remark is looked up by the current user's id on each call, so calling again after a
        // remark changes refreshes it; e.g. the remark "阿明" shows "备注：阿明", and an empty one hides
        // the line.
        String remark = mUserInfo == null ? null : RemarkManager.getRemark(mUserInfo.userId);
        if (TextUtils.isEmpty(remark)) {
            mRemark.setVisibility(View.GONE);
        } else {
            mRemark.setText("备注：" + remark);
            mRemark.setVisibility(View.VISIBLE);
        }
    }

    public void updatePersonalStatistic(UserStatistics statistics) {
        // A null result leaves the previous counters on screen.
        if (statistics == null) {
            return;
        }
        // e.g. fans_num 12 shows "粉丝 12".
        mFans.setText("粉丝 " + statistics.fans_num);
        mFollows.setText("关注 " + statistics.follow_num);
        mArticles.setText("糗事 " + statistics.my_article_num);
    }

    public void refreshRelationshipStatus(Relationship relationship) {
        // On the viewer's own page, or while no relationship is known, both buttons stay hidden.
        if (isMe() || relationship == null) {
            mFollowButton.setVisibility(View.GONE);
            mMessageButton.setVisibility(View.GONE);
            return;
        }
        // Message is reset to hidden and follow to enabled first, so an earlier FRIEND or BLACK
        // state does not linger after the relationship changes.
        mMessageButton.setVisibility(View.GONE);
        mFollowButton.setVisibility(View.VISIBLE);
        mFollowButton.setEnabled(true);
        switch (relationship) {
            case FRIEND:
                bind(mFollowButton, "互相关注", UserHomeActivity.FUNCTION_TYPE_FAN_CANCEL);
                mMessageButton.setVisibility(View.VISIBLE);
                bind(mMessageButton, "发小纸条", UserHomeActivity.FUNCTION_TYPE_SEND_MESSAGE);
                break;
            case FOLLOW_REPLIED:
            case FOLLOW_UNREPLIED:
                bind(mFollowButton, "已关注", UserHomeActivity.FUNCTION_TYPE_FAN_CANCEL);
                break;
            case BLACK:
                mFollowButton.setText("已拉黑");
                mFollowButton.setOnClickListener(null);
                mFollowButton.setEnabled(false);
                break;
            // NO_REL, NO_REL_CHATED and FAN all land here and offer to follow.
            default:
                bind(mFollowButton, "+ 关注", UserHomeActivity.FUNCTION_TYPE_FAN);
                break;
        }
    }

    /**
     * All buttons share one listener object, so functionType must be written immediately before
     * delegating; otherwise the listener would act on whichever type was set last.
     */
    private void bind(TextView button, String text, final int functionType) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.functionType = functionType;
                mListener.onClick(v);
            }
        });
    }

    /**
     * Disables the follow button while a request is in flight, so the request can't be sent twice.
     */
    public void showFollowLoading() {
        mFollowLoading.setVisibility(View.VISIBLE);
        mFollowButton.setEnabled(false);
    }

    public void hideFollowLoading() {
        mFollowLoading.setVisibility(View.GONE);
        mFollowButton.setEnabled(true);
    }
}

/*
 * Opens the home page of the stored user id when a view is clicked, always passing the first entry
 * of FANS_ORIGINS as the origin and starting from the clicked view's context.
 */
package qsbk.app.utils;

import android.view.View;

import qsbk.app.me.userhome.UserHomeActivity;

/** Opens the user's page. */
public class UserInfoClickListener implements View.OnClickListener {
    private final String mUserId;
    private final String mUserName;
    private final String mUserIcon;

    public UserInfoClickListener(String userId, String userName, String userIcon) {
        mUserId = userId;
        mUserName = userName;
        mUserIcon = userIcon;
    }

    @Override
    public void onClick(View v) {
        UserHomeActivity.launch(v.getContext(), mUserId, UserHomeActivity.FANS_ORIGINS[0]);
    }
}

package qsbk.app.utils;

import android.view.View;

import qsbk.app.model.me.BaseUserInfo;

/** Passes a click on a user to the listener, except for an anonymous user, who has no page. */
public class UserClickDelegate implements View.OnClickListener {
    private final String mUserId;
    private final View.OnClickListener mListener;

    public UserClickDelegate(String userId, View.OnClickListener listener) {
        mUserId = userId;
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mUserId != null && !BaseUserInfo.ANONYMOUS_ID.equals(mUserId)) {
            mListener.onClick(v);
        }
    }
}

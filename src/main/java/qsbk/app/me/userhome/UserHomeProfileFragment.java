/*
 * Shows a user's profile as labelled lines once both the view and the user info exist, in either
 * order: setUserInfo and onCreateView each call show, and show does nothing until the other one
 * has happened. The load-complete listener fires only on the first non-null user info, so it must
 * be set before that call.
 */
package qsbk.app.me.userhome;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import qsbk.app.R;
import qsbk.app.model.me.UserInfo;

/**
 * The "主页" tab of a user's page: the user's profile as the page loaded it. It reports the load
 * complete once the user's info has come.
 */
public class UserHomeProfileFragment extends Fragment {
    private UserInfo mUserInfo;
    private OnLoadCompleteListener mOnLoadCompleteListener;
    /**
     * Set on the first report, so later setUserInfo calls don't report again.
     */
    private boolean mReported;
    private TextView mProfileView;

    public interface OnLoadCompleteListener {
        void onLoadComplete();
    }

    /**
     * Both values go into the fragment's arguments, so they survive recreation.
     */
    public static UserHomeProfileFragment newInstance(String userId, boolean isNoLogin) {
        UserHomeProfileFragment fragment = new UserHomeProfileFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putBoolean("isNoLogin", isNoLogin);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        mOnLoadCompleteListener = listener;
    }

    public void setUserInfo(UserInfo userInfo) {
        // A null info leaves the old text on screen, because show returns early.
        mUserInfo = userInfo;
        show();
        if (userInfo != null && !mReported && mOnLoadCompleteListener != null) {
            mReported = true;
            mOnLoadCompleteListener.onLoadComplete();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_home_profile, container, false);
        mProfileView = view.findViewById(R.id.user_home_profile);
        show();
        return view;
    }

    private void show() {
        if (mProfileView == null || mUserInfo == null) {
            return;
        }
        // e.g. name "小明", gender "男" and no other fields give "昵称：小明\n性别：男\n", with the trailing
        // newline kept.
        StringBuilder sb = new StringBuilder();
        append(sb, "昵称", mUserInfo.userName);
        append(sb, "性别", mUserInfo.getGenderString());
        // An age of 0 or less is left out rather than shown as 0.
        append(sb, "年龄", mUserInfo.age > 0 ? String.valueOf(mUserInfo.age) : null);
        append(sb, "星座", mUserInfo.astrology);
        append(sb, "职业", mUserInfo.job);
        append(sb, "故乡", mUserInfo.hometown);
        append(sb, "出没", mUserInfo.haunt);
        append(sb, "情感", mUserInfo.getEmotionDesc());
        mProfileView.setText(sb.toString());
    }

    private static void append(StringBuilder sb, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            sb.append(label).append("：").append(value).append('\n');
        }
    }
}

package qsbk.app.utils;

import android.app.Activity;

import qsbk.app.QsbkApp;

/**
 * Signs the user out of the app: the saved session and the account data are cleared.
 */
public class UserLogoutHelper {

    private final Activity mActivity;

    public UserLogoutHelper(Activity activity) {
        mActivity = activity;
    }

    public void doLogout() {
        if (!QsbkApp.isUserLogin()) {
            return;
        }
        QsbkApp.getInstance().logout();
        LogUtil.d("logout from " + mActivity.getClass().getSimpleName());
    }
}

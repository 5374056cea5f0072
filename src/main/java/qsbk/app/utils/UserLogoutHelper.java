package qsbk.app.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import qsbk.app.QsbkApp;

/**
 * Signs the current user out on this device: the session is dropped and "action_qb_logtou" is
 * broadcast, so that the screens showing the user refresh.
 */
public class UserLogoutHelper {
    private final Context mContext;

    public UserLogoutHelper(Context context) {
        mContext = context;
    }

    public void doLogout() {
        QsbkApp.getInstance().logout();
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_qb_logtou"));
    }
}

package qsbk.app.utils;

import android.content.Context;

import qsbk.app.QsbkApp;

/**
 * The application's context, for code that has none at hand.
 */
public class AppContext {
    public static Context getContext() {
        return QsbkApp.mContext;
    }
}

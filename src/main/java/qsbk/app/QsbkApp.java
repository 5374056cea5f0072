package qsbk.app;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The Application: holds the app-wide context and does the start-up work that the parts need.
 */
public class QsbkApp extends Application {

    public static Context mContext;
    private static QsbkApp mInstance;

    public static QsbkApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mContext = getApplicationContext();
        ARouter.init(this);
    }
}

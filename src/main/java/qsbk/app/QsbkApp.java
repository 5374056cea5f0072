package qsbk.app;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;

import qsbk.app.core.provider.AppUserInfoProvider;
import qsbk.app.core.provider.FrescoImageProvider;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.PrefKeys;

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
        // core: the app context, the preferences, the providers and image loading
        AppUtils.getInstance().init(this);
        PrefKeys.initialize(this);
        AppUtils.getInstance().setUserInfoProvider(new AppUserInfoProvider());
        AppUtils.getInstance().setImageProvider(new FrescoImageProvider());
        Fresco.initialize(this);
    }
}

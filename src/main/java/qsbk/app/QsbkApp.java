package qsbk.app;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;

import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.net.okhttp.OkHttpDnsInitiator;
import qsbk.app.core.provider.AppUserInfoProvider;
import qsbk.app.core.provider.FrescoImageProvider;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.OAIDHelper;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.ReviewUtils;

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
        // core: the app context and providers, preferences, images, stats, DNS and domains, review
        AppUtils.getInstance().init(this);
        AppUtils.getInstance().setUserInfoProvider(new AppUserInfoProvider());
        AppUtils.getInstance().setImageProvider(new FrescoImageProvider());
        PrefKeys.initialize(this);
        Fresco.initialize(this);
        QbStatService.init(this, getPackageName());
        UrlSwitcher.initAllDomains();
        OkHttpDnsInitiator.init(this);
        ReviewUtils.init(null, null);
        OAIDHelper.instance().initOAID(this);
    }
}

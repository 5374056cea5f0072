package qsbk.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTAdSdk;
import com.facebook.drawee.backends.pipeline.Fresco;

import qsbk.app.ad.bytedancer_mediation.TTAdManagerHolder;
import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.net.okhttp.OkHttpDnsInitiator;
import qsbk.app.core.provider.AppUserInfoProvider;
import qsbk.app.core.provider.FrescoImageProvider;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.OAIDHelper;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.ReviewUtils;

import org.json.JSONObject;

import java.util.Set;

import qsbk.app.core.arouter.ARouterConstants;
import qsbk.app.model.me.UserInfo;
import qsbk.app.utils.SharePreferenceUtils;

/**
 * The Application: holds the app-wide context and does the start-up work that the parts need.
 */
public class QsbkApp extends Application {

    public static Context mContext;
    private static QsbkApp mInstance;
    private static UserSession sUserSession = new UserSession();
    /** The ids of the articles the user collected. */
    public static Set<String> allCollection;
    private String mDefaultWebViewUA;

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
        // base
        qsbk.app.core.stat.StatServiceHelper.get().init(this, getPackageName());
        allCollection = SharePreferenceUtils.getCollections();
        Constants.loadDomainConfig();
        sUserSession = new UserSession();
        sUserSession.loadFromLocal();
        // ads: the ad SDKs (the stand-ins take any id)
        TTAdSdk.init(this, new TTAdConfig.Builder().appId("YOUR_APP_ID").appName(getString(R.string.app_name)).build());
        GDTAdSdk.init(this, "YOUR_GDT_APP_ID");
        TTAdManagerHolder.init(this);
        // me: teen mode counts the use time while a screen is in front
        registerActivityLifecycleCallbacks(qsbk.app.activity.base.ActivityLifecycleController.INSTANCE);
        // media: a video playing when the network turns to mobile data asks whether to go on
        qsbk.app.business.media.video.AlertNetWorkChangedHelper.getInstance().register(this);
    }

    public static boolean isUserLogin() {
        return sUserSession.isLogin();
    }

    public static UserInfo getLoginUserInfo() {
        return sUserSession.getUserInfo();
    }

    /**
     * Whether a user is signed in. If not, a toast says so when showTips is set, and the sign-in
     * screen opens when toLogin is set.
     */
    public static boolean checkLogin(Context context, boolean showTips, boolean toLogin) {
        if (isUserLogin()) {
            return true;
        }
        if (showTips) {
            Toast.makeText(context, R.string.please_login_first, Toast.LENGTH_SHORT).show();
        }
        if (toLogin) {
            ARouter.getInstance().build(ARouterConstants.Path.User.LOGIN).navigation(context);
        }
        return false;
    }

    public static IndexConfig indexConfig() {
        return IndexConfig.getInstance();
    }

    /**
     * Signs in the user of a sign-in reply: its "user" object (or the reply itself) with the reply's
     * token; source names where the token came from.
     */
    public void updateCurrentUserInfo(JSONObject response, String source) {
        JSONObject userJson = response.optJSONObject("user");
        UserInfo user = new UserInfo(userJson != null ? userJson : response);
        if (response.has("token")) {
            user.token = response.optString("token");
        }
        UserInfo.statTokenChange(user.token, source);
        sUserSession.setUserInfo(user);
        ((AppUserInfoProvider) AppUtils.getInstance().getUserInfoProvider()).setAppUser(user);
    }

    /** Saves the signed-in user after a change to it. */
    public void setCurrentUserToLocal() {
        sUserSession.saveToLocal();
    }

    /** Signs the user out, on the live, one-to-one and pay sides too: the session and the account data go. */
    public void logout() {
        sUserSession.logout();
        ((AppUserInfoProvider) AppUtils.getInstance().getUserInfoProvider()).setAppUser(null);
    }

    public boolean isMeizuVersion() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether list videos play by themselves, as the user set it (on by default). */
    public boolean isAutoPlayConfiged() {
        return SharePreferenceUtils.getSharePreferencesBoolValue(qsbk.app.utils.VideoLoadConfig.KEY_AUTO_PLAY, true);
    }

    public String getDefaultWebViewUA() {
        if (mDefaultWebViewUA == null) {
            try {
                mDefaultWebViewUA = WebSettings.getDefaultUserAgent(this);
            } catch (Exception e) {
                mDefaultWebViewUA = System.getProperty("http.agent", "");
            }
        }
        return mDefaultWebViewUA;
    }
}

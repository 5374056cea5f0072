/*
 * Sends analytics to the AppLog SDK. init configures the SDK and the crash reporter with one
 * shared InitConfig and runs only once per instance. setUser and clearUser set or reset the
 * profile header and unique id sent with events. Both public onEvent overloads send an event only
 * when logging is on or the app is outside the test environment. The private map overload turns
 * the map into JSON and passes it to the JSON overload.
 */
package qsbk.app.stat;

import android.app.Application;

import com.apm.insight.NpthInit;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.picker.Picker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.QsbkApp;
import qsbk.app.core.model.User;
import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.stat.NoopStatService;
import qsbk.app.core.stat.StatService;
import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.utils.DeviceUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.NobleUtil;

/**
 * Only the stat methods overridden here do anything; everything else comes from NoopStatService.
 */
public class DataRangersStat extends NoopStatService implements StatService {
    private static final String TAG = "DataRangers";
    public static DataRangersStat sDataRangersStat;
    /**
     * Product application ID
     */
    private final static String APP_ID_RELEASE = "YOUR_APP_ID_RELEASE";
    private final static String APP_ID_DEBUG = "YOUR_APP_ID_DEBUG";
    /**
     * Product application name
     */
    private final static String APP_NAME_RELEASE = "remix";
    private final static String APP_NAME_DEBUG = "remix_test";
    private boolean isInitialized = false;

    /**
     * Creates the shared instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static DataRangersStat getInstance() {
        if (sDataRangersStat == null) {
            synchronized (DataRangersStat.class) {
                if (sDataRangersStat == null) {
                    sDataRangersStat = new DataRangersStat();
                }
            }
        }
        return sDataRangersStat;
    }

    @Override
    public void init(Application application, String channel) {
        // The flag is per instance and is set only after both SDK inits return, so if one of them
        // throws, the next call tries again.
        if (isInitialized) {
            return;
        }

        // 进行初始化配置
        InitConfig config = new InitConfig(APP_ID_RELEASE, channel);
        config.setAppName(APP_NAME_RELEASE);
        //默认版本号
        config.setVersion("9.7.0");
        // The SDK gets the app's version code and the string from getAppVersion as its minor
        // version; the major version is the fixed string set above.
        config.setVersionCode(DeviceUtils.getAPPVersionCode());
        config.setVersionMinor(DeviceUtils.getAppVersion());
        // 设置自动开启曝光，点击，页面切换，Fragment切换统计
        config.setAutoStart(true);
        config.setUriConfig(0);
        // 设置日志
        config.setLogger((msg, throwable) -> {
            if (throwable != null) {
                LogUtils.e(TAG, msg, throwable);
            } else {
                LogUtils.d(TAG, msg);
            }
        });
        // 设置Picker
        config.setPicker(new Picker(application, config));

        config.setAbEnable(true);
        // AppLog and NpthInit receive the same config, so the crash reporter reports under the
        // same app id and channel.
        AppLog.init(application, config);
        NpthInit.init(application, config);
        isInitialized = true;
    }

    @Override
    public void setUser(User user) {
        // A null user or a logged-out state clears the header and the unique id, the same as
        // clearUser, so events stop carrying a stale identity.
        if (user == null || !QsbkApp.isUserLogin()) {
            AppLog.setHeaderInfo(null);
            AppLog.setUserUniqueID(null);
            return;
        }
        HashMap<String, Object> info = new HashMap<>();
        info.put("name", user.name);
        info.put("level", user.level);
        info.put("gender", user.getGender());
        info.put("union_id", user.unionId);
        info.put("union", user.unionName);
        // The noble level is sent as its display name, not as the number.
        info.put("noble", NobleUtil.instance().getNobleName(user.getNobleLevel()));
        info.put("age", user.age);
        info.put("udid", DeviceUtils.getDeviceId());
        info.put("qiubai_id", user.id);
        info.put("app_version", "9.7.0");

        AppLog.setHeaderInfo(info);// 传入基本信息
        // The unique id is remixUid turned into a string, while the account id travels separately
        // in the header as "qiubai_id".
        AppLog.setUserUniqueID(String.valueOf(user.remixUid)); // 传入用户标识
        LogUtils.d("set DataRangers unique userId: " + user.remixUid);
    }

    @Override
    public void clearUser() {
        AppLog.setHeaderInfo(null);
        AppLog.setUserUniqueID(null);
    }


    @Override
    public void onEvent(String event) {
        // An event is dropped only when logging is off and the test environment is active.
        if (LogUtils.LOGGABLE || !UrlSwitcher.isInTestEnvironment()) {
            AppLog.onEventV3(event);
        }
    }

    @Override
    public void onEvent(String event, JSONObject extraJsonObj) {
        if (LogUtils.LOGGABLE || !UrlSwitcher.isInTestEnvironment()) {
            AppLog.onEventV3(event, extraJsonObj);
        }
    }

    private void onEvent(String event, Map<String, Object> extraMap) {
        // A null or empty map falls back to the event-only overload, so no empty JSON object is
        // sent.
        if (extraMap == null || extraMap.isEmpty()) {
            StatServiceHelper.d(TAG, "onEvent: event = %s, but extraMap is null, roll back to onEvent(event)");
            onEvent(event);
        } else {
            JSONObject extraJsonObj = new JSONObject(extraMap);
            onEvent(event, extraJsonObj);
            // Pretty-printing with an indent of 4 can throw JSONException. The event has already
            // been sent at that point, so a failure here affects only the debug log.
            try {
                StatServiceHelper.d(TAG, "onEvent: event = %s, extraJsonObj = %s", event, extraJsonObj.toString(4));
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public String getDeviceId() {
        return AppLog.getDid();
    }

    /**
     * Turns a message display-type code into a label: 1 and 3 get their own labels, and every
     * other value, 2 included, keeps the default "正常".
     */
    private String getLiveMessageShowType(int memberLiveMessageShowType) {
        String liveMessageShowType = "正常";
        switch (memberLiveMessageShowType) {
            case 1:
                liveMessageShowType = "弹幕";
                break;

            case 3:
                liveMessageShowType = "全站大喇叭";
                break;
        }
        return liveMessageShowType;
    }
}

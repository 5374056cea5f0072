/*
 * Static wrapper around StatSDK. init must run first, because onEvent and forceReport do nothing
 * until it sets the initialized flag. setParamConfig passes the app version, product name, channel
 * and device ids to the SDK. Every event overload funnels into the four-argument onEvent. That
 * method also forces a report once more than ten minutes have passed since init or since the last
 * forced report.
 */
package qsbk.app.core.stat;

import android.content.Context;

import com.qiushibaike.statsdk.DataObjConstructor;
import com.qiushibaike.statsdk.StatSDK;

import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.DeviceUtils;
import qsbk.app.core.utils.OAIDHelper;

public class QbStatService {
    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private static final long FORCE_STAT_INTERVAL = 10 * 60 * 1000;
    private static long sLastForceStatTime = 0;
    private static boolean sInitialized;

    public static void init(Context context, String key){
        sInitialized = true;
        StatSDK.init("remix001", context.getApplicationContext());
        DataObjConstructor.getInstance().setExtra(key);
        // Starting the clock here makes the first forced report wait a full interval after init.
        sLastForceStatTime = System.currentTimeMillis();
    }

    public static void setParamConfig(Context context, String productName, String channel){
        StatSDK.setDebug(false);
        StatSDK.setAppInfo(DeviceUtils.getAppVersion(), productName, channel);
        StatSDK.setHeaderExtras(channel, OAIDHelper.instance().getLocalOAID(), StatServiceHelper.get().getDeviceId());
    }

    public static void onEvent(String event) {
        // Missing arguments default to empty strings, so the SDK receives "" for name, value and
        // extra in this case.
        onEvent(event, "");
    }

    public static void onEvent(String event, Object name) {
        onEvent(event, name, "");
    }

    public static void onEvent(String event, Object name, Object value) {
        onEvent(event, name, value, "");
    }

    public static void onEvent(String event, Object name, Object value, Object ex) {
        if(sInitialized){
            StatSDK.onEvent(AppUtils.getInstance().getAppContext(), event,
                    UserInfoProviderHelper.getUserIdStr(), String.valueOf(name), String.valueOf(value), String.valueOf(ex));
            forceStatIfNeed();
        }
    }

    private static void forceStatIfNeed(){
        // The test is strictly greater: with the clock at t, an event at t+600000 forces no
        // report, but one at t+600001 does.
        if(System.currentTimeMillis() - sLastForceStatTime > FORCE_STAT_INTERVAL){
            forceReport();
            sLastForceStatTime = System.currentTimeMillis();
        }
    }

    public static void forceReport(){
        if(sInitialized){
            StatSDK.forceReport(AppUtils.getInstance().getAppContext());
        }
    }

}

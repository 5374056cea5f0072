/*
 * Starts the ByteDance mediation ad SDK once and builds the configuration it starts with. init
 * goes through doInit, where a static flag lets only the first call reach
 * GMMediationAdSdk.initialize. The config joins Pangle options, including the user's
 * personalized-ad setting, with a privacy config that withholds location.
 */
package qsbk.app.ad.bytedancer_mediation;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMLocation;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;

import qsbk.app.me.settings.SettingPref;

public class TTAdManagerHolder {

    private static boolean sInit;

    public static void init(Context context) {
        doInit(context);
    }

    private static void doInit(Context context) {
        // The flag is set only after initialize returns, so if initialization throws, a later call
        // tries again.
        if (!sInit) {
            GMMediationAdSdk.initialize(context, buildConfig(context));
            sInit = true;
        }
    }

    public static GMAdConfig buildConfig(Context context) {
        GMPangleOption ttMediationOption = new GMPangleOption.Builder()
                .setIsUseTextureView(true) //使用TextureView控件播放视频
                .setIsPaid(false)
                .setTitleBarTheme(1)
                .setAllowShowNotify(true) //是否允许sdk展示通知栏提示
                .setAllowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .setDirectDownloadNetworkType(4) //允许直接下载的网络状态
                .setNeedClearTaskReset()
                .setData("personal_ads_type", SettingPref.personalAdType(context))
                .build();
        // Location use is refused and no location is supplied.
        GMPrivacyConfig ttMediationPrivacy = new GMPrivacyConfig() {
            @Override
            public boolean isCanUseLocation() {
                return false;
            }

            @Override
            public GMLocation getTTLocation() {
                return null;
            }

        };
        return new GMAdConfig.Builder()
                .setAppId("YOUR_APP_ID")
                .setAppName("糗事百科")
                .setOpenAdnTest(false)
                .setOpenAdnTest(false)
                .setPangleOption(ttMediationOption)  //穿山甲聚合配置
                .setPrivacyConfig(ttMediationPrivacy)  //隐私设置
                .build();
    }
}

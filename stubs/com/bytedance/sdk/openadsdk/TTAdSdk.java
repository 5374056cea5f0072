// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk): the SDK entry; any app id is taken.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig sConfig;

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }


    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}

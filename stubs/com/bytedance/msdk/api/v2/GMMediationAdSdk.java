// Stand-in for the GroMore mediation SDK (com.bytedance.msdk.api): the SDK entry; any app id is taken.
package com.bytedance.msdk.api.v2;

import android.content.Context;

public class GMMediationAdSdk {
    private static GMAdConfig sConfig;

    public static void initialize(Context context, GMAdConfig config) {
        sConfig = config;
    }

}

// Stand-in for the GDT ad SDK (com.qq.e): the SDK entry; any app id is taken.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String sAppId;

    public static void init(Context context, String appId) {
        sAppId = appId;
    }

}

package qsbk.app.thirdparty;

import android.content.Context;

import com.tencent.tauth.Tencent;

/**
 * The app's QQ SDK entry point, one instance per QQ app id.
 */
public class ThirdParty {
    private static Tencent sTencent;
    private static String sAppId;

    public static synchronized Tencent getTencentInstance(String appId, Context context) {
        if (sTencent == null || !appId.equals(sAppId)) {
            sTencent = Tencent.createInstance(appId, context.getApplicationContext());
            sAppId = appId;
        }
        return sTencent;
    }
}

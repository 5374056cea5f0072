package qsbk.app.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.core.AsyncTask;

/**
 * Tells the server that the signed-in user opened an ad, which counts toward the ad medal.
 */
public class ReportAdForMedalUtil {

    /** Who served the ad. */
    public enum AD_PROVIDER {
        QIUBAI, GDT, TT
    }

    /** Where it was opened: the splash (kaiping), or a download. */
    public enum AD_TYPE {
        KAIPING, DOWNLOAD
    }

    public static void report(AD_PROVIDER provider, AD_TYPE type) {
        if (!QsbkApp.isUserLogin()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("provider", provider.name().toLowerCase(Locale.ROOT));
        params.put("type", type.name().toLowerCase(Locale.ROOT));
        SimpleHttpTask task = new SimpleHttpTask(SimpleHttpTask.METHOD_POST, Constants.CONTENT_DOMAINS + "/medal/ad/report", null);
        task.setMapParams(params);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}

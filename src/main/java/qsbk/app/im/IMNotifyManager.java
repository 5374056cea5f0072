package qsbk.app.im;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.QsbkApp;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.core.AsyncTask;

/**
 * The user's chat and privacy settings: kept on the device and synced with the server.
 */
public class IMNotifyManager {
    /** GET answers the settings; POST with the settings stores them. */
    public static final String SETTING_URL = "https://im.example/v1/im/setting";
    private static final String PREFS = "im_notify_setting";
    private static final String KEY_INVIS_USER_CENTER = "invis_user_center";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the user's activity stays hidden from the user page. */
    public static boolean isInvisUserCenter(Context context) {
        return prefs(context).getBoolean(KEY_INVIS_USER_CENTER, false);
    }

    /** Sets whether the activity stays hidden; save writes it at once (it syncs later). */
    public static void canInvisUserCenter(Context context, boolean invisible, boolean save) {
        SharedPreferences.Editor editor = prefs(context).edit().putBoolean(KEY_INVIS_USER_CENTER, invisible);
        if (save) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void saveSettingToCloud() {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_INVIS_USER_CENTER, isInvisUserCenter(QsbkApp.mContext) ? 1 : 0);
        SimpleHttpTask task = new SimpleHttpTask(SETTING_URL, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailure(int code, String error) {
            }
        });
        task.setMapParams(params);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void getSettingFromCloud() {
        SimpleHttpTask task = new SimpleHttpTask(SETTING_URL, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result.has(KEY_INVIS_USER_CENTER)) {
                    canInvisUserCenter(QsbkApp.mContext, result.optInt(KEY_INVIS_USER_CENTER) == 1, true);
                }
            }

            @Override
            public void onFailure(int code, String error) {
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}

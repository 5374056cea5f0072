/*
 * Static front door to whichever StatService the app's user info provider supplies. The onEvent
 * overloads convert their input step by step: a string value becomes a single-entry map, and a map
 * or JSON text becomes a JSONObject. All of them funnel into the JSONObject overload, which skips
 * empty event names and then forwards to the service. The d, w and e methods prefix each log
 * format with the caller's tag and ":::".
 */
package qsbk.app.core.stat;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;

public class StatServiceHelper {
    private static final String TAG = "StatService";

    public static StatService get() {
        // The service is looked up again on every call rather than cached, so each call uses
        // whatever the provider returns at that moment.
        return AppUtils.getInstance().getUserInfoProvider().getStatService();
    }

    public static StatService getService() {
        return AppUtils.getInstance().getUserInfoProvider().getStatService();
    }

    public static void d(String tag, String format, Object... args) {
        LogUtils.d(TAG, tag + ":::" + format, args);
    }

    public static void w(String tag, String format, Object... args) {
        LogUtils.w(TAG, tag + ":::" + format, args);
    }

    public static void e(String tag, String format, Object... args) {
        LogUtils.e(TAG, tag + ":::" + format, args);
    }

    /**
     * 记录埋点
     */
    public static void onEvent(String eventName) {
        get().onEvent(eventName);
        LogUtils.d(TAG, "onEvent: eventName = %s", eventName);
    }

    /**
     * 记录埋点
     */
    public static void onEvent(String eventName, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            // The cast to Object selects the key/value overload below; without it this call would
            // resolve to this same method again.
            onEvent(eventName, key, (Object) value);
        } else {
            LogUtils.e(TAG, "onEvent: key or value is null or empty");
        }
    }

    /**
     * 记录埋点
     */
    public static void onEvent(String eventName, String key, Object value) {
        // The event is dropped with only an error log when the key is empty or the value is null.
        if (!TextUtils.isEmpty(key) && value != null) {
            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put(key, value);
            onEvent(eventName, extraMap);
        } else {
            LogUtils.e(TAG, "onEvent: key or value is null or empty");
        }
    }

    /**
     * 记录埋点
     */
    public static void onEvent(String eventName, Map<String, Object> extraMap) {
        if (extraMap == null || extraMap.isEmpty()) {
            LogUtils.e(TAG, "onEvent: onEvent: extraMap is null or empty, return");
            return;
        }
        // A map such as {"from" -> "home"} becomes the JSON object {"from":"home"} before it is
        // forwarded.
        onEvent(eventName, new JSONObject(extraMap));
    }

    /**
     * 记录埋点
     */
    public static void onEvent(String eventName, String extraJson) {
        if (TextUtils.isEmpty(extraJson)) {
            LogUtils.e(TAG, "onEvent: extraJson is null or empty, return");
            return;
        }

        try {
            JSONObject extraJsonObj = new JSONObject(extraJson);
            onEvent(eventName, extraJsonObj);
        } catch (JSONException e) {
            // Malformed JSON text drops the event, leaving only an error log.
            LogUtils.e(TAG, "onEvent: new JSONObject but occur error", e);
        }
    }

    /**
     * 记录埋点
     */
    public static void onEvent(String eventName, JSONObject extraJsonObj) {
        if (TextUtils.isEmpty(eventName)) {
            LogUtils.w(TAG, "onEvent: eventName is null or empty, return");
            return;
        }

        get().onEvent(eventName, extraJsonObj);
        // The indented JSON (4 spaces) is built only when logging is enabled. Any failure,
        // including a null extras object, puts the exception message into the log instead.
        if (LogUtils.LOGGABLE) {
            String extraJson;
            try {
                extraJson = extraJsonObj.toString(4);
            } catch (Throwable e) {
                extraJson = e.getMessage();
            }
            LogUtils.d(TAG, "onEvent: eventName = %s, extraJsonObj = %s", eventName, extraJson);
        }
    }

}

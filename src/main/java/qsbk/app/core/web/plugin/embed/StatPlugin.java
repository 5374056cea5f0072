/*
 * Forwards "on_event" calls from a page to StatServiceHelper, dropping quick repeats. A static map
 * shared by all instances keeps, per event name, the last extra data and the uptime at which it
 * was sent. No reply is ever sent to the page.
 */
package qsbk.app.core.web.plugin.embed;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.web.plugin.Callback;
import qsbk.app.core.web.plugin.Plugin;

public class StatPlugin extends Plugin {
    public static final String MODEL = "statistics";

    public static final String ACTION_ON_EVENT = "on_event";

    public static final String ARGS_EVENT_NAME = "name";
    public static final String ARGS_EVENT_DATA = "data";

    private static Map<String, Pair<String, Long>> sReduceEventMap;

    @Override
    public void exec(String action, JSONObject args, Callback callback) throws JSONException {
        if (TextUtils.equals(action, ACTION_ON_EVENT)) {
            String eventName = args.optString(ARGS_EVENT_NAME);
            // optString gives "" when data is absent, so a missing data value and an empty one
            // count as the same.
            String extraData = args.optString(ARGS_EVENT_DATA);

            if (!TextUtils.isEmpty(eventName)) {
                // Filter duplicate event in limited mills
                if (sReduceEventMap == null) {
                    sReduceEventMap = new HashMap<>();
                }
                long nowInMs = SystemClock.uptimeMillis();
                Pair<String, Long> pair = sReduceEventMap.get(eventName);
                if (pair != null) {
                    // Example: "share" with "a" sent at 1000 ms; sent again at 2500 ms it is
                    // dropped (1500 < 2000) without updating the stored time, so at 3100 ms it
                    // goes through. Different data is sent at once and replaces the entry.
                    if (TextUtils.equals(pair.first, extraData) && (nowInMs - pair.second) < 2000) {
                        LogUtils.d("StatService", "filter repeat event: name=%s, extra=%s", eventName, extraData);
                        return;
                    }
                }
                // The map holds one entry per distinct name and is never cleared.
                sReduceEventMap.put(eventName, new Pair<>(extraData, nowInMs));

                if (TextUtils.isEmpty(extraData)) {
                    StatServiceHelper.onEvent(eventName);
                } else {
                    StatServiceHelper.onEvent(eventName, extraData);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
    }
}

/*
 * Tracking contract that StatServiceHelper obtains at runtime and that NoopStatService implements.
 * It covers config-based setup, user binding, events with JSON extras, exception logging and a
 * device id.
 */
package qsbk.app.core.stat;

import android.app.Application;

import org.json.JSONObject;

import qsbk.app.core.model.User;

/**
 * 埋点
 */
public interface StatService {
    void init(Application application, String configJson);

    void setUser(User user);

    void clearUser();

    void onEvent(String eventName);

    void onEvent(String eventName, JSONObject extraJsonObj);

    void logException(String title, String content, Throwable throwable);

    String getDeviceId();
}

/*
 * Implements StatService with bodies that do nothing, so callers can initialize it, set or clear
 * users, record events and log exceptions with no effect.
 */
package qsbk.app.core.stat;

import android.app.Application;

import org.json.JSONObject;

import qsbk.app.core.model.User;

/**
 * 空实现
 */
public class NoopStatService implements StatService {
    @Override
    public void init(Application application, String configJson) {

    }

    @Override
    public void setUser(User user) {

    }

    @Override
    public void clearUser() {

    }

    @Override
    public void onEvent(String eventName) {

    }

    @Override
    public void onEvent(String eventName, JSONObject extraJsonObj) {

    }

    @Override
    public void logException(String title, String content, Throwable throwable) {

    }

    @Override
    public String getDeviceId() {
        // No device id is available here, so callers receive null.
        return null;
    }
}

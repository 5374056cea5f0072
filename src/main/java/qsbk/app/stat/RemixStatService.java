/*
 * Spreads every stat call across a list of StatService back ends built once in the private
 * constructor, which adds one DataRangersStat. init, setUser, clearUser and logException go to
 * every back end unchanged. Events are routed by name. A name starting with "mobile_" goes only to
 * DataRangersStat back ends, and any other name goes only to the rest. With the current list,
 * events without that prefix reach no back end and are only logged. getDeviceId returns the first
 * non-empty id, or "".
 */
package qsbk.app.stat;

import android.app.Application;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import qsbk.app.core.model.User;
import qsbk.app.core.stat.StatService;
import qsbk.app.core.stat.StatServiceHelper;

public class RemixStatService implements StatService {
    private static final String TAG = "RemixStatService";
    private final List<StatService> mStatServices = new ArrayList<>();

    public static RemixStatService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Back ends are created here in list order, and that order decides which one's device id
     * getDeviceId returns first.
     */
    private RemixStatService() {
        mStatServices.add(new qsbk.app.stat.DataRangersStat());
    }

    @Override
    public void init(Application application, String channel) {
        for (StatService statService : mStatServices) {
            statService.init(application, channel);
        }
    }

    @Override
    public void onEvent(String event) {
        for (StatService statService : mStatServices) {
            if (statService instanceof DataRangersStat) {
                // For example, "mobile_share" reaches DataRangersStat, while "share" is skipped
                // for it and only logged. A null event throws NullPointerException here.
                if (event.startsWith("mobile_")) {
                    statService.onEvent(event);
                } else {
                    StatServiceHelper.d(TAG, "onEvent: DataRangersStatService ignore event(%s)", event);
                }
            } else {
                if (event.startsWith("mobile_")) {
                    StatServiceHelper.d(TAG, "onEvent: Not DataRangersStatService ignore event(%s)", event);
                } else {
                    statService.onEvent(event);
                }
            }
        }
    }

    @Override
    public void onEvent(String event, JSONObject extraJsonObj) {
        // The same prefix routing as the event-only overload, with the JSON extras passed along
        // untouched.
        for (StatService statService : mStatServices) {
            if (statService instanceof DataRangersStat) {
                if (event.startsWith("mobile_")) {
                    statService.onEvent(event, extraJsonObj);
                } else {
                    StatServiceHelper.d(TAG, "onEvent: DataRangersStatService ignore event(%s)", event);
                }
            } else {
                if (event.startsWith("mobile_")) {
                    StatServiceHelper.d(TAG, "onEvent: Not DataRangersStatService ignore event(%s)", event);
                } else {
                    statService.onEvent(event, extraJsonObj);
                }
            }
        }
    }

    @Override
    public void setUser(User user) {
        for (StatService statService : mStatServices) {
            statService.setUser(user);
        }
    }

    @Override
    public void clearUser() {
        for (StatService statService : mStatServices) {
            statService.clearUser();
        }
    }

    @Override
    public void logException(String tag, String desc, Throwable throwable) {
        for (StatService statService : mStatServices) {
            statService.logException(tag, desc, throwable);
        }
    }

    @Override
    public String getDeviceId() {
        String deviceId = null;
        // Stops at the first back end that returns a non-empty id. If none does, an empty string
        // is returned instead of null, so callers never get null.
        for (StatService statService : mStatServices) {
            deviceId = statService.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                break;
            }
        }
        return TextUtils.isEmpty(deviceId) ? "" : deviceId;
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, which makes the
     * singleton lazy without a lock.
     */
    private static class SingletonHolder {
        private static final RemixStatService INSTANCE = new RemixStatService();
    }
}

package qsbk.app.business.abtest;

import org.json.JSONObject;

import qsbk.app.QsbkApp;

/**
 * The new users' ad A/B test. The server puts the device in a group through the index config;
 * group B is shown no third-party ads.
 */
public class NewUserAdShowAbtest {
    public static final String KEY_GROUP = "newUserAdShowAbtest";

    public static boolean isGroupB() {
        JSONObject config = QsbkApp.indexConfig();
        return config != null && "B".equalsIgnoreCase(config.optString(KEY_GROUP));
    }
}

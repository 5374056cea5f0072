package qsbk.app.business.nearby.api;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;

/** The nearby service's view of the signed-in user. */
public class NearbyEngine {
    private static final NearbyEngine INSTANCE = new NearbyEngine();

    public static NearbyEngine instance() {
        return INSTANCE;
    }

    /** The address of the signed-in user's info; its answer holds "userdata". */
    public String getCurrentUserInfoUrl() {
        return String.format(Constants.URL_USER_INFO, QsbkApp.getLoginUserInfo().userId);
    }
}

package qsbk.app.business.share.shared;

import qsbk.app.QsbkApp;
import qsbk.app.model.common.Relationship;
import qsbk.app.utils.SharePreferenceUtils;

/**
 * Remembers, per signed-in user, the relationship to other users as the server last told it.
 */
public class RelationshipUtil {

    private static String key(String userId) {
        String me = QsbkApp.isUserLogin() ? QsbkApp.getLoginUserInfo().userId : "";
        return "relationship_" + me + "_" + userId;
    }

    /** The stored relationship's name, or "" when none is stored. */
    public static String getRelationShip(String userId) {
        return SharePreferenceUtils.getSharePreferencesValue(key(userId));
    }

    public static void putRelationship(String userId, Relationship relationship) {
        SharePreferenceUtils.setSharePreferencesValue(key(userId),
                relationship == null ? "" : relationship.getRelationship());
    }
}

package qsbk.app.business.share.shared;

import android.content.Context;
import android.content.SharedPreferences;

import qsbk.app.QsbkApp;
import qsbk.app.model.common.Relationship;

/**
 * The last known relationship of the signed-in user to each other user, by that user's id, kept
 * on disk in its string form (read back with Relationship.getRelationShipFromStr).
 */
public class RelationshipUtil {
    private static final String FILE = "relationship_cache";

    private static SharedPreferences prefs() {
        return QsbkApp.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void putRelationship(String uid, Relationship relationship) {
        if (uid == null) {
            return;
        }
        if (relationship == null) {
            prefs().edit().remove(uid).apply();
        } else {
            prefs().edit().putString(uid, relationship.toString()).apply();
        }
    }

    public static String getRelationShip(String uid) {
        return uid == null ? null : prefs().getString(uid, null);
    }
}

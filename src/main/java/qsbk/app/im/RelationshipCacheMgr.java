package qsbk.app.im;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.model.common.Relationship;

/**
 * The signed-in user's relationships with other users, as last learnt, by user id.
 */
public class RelationshipCacheMgr {
    private static RelationshipCacheMgr sInstance;

    private final String mUid;
    private final Map<String, Relationship> mRelationships = new HashMap<>();

    private RelationshipCacheMgr(String uid) {
        mUid = uid;
    }

    public static synchronized RelationshipCacheMgr getInstance(String uid) {
        if (sInstance == null || !sInstance.mUid.equals(uid)) {
            sInstance = new RelationshipCacheMgr(uid);
        }
        return sInstance;
    }

    /** Null when not known. */
    public synchronized Relationship getRelationship(String userId) {
        return mRelationships.get(userId);
    }

    public synchronized void putRelationship(String userId, Relationship relationship) {
        mRelationships.put(userId, relationship);
    }
}

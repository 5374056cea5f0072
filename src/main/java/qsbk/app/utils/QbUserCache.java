/*
 * Keeps up to 200 users keyed by uid in an LRU cache and calls registered listeners whenever put
 * stores a user that differs from the one it replaced. Users are compared on uid, icon, name,
 * thumbUrl and mediumUrl. remove evicts without notifying anyone, and clear empties both the cache
 * and the listener list.
 */
package qsbk.app.utils;

import android.text.TextUtils;

import androidx.collection.LruCache;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.model.me.IUser;

/**
 * 缓存系统中的用户信息，用户信息变化时通知监听者
 */
public class QbUserCache {

    /**
     * The limit counts entries, because sizeOf is not overridden.
     */
    private final static LruCache<String, IUser> sUserCache = new LruCache<>(200);
    private final static List<OnUserChangeListener> sListeners = new ArrayList<>();

    public static IUser get(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        return sUserCache.get(uid);
    }

    public static IUser put(String uid, IUser user) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        // androidx LruCache.put throws NullPointerException on a null value, and it returns the
        // previous entry or null.
        IUser oldUser = sUserCache.put(uid, user);
        // equalsUser is false when either user is null, so the first put for a uid always
        // notifies.
        if (!equalsUser(oldUser, user)) {
            // Listeners run on the caller's thread while holding this lock. Iteration uses a copy,
            // so registering or unregistering from inside onUserChange is allowed.
            synchronized (sListeners) {
                for (OnUserChangeListener lis : new ArrayList<>(sListeners)) {
                    try {
                        // Exceptions are swallowed so that one failing listener does not stop the
                        // others.
                        lis.onUserChange(oldUser, user);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return oldUser;
    }

    public interface OnUserChangeListener {
        void onUserChange(IUser oldUser, IUser newUser);
    }

    /**
     * 监听用户变化，用户变化会通知变化前后的用户
     */
    public static void registerListener(OnUserChangeListener listener) {
        // Null listeners and listeners already in the list are ignored.
        if (listener != null && !sListeners.contains(listener)) {
            synchronized (sListeners) {
                sListeners.add(listener);
            }
        }
    }


    public static void unregisterListener(OnUserChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (sListeners) {
            sListeners.remove(listener);
        }
    }


    public static IUser remove(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        return sUserCache.remove(uid);
    }

    /**
     * Two null users count as different.
     */
    private static boolean equalsUser(IUser user, IUser user1) {
        return user != null && user1 != null
                && TextUtils.equals(user.uid(), user1.uid())
                && TextUtils.equals(user.icon(), user1.icon())
                && TextUtils.equals(user.name(), user1.name())
                && TextUtils.equals(user.thumbUrl(), user1.thumbUrl())
                && TextUtils.equals(user.mediumUrl(), user1.mediumUrl());
    }

    public static void clear() {
        // Listeners are dropped as well, so they must register again after a clear.
        sUserCache.evictAll();
        synchronized (sListeners) {
            sListeners.clear();
        }
    }
}

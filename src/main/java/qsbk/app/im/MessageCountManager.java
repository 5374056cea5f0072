package qsbk.app.im;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's unread chat messages, by conversation.
 */
public class MessageCountManager {
    private static MessageCountManager sInstance;

    private final String mUid;
    private final Map<String, Integer> mUnread = new HashMap<>();

    private MessageCountManager(String uid) {
        mUid = uid;
    }

    public static synchronized MessageCountManager getMessageCountManager(String uid) {
        if (sInstance == null || !sInstance.mUid.equals(uid)) {
            sInstance = new MessageCountManager(uid);
        }
        return sInstance;
    }

    public synchronized void increase(String contactId) {
        Integer count = mUnread.get(contactId);
        mUnread.put(contactId, count == null ? 1 : count + 1);
    }

    public synchronized void clear(String contactId) {
        mUnread.remove(contactId);
    }

    public synchronized int getTotalUnread() {
        int total = 0;
        for (int count : mUnread.values()) {
            total += count;
        }
        return total;
    }
}

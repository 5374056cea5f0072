/*
 * Keeps the recent conversation rows of each user id in memory, with one store per id made on its
 * first lookup. Rows follow the insertion order of a LinkedHashMap, so the first entry is the
 * newest.
 */
package qsbk.app.im.datastore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.im.ContactListItem;

/**
 * The recent conversations of one signed-in user, newest first.
 */
public class ContactListItemStore {
    private static final Map<String, ContactListItemStore> STORES = new HashMap<>();

    private final LinkedHashMap<String, ContactListItem> mItems = new LinkedHashMap<>();

    /**
     * Synchronized on the class so two threads asking for a new uid get the same store.
     */
    public static synchronized ContactListItemStore getContactStore(String uid) {
        ContactListItemStore store = STORES.get(uid);
        if (store == null) {
            store = new ContactListItemStore();
            STORES.put(uid, store);
        }
        return store;
    }

    /** Puts the item first, replacing an older row of the same contact. */
    public synchronized void put(ContactListItem item) {
        mItems.remove(item.id);
        // LinkedHashMap only appends, so the remaining rows are copied aside and added back after
        // the item; with B, A stored, put(A) leaves A, B.
        LinkedHashMap<String, ContactListItem> rest = new LinkedHashMap<>(mItems);
        mItems.clear();
        mItems.put(item.id, item);
        mItems.putAll(rest);
    }

    public synchronized ContactListItem get(String id) {
        return mItems.get(id);
    }

    public synchronized void delete(String id) {
        mItems.remove(id);
    }

    /** At most num rows, newest first. */
    public synchronized List<ContactListItem> getNum(int num) {
        // A num of zero or less gives an empty list.
        List<ContactListItem> result = new ArrayList<>();
        for (ContactListItem item : mItems.values()) {
            if (result.size() >= num) {
                break;
            }
            result.add(item);
        }
        return result;
    }
}

package qsbk.app.business.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * Contacts looked up while adding friends, by user id; emptied when the add-friends hub closes.
 */
public class ContactCache {
    private static final ContactCache INSTANCE = new ContactCache();

    private final Map<String, Object> mContacts = new HashMap<>();

    public static ContactCache getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        mContacts.clear();
    }
}

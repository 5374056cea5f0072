package qsbk.app.im;

import java.io.Serializable;

/**
 * One row of the recent conversations: a user or a group, its last message and when it came.
 */
public class ContactListItem implements Serializable {
    public static final int TYPE_USER = 0;
    public static final int TYPE_GROUP = 1;

    public String id;
    public String name;
    public String icon;
    public int type;
    public String lastMsg;
    public long mLastUpdateTime;

    public boolean isGroupMsg() {
        return type == TYPE_GROUP;
    }
}

/*
 * A serializable pair holding a target user id and that user's source, apart from the common
 * message content.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveSilentMsgContent implements Serializable {
    public long toUserId;
    public long toUserSource;
}

/*
 * Payload carrying a list of online users under onlineUsers.
 */
package qsbk.app.live.model;

import java.util.List;
import java.io.Serializable;

public class LiveOnlineUserMessageContent extends LiveCommonMessageContent implements Serializable {
    public List<LiveOnlineUser> onlineUsers;
}

package qsbk.app.live.model;

import java.io.Serializable;

public class LiveOnlineUserMessageContent extends LiveCommonMessageContent implements Serializable {
    public int onlineUsers;
}

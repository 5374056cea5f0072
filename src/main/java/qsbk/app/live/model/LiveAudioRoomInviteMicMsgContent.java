package qsbk.app.live.model;

import java.io.Serializable;

public class LiveAudioRoomInviteMicMsgContent implements Serializable {
    public boolean invite;
    public long userId;
    public long userSource;
}

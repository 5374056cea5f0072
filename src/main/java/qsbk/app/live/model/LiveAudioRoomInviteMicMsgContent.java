/*
 * Invite-mic message body: the int invite and the user's id and source.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveAudioRoomInviteMicMsgContent implements Serializable {
    public int invite;
    public long userId;
    public long userSource;
}

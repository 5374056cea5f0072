/*
 * Mic message body: a mic position and the user's id and source.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveAudioRoomMicMsgContent implements Serializable {
    public int position;
    public long userId;
    public long userSource;
}

/*
 * Mic mute message body: the int mute and the mic position.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveAudioRoomMicMuteMsgContent implements Serializable {
    public int mute;
    public int position;
}

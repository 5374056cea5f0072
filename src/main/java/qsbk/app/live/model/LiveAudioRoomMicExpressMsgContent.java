/*
 * Mic expression message body holding only a mic position.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveAudioRoomMicExpressMsgContent implements Serializable {
    public long position;
}

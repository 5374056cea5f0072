/*
 * Emcee mic message body: the int set and the user's id and source.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveAudioRoomEmceeMicMsgContent implements Serializable {
    public int set;
    public long userId;
    public long userSource;
}

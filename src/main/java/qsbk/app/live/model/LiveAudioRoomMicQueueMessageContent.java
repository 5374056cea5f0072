/*
 * Mic queue content: the list of mics, on top of the common content.
 */
package qsbk.app.live.model;

import java.util.List;
import java.io.Serializable;

public class LiveAudioRoomMicQueueMessageContent extends LiveCommonMessageContent implements Serializable {
    public List<LiveAudioRoomMic> mics;
}

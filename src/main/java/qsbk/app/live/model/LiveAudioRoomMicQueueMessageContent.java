package qsbk.app.live.model;

import java.io.Serializable;

public class LiveAudioRoomMicQueueMessageContent extends LiveCommonMessageContent implements Serializable {
    public int mics;
}

/*
 * Wraps the mic queue content, whose list of mics is read from the "m" key under Jackson and Gson;
 * null content passes straight back from getLiveMessageContent.
 */
package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveAudioRoomMicQueueMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveAudioRoomMicQueueMessageContent content;

    public LiveAudioRoomMicQueueMessage() {
    }

    @Override
    @JsonIgnore
    public LiveAudioRoomMicQueueMessageContent getLiveMessageContent() {
        return content;
    }
}

/*
 * Wraps a mic message's content under the "m" key for Jackson and Gson; JsonIgnore on the getter
 * keeps Jackson from also writing it as liveMessageContent.
 */
package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveAudioRoomMicMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveAudioRoomMicMessageContent content;

    public LiveAudioRoomMicMessage() {
    }

    @Override
    @JsonIgnore
    public LiveAudioRoomMicMessageContent getLiveMessageContent() {
        return content;
    }
}

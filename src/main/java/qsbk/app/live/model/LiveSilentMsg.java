/*
 * Outgoing message naming one target user. The constructor with arguments sets the room and mic
 * through the parent and stores the user's id and source in the "m" payload; the empty constructor
 * leaves content null.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveSilentMsg extends LiveMessage implements Serializable {

    @JsonProperty("m")
    @SerializedName("m")
    public LiveSilentMsgContent content;

    public LiveSilentMsg() {
    }

    public LiveSilentMsg(long roomId, int toMic, long toUserSource, long toUserId) {
        super(roomId, toMic);
        content = new LiveSilentMsgContent();
        content.toUserId = toUserId;
        content.toUserSource = toUserSource;
    }
}

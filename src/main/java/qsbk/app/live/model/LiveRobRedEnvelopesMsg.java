/*
 * Outgoing request to grab a red envelope. The constructor with arguments sets the room and mic
 * target through LiveMessageBase and puts the password and item id into the "m" payload.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveRobRedEnvelopesMsg extends LiveMessageBase implements Serializable {

    @JsonProperty("m")
    @SerializedName("m")
    public LiveRobRedEnvelopesMsgContent content;

    /**
     * Leaves content null, for deserializers that fill fields after construction.
     */
    public LiveRobRedEnvelopesMsg() {
    }

    public LiveRobRedEnvelopesMsg(long roomId, int toMic, String pwd, long itemId) {
        super(roomId, toMic);
        content = new LiveRobRedEnvelopesMsgContent();
        content.pwd = pwd;
        content.itemId = itemId;
    }
}

/*
 * Outgoing message that sends a red envelope. The constructor with arguments targets a room and
 * mic through LiveMessageBase, then copies the id, coin and size from a RedEnvelopes, together
 * with a password, into the "m" payload.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.model.RedEnvelopes;

public class LiveSendRedEnvelopesMsg extends LiveMessageBase implements Serializable {

    @JsonProperty("m")
    @SerializedName("m")
    public LiveSendRedEnvelopesMsgContent content;

    public LiveSendRedEnvelopesMsg() {
    }

    public LiveSendRedEnvelopesMsg(long roomId, int toMic, String pwd, RedEnvelopes redEnvelopes) {
        super(roomId, toMic);
        content = new LiveSendRedEnvelopesMsgContent();
        content.pwd = pwd;
        // redEnvelopes must be non-null, because its fields are read directly with no check.
        content.itemId = redEnvelopes.id;
        content.coin = redEnvelopes.coin;
        content.size = redEnvelopes.size;
    }
}

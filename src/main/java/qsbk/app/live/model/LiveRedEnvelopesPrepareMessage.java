/*
 * Reads an envelope-prepare payload from the "m" key and exposes its envelope id and its stay and
 * waiting seconds.
 */
package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveRedEnvelopesPrepareMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveRedEnvelopesPrepareMessageContent content;

    public LiveRedEnvelopesPrepareMessage() {
    }

    @Override
    @JsonIgnore
    public LiveRedEnvelopesPrepareMessageContent getLiveMessageContent() {
        return content;
    }

    /**
     * Each getter falls back to 0 when no payload arrived, so a wait of 0 cannot be told apart
     * from a missing payload; check getLiveMessageContent first if that matters.
     */
    public long getRedEnvelopesId() {
        return content != null ? content.redEnvelopesId : 0;
    }

    public int getStaySeconds() {
        return content != null ? content.staySeconds : 0;
    }

    public int getWaitingSeconds() {
        return content != null ? content.waitingSeconds : 0;
    }
}

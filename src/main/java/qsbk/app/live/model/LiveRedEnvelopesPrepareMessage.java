package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveRedEnvelopesPrepareMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveCommonMessageContent content;

    public LiveRedEnvelopesPrepareMessage() {
    }

    @Override
    @JsonIgnore
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }
    public long redEnvelopesId;
    public int staySeconds;
    public int waitingSeconds;

    public long getRedEnvelopesId() {
        return redEnvelopesId;
    }

    public int getStaySeconds() {
        return staySeconds;
    }

    public int getWaitingSeconds() {
        return waitingSeconds;
    }
}

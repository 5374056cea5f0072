package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveMicMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveCommonMessageContent content;

    public LiveMicMessage() {
    }

    @Override
    @JsonIgnore
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }
    public int channel;
    public int micUser;
    public int operation;
    public long source;
    public long sourceId;
    public boolean micMsgFromMe;

    public int getChannel() {
        return channel;
    }

    public int getMicUser() {
        return micUser;
    }

    public int getOperation() {
        return operation;
    }

    public long getSource() {
        return source;
    }

    public long getSourceId() {
        return sourceId;
    }

    public boolean isMicMsgFromMe() {
        return micMsgFromMe;
    }
}

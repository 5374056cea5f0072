package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveGlobalRedEnvelopesMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveCommonMessageContent content;

    public LiveGlobalRedEnvelopesMessage() {
    }

    @Override
    @JsonIgnore
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }
    public long anchorId;
    public long anchorOrigin;
    public String roomTag;

    public long getAnchorId() {
        return anchorId;
    }

    public long getAnchorOrigin() {
        return anchorOrigin;
    }

    public String getRoomTag() {
        return roomTag;
    }
}

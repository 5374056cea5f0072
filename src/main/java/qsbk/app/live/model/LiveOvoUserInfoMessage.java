package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveOvoUserInfoMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveOvoUserInfoMessageContent content;

    public LiveOvoUserInfoMessage() {
    }

    @Override
    @JsonIgnore
    public LiveOvoUserInfoMessageContent getLiveMessageContent() {
        return content;
    }
}

package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveFreeGiftGetMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveCommonMessageContent content;

    public LiveFreeGiftGetMessage() {
    }

    @Override
    @JsonIgnore
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }
    public long giftCount;
    public long giftId;

    public long getGiftCount() {
        return giftCount;
    }

    public long getGiftId() {
        return giftId;
    }

    public boolean hasNextRound() {
        return false;
    }
}

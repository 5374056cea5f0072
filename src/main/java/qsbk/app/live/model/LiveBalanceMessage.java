package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveBalanceMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveCommonMessageContent content;

    public LiveBalanceMessage() {
    }

    @Override
    @JsonIgnore
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }
    public long balance;
    public long freeGiftCount;
    public long freeGiftId;
    public long packageCoin;

    public long getBalance() {
        return balance;
    }

    public long getFreeGiftCount() {
        return freeGiftCount;
    }

    public long getFreeGiftId() {
        return freeGiftId;
    }

    public long getPackageCoin() {
        return packageCoin;
    }
}

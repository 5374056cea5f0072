/*
 * Wraps balance content under the "m" key and reads its balance, free-gift count, free-gift id and
 * package coin. Each getter returns 0 when content is null, so a message that arrived without "m"
 * reads as zeros instead of throwing a NullPointerException.
 */
package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveBalanceMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveBalanceMessageContent content;

    public LiveBalanceMessage() {
    }

    @Override
    @JsonIgnore
    public LiveBalanceMessageContent getLiveMessageContent() {
        return content;
    }

    public long getBalance() {
        return content != null ? content.balance : 0;
    }

    public long getFreeGiftCount() {
        return content != null ? content.freeGiftCount : 0;
    }

    public long getFreeGiftId() {
        return content != null ? content.freeGiftId : 0;
    }

    public long getPackageCoin() {
        return content != null ? content.packageCoin : 0;
    }
}

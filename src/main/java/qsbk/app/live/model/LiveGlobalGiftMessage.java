/*
 * Message whose "m" payload carries a gift icon and template; beyond overriding
 * getLiveMessageContent it adds no getters, so the inherited sender and text getters of
 * LiveMessage read through this payload.
 */
package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveGlobalGiftMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveGlobalGiftMessageContent content;

    public LiveGlobalGiftMessage() {
    }

    @Override
    @JsonIgnore
    public LiveGlobalGiftMessageContent getLiveMessageContent() {
        return content;
    }
}

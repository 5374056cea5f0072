/*
 * Live message whose payload under key "m" carries a gift id and a gift count; both getters return
 * 0 when no payload was received, so callers need no null check.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveNewerBindPhoneGiftMessage extends LiveMessage implements Serializable {

    @JsonProperty("m")
    @SerializedName("m")
    public LiveNewerBindPhoneGiftMessageContent content;

    @Override
    public LiveNewerBindPhoneGiftMessageContent getLiveMessageContent() {
        return content;
    }

    public long getGiftId(){
        return content != null ? content.giftId : 0;
    }

    public long getGiftCount(){
        return content != null ? content.giftCount : 0;
    }
}

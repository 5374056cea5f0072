/*
 * Signals the start of a free-gift round and exposes its gift image, duration and count. Each
 * getter returns null or 0 when the payload is missing.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.utils.ConfigInfoUtil;

public class LiveFreeGiftStartMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveFreeGiftStartMessageContent content;

    @Override
    @JsonIgnore
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }

    /**
     * The URL is not carried in the message; it is resolved by gift id through ConfigInfoUtil's
     * shared instance.
     */
    public String getGiftUrl() {
        return content != null ? ConfigInfoUtil.instance().getGiftUrlById(content.giftId) : null;
    }

    public long getDuration() {
        return content != null ? content.duration : 0;
    }

    public long getCount() {
        return content != null ? content.count : 0;
    }
}

/*
 * Announces claimable free gifts. The payload gives a gift id, count and duration, and the gift's
 * image URL is looked up from app config by that id.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.utils.ConfigInfoUtil;

public class LiveFreeGiftAvailableMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveFreeGiftAvailableMessageContent content;

    /**
     * With no payload this returns null without touching ConfigInfoUtil. Otherwise the result
     * depends on the config singleton knowing that gift id.
     */
    public String getGiftUrl() {
        return content != null ? ConfigInfoUtil.instance().getGiftUrlById(content.giftId) : null;
    }

    public long getGiftCount() {
        return content != null ? content.giftCount : 0;
    }

    public long getDuration() {
        return content != null ? content.duration : 0;
    }

    @Override
    @JsonIgnore
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }
}

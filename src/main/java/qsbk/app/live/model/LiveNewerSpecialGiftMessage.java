/*
 * Live message wrapping a special-gift payload; each getter reads one payload field and falls back
 * to null, an empty string or 0 when the payload is missing.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveNewerSpecialGiftMessage extends LiveMessage implements Serializable {

    @JsonProperty("m")
    @SerializedName("m")
    public LiveNewerSpecialGiftMessageContent content;

    @Override
    @JsonIgnore
    public LiveNewerSpecialGiftMessageContent getLiveMessageContent() {
        return content;
    }

    public String getBackgroundImage(){
        return content != null ? content.backgroundImage : null;
    }

    public String getImageResource(){
        return content != null ? content.imageResource : null;
    }

    /**
     * Returns the payload's msg field, and an empty string rather than null when there is no
     * payload.
     */
    public String getImageMd5(){
        return content != null ? content.msg : "";
    }

    public long getGiftId(){
        return content != null ? content.giftId : 0;
    }

    /**
     * Casts before dividing, so fractions are kept: a money value of 1999 gives 19.99f.
     */
    public float getMoney(){
        return content != null ? ((float) content.money/100) : 0;
    }
}

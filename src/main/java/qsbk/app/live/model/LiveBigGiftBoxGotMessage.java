/*
 * Incoming notice that someone got a large gift box. It exposes the box's description, name and
 * image.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveBigGiftBoxGotMessage extends LiveMessage implements Serializable {

    @SerializedName("m")
    @JsonProperty("m")
    public LiveBigGiftBoxGotMessageContent content;

    /**
     * Each getter returns an empty string when content is null. A null field inside non-null
     * content still comes back as null.
     */
    public String getDesc() {
        if (content != null) {
            return content.desc;
        }
        return "";
    }

    public String getName() {
        if (content != null) {
            return content.name;
        }
        return "";
    }

    public String getImage() {
        if (content != null) {
            return content.image;
        }
        return "";
    }

    @Override
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }
}

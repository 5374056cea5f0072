/*
 * Incoming beauty-filter message. It can also be built locally with a filter name and an on or off
 * flag.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveBeautyMessage extends LiveMessage implements Serializable {
    @SerializedName("m")
    @JsonProperty("m")
    public LiveBeautyMessageContent content;

    public LiveBeautyMessage() {
        super();
    }

    /**
     * Sets only filter and beauty in the new content. The caller supplies the sender and type.
     */
    public LiveBeautyMessage(long uid, int type, String filter, boolean open) {
        super(uid, type);
        content = new LiveBeautyMessageContent();
        content.filter = filter;
        content.beauty = open;
    }

    /**
     * Declared to return the common base type, so callers must cast to reach the beauty fields.
     */
    @Override
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }
}

/*
 * Incoming list of large gift boxes, with access to the whole list, the first box and the count.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LiveBigGiftBoxMessage extends LiveMessage implements Serializable {
    @SerializedName("m")
    @JsonProperty("m")
    public LiveBigGiftBoxMessageContent content;

    /**
     * An empty list is turned into null, so callers test for null only, not for emptiness.
     */
    public List<LiveBigGiftBox> getBigGiftBoxes() {
        if (content != null && content.items != null && !content.items.isEmpty()) {
            return content.items;
        }
        return null;
    }

    /**
     * Returns null whenever the list getter does, including for an empty list.
     */
    public LiveBigGiftBox getFirstBigGiftBox() {
        List<LiveBigGiftBox> items = getBigGiftBoxes();
        if (items != null && !items.isEmpty()) {
            return items.get(0);
        }
        return null;
    }

    /**
     * Unlike the list getter, this reads items directly and returns 0 for a missing content or
     * list. An empty list yields 0.
     */
    public int getNum() {
        if (content != null && content.items != null) {
            return content.items.size();
        }

        return 0;
    }
}

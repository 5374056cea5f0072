/*
 * Models a wish-list update for a live room, holding wish gift items under "m" and "wd". It checks
 * whether the list has items and whether every item reports itself as completed.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import qsbk.app.live.ui.wish.model.WishGiftItem;

/**
 * 消息说明：更新许愿
 *
 */
public class LiveWishUpdateMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveWishUpdateMessageContent content;

    @Override
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }

    public boolean isValid() {
        List<WishGiftItem> items = getWishGiftItems();
        return items != null && !items.isEmpty();
    }

    /**
     * An empty or missing list returns false rather than true, so a wish with no items never
     * counts as finished; otherwise a single incomplete item is enough to return false.
     */
    public boolean isFinished() {
        if (!isValid()) {
            return false;
        }
        for (WishGiftItem item : getWishGiftItems()) {
            if (!item.isCompleted()) {
                return false;
            }
        }
        return true;
    }

    public List<WishGiftItem> getWishGiftItems() {
        // Returns null both when the content is missing and when its list is missing.
        return content != null && content.wishGiftItems != null ? content.wishGiftItems : null;
    }

    /**
     * The wish gift items are read from the JSON key "wd" inside the "m" payload.
     */
    public static class LiveWishUpdateMessageContent extends LiveCommonMessageContent implements Serializable {
        @JsonProperty(value = "wd")
        @SerializedName("wd")
        public List<WishGiftItem> wishGiftItems;
    }
}

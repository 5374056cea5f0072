/*
 * Wraps a list of red envelopes under key "m". It exposes the first item and the item count, and
 * both getters tolerate missing content.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveRedEnvelopesMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveRedEnvelopesMessageContent content;

    public LiveRedEnvelopes getRedEnvelopes() {
        // Only the first item is returned, or null when the content or list is null or the list is
        // empty. With 3 items, getNum gives 3 while this still yields only item 0.
        return content != null && content.items != null && !content.items.isEmpty() ? content.items.get(0) : null;
    }

    public int getNum() {
        return content != null && content.items != null ? content.items.size() : 0;
    }
}

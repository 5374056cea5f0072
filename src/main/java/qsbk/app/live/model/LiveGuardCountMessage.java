/*
 * Guard-count message whose body under key "m" supplies the count.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveGuardCountMessage extends LiveMessage implements Serializable {

    @JsonProperty("m")
    @SerializedName("m")
    public LiveGuardCountMessageContent content;

    @Override
    public LiveGuardCountMessageContent getLiveMessageContent() {
        return content;
    }

    /**
     * Reads content.count directly, so it must be called only after the body has been set.
     */
    public int getGuardCount() {
        return content.count;
    }
}

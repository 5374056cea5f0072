/*
 * Wraps an activity message. The getters return safe defaults when the content under key m is
 * absent.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveActivityMessage extends LiveMessage implements Serializable {
    @SerializedName("m")
    @JsonProperty("m")
    public LiveActivityMessageContent content;

    @Override
    public LiveActivityMessageContent getLiveMessageContent() {
        return content;
    }

    public long getShowTime() {
        LiveActivityMessageContent content = getLiveMessageContent();
        // Returns 0 when there is no content, so callers need no null check.
        return content != null ? content.showTime : 0;
    }

    public String getWebUrl() {
        LiveActivityMessageContent content = getLiveMessageContent();
        // Returns an empty string rather than null when either the content or its URL is missing.
        return (content != null && content.webUrl != null) ? content.webUrl : "";
    }

}

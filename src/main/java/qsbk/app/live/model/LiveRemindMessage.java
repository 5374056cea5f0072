/*
 * Wraps a reminder made of a type and text under key "m". The same class also serves for reminders
 * built locally through create.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveRemindMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveRemindMessageContent content;

    @Override
    public LiveRemindMessageContent getLiveMessageContent() {
        return content;
    }

    public int getType() {
        return content != null ? content.type : 0;
    }

    @Override
    public String getContent() {
        // Overrides the base getContent to return the reminder text, or null when there is no
        // content.
        return content != null ? content.content : null;
    }

    public static LiveRemindMessage create(int type, String content) {
        LiveRemindMessage msg = new LiveRemindMessage();
        // Sets msgType to 105 and attaches a fresh content, so a locally built reminder reads
        // through getType and getContent like one that was received.
        msg.msgType = 105;
        msg.content = new LiveRemindMessageContent();
        msg.content.type = type;
        msg.content.content = content;
        return msg;
    }
}

/*
 * Wraps a broadcast sent when a user levels up. The getters read the message text, user id and
 * level from the nested content under key m.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GlobalBroadcastLevelUpMessage extends LiveMessage implements Serializable {

    @SerializedName("m")
    @JsonProperty("m")
    public GlobalBroadcastLevelUpMessageContent content;

    @Override
    public GlobalBroadcastLevelUpMessageContent getLiveMessageContent() {
        return content;
    }

    /**
     * None of these getters checks for null, so content must be set before any of them is called.
     */
    public String getMsg(){
        return content.msg;
    }

    public long getId(){
        return content.uid;
    }
    public int getLevel(){
        return content.level;
    }
}

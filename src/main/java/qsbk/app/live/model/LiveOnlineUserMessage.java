/*
 * Live message carrying a list of online users in its "m" payload.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LiveOnlineUserMessage extends LiveMessage implements Serializable {

    @JsonProperty("m")
    @SerializedName("m")
    public LiveOnlineUserMessageContent content;

    @Override
    public LiveOnlineUserMessageContent getLiveMessageContent() {
        return content;
    }

    /**
     * Returns null, not an empty list, when the payload is missing, so callers must check the
     * result before iterating over it.
     */
    @JsonIgnore
    public List<LiveOnlineUser> getOnlineUsers(){
        return content != null ? content.onlineUsers : null;
    }

}

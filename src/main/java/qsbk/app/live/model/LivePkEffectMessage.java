/*
 * Live message for a PK transition effect, giving the effect type, the room and the user linked to
 * the effect.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.model.User;

public class LivePkEffectMessage extends LiveMessage implements Serializable {

    @JsonProperty("m")
    @SerializedName("m")
    public LivePkEffectMessageContent content;

    /**
     * Marked transient, so Java serialization and Gson's default handling leave this field out.
     */
    public transient String animRes;

    @Override
    public LivePkEffectMessageContent getLiveMessageContent() {
        return content;
    }

    public int getType(){
        return content != null ? content.type : 0;
    }

    public long getRoomId(){
        return content != null ? content.roomId : 0;
    }

    /**
     * Converts the inherited user, then replaces its originId and origin with the payload's
     * userOriginId and userOrigin; returns null when there is no user.
     */
    public User getGiftUser() {
        LiveUser user = getUser();
        if(user!=null){
            User user2 = user.convertToUser();
            user2.originId = content.userOriginId;
            user2.origin = content.userOrigin;
            return user2;
        }
        return null;
    }

}

/*
 * Wraps bet content under "m", whose game and round ids come from LiveGameMessageContent, and
 * reads the role id, the role's bet total and the game user's id and origin. Each getter returns 0
 * when content is null, so a message without "m" reads as all zeros.
 */
package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveGameBetMessage extends LiveGameMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveGameBetMessageContent content;

    public LiveGameBetMessage() {
    }

    @Override
    @JsonIgnore
    public LiveGameBetMessageContent getLiveMessageContent() {
        return content;
    }

    public long getGameRoleBetTotal() {
        return content != null ? content.gameRoleBetTotal : 0;
    }

    public long getGameUserId() {
        return content != null ? content.gameUserId : 0;
    }

    public long getGameUserOrigin() {
        return content != null ? content.gameUserOrigin : 0;
    }

    public long getRoleId() {
        return content != null ? content.roleId : 0;
    }
}

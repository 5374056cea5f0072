package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveGameBetMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveCommonMessageContent content;

    public LiveGameBetMessage() {
    }

    @Override
    @JsonIgnore
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }
    public long gameRoleBetTotal;
    public long gameUserId;
    public long gameUserOrigin;
    public long roleId;

    public long getGameRoleBetTotal() {
        return gameRoleBetTotal;
    }

    public long getGameUserId() {
        return gameUserId;
    }

    public long getGameUserOrigin() {
        return gameUserOrigin;
    }

    public long getRoleId() {
        return roleId;
    }
}

/*
 * Reports a bet update in a crystal game round: the round id, a count, the chosen box index and an
 * avatar URL, with 0 or null when the payload is absent.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.utils.ConfigInfoUtil;

public class LiveGameCrystalBetUpdateMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveGameCrystalBetUpdateMessageContent content;

    @Override
    @JsonIgnore
    public LiveGameCrystalBetUpdateMessageContent getLiveMessageContent() {
        return content;
    }

    public long getRoundId() {
        return content != null ? content.roundId : 0;
    }

    public int getCount() {
        return content != null ? content.count : 0;
    }

    /**
     * Box index 0 is also returned for a missing payload.
     */
    public int getBoxItemIndex() {
        return content != null ? content.boxIndex : 0;
    }

    /**
     * Builds the avatar URL by passing the payload's template and avatar to
     * ConfigInfoUtil.templateReplace, and returns null without a payload.
     */
    public String getAvatar() {
        return content != null ? ConfigInfoUtil.templateReplace(content.template, content.avatar) : null;
    }
}

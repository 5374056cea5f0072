/*
 * Delivers a crystal game round's result: the round id, whether a double card applies, the gift
 * list and the sends for sides A and B. Each value is read from the typed payload, giving 0, false
 * or null when it is absent.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LiveGameCrystalResultMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveGameCrystalResultMessageContent content;

    @Override
    @JsonIgnore
    public LiveGameCrystalResultMessageContent getLiveMessageContent() {
        return content;
    }

    public long getRoundId() {
        return content != null ? content.roundId : 0;
    }

    /**
     * Only the exact value 1 counts as a double card. Any other value, or a missing payload, gives
     * false.
     */
    public boolean hasDoubleCard() {
        return content != null && content.doubleCard == 1;
    }

    public List<LiveGameCrystalResultMessageContent.LiveGameCrystalGift> getGiftList() {
        return content != null ? content.crystalGiftList : null;
    }

    /**
     * The A and B lists come from separate payload fields, and either may be null.
     */
    public List<LiveGameCrystalResultMessageContent.LiveGameCrystalSend> getGiftSendItemsOfA() {
        return content != null ? content.sendsOfA : null;
    }

    public List<LiveGameCrystalResultMessageContent.LiveGameCrystalSend> getGiftSendItemsOfB() {
        return content != null ? content.sendsOfB : null;
    }
}

/*
 * Wraps a gift message's content and exposes its fields through getters that tolerate a missing
 * "m" by returning 0, false or null, and setters that silently do nothing when content is null. It
 * also keeps a local showTime that neither Jackson (JsonIgnore) nor Java serialization (transient)
 * carries.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import qsbk.app.core.model.GiftData;
import qsbk.app.live.widget.doodle.GiftDoodlePoint;

/**
 * A gift sent in the room (6), or to all of it (56).
 */
public class LiveGiftMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveGiftMessageContent content;

    /** When this message was put on screen; local only. */
    @JsonIgnore
    private transient long showTime;

    public LiveGiftMessage() {
    }

    @Override
    @JsonIgnore
    public LiveGiftMessageContent getLiveMessageContent() {
        return content;
    }

    /**
     * Needs both content and its gift; either one null gives 0, so 0 also stands for no gift.
     */
    @JsonIgnore
    public long getGiftId() {
        return content != null && content.gift != null ? content.gift.giftId : 0;
    }

    @JsonIgnore
    public long getGiftCount() {
        return content != null ? content.giftCount : 0;
    }

    /**
     * Writes into content, so the change shows in anything sharing that content object; with null
     * content the count is dropped and getGiftCount still returns 0.
     */
    @JsonIgnore
    public void setGiftCount(long giftCount) {
        if (content != null) {
            content.giftCount = giftCount;
        }
    }

    @JsonIgnore
    public long getComboCount() {
        return content != null ? content.comboCount : 0;
    }

    @JsonIgnore
    public long getToId() {
        return content != null ? content.toUserId : 0;
    }

    /**
     * True only when groupSend is exactly 1; any other value, such as 0 or 2, counts as not
     * group-sent.
     */
    @JsonIgnore
    public boolean isGroupSend() {
        return content != null && content.groupSend == 1;
    }

    @JsonIgnore
    public int getLuckyReward() {
        return content != null ? content.luckyReward : 0;
    }

    @JsonIgnore
    public long getRoundId() {
        return content != null ? content.roundId : 0;
    }

    @JsonIgnore
    public int getSlabel() {
        return content != null ? content.slabel : 0;
    }

    @JsonIgnore
    public String getGiftContent() {
        return content != null ? content.giftContent : null;
    }

    @JsonIgnore
    public void setGiftContent(String giftContent) {
        if (content != null) {
            content.giftContent = giftContent;
        }
    }

    @JsonIgnore
    public String getGiftShowContent() {
        return content != null ? content.giftShowContent : null;
    }

    @JsonIgnore
    public void setGiftShowContent(String giftShowContent) {
        if (content != null) {
            content.giftShowContent = giftShowContent;
        }
    }

    /**
     * Null when content or its doodle is absent, so callers must check before iterating; the
     * points list itself is handed back as is.
     */
    @JsonIgnore
    public List<GiftDoodlePoint> getGiftDoodlePoints() {
        return content != null && content.doodleGift != null ? content.doodleGift.points : null;
    }

    /**
     * The PK props: the frog, the healing salve and the eraser.
     */
    @JsonIgnore
    public boolean isPkMagicGift() {
        // Goes through getGiftId, so missing content or gift yields 0 and is compared against the
        // three ids like any other value.
        long giftId = getGiftId();
        return giftId == GiftData.ID_PK_FROG || giftId == GiftData.ID_PK_HEALING_SALVE || giftId == GiftData.ID_PK_ERASE_BOTTLE;
    }

    @JsonIgnore
    public long getShowTime() {
        return showTime;
    }

    @JsonIgnore
    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }
}

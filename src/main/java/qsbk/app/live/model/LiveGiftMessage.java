package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveGiftMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveGiftMessageContent content;

    public LiveGiftMessage() {
    }

    @Override
    @JsonIgnore
    public LiveGiftMessageContent getLiveMessageContent() {
        return content;
    }
    public long showTime;

    public long getComboCount() {
        return content != null ? content.comboCount : 0;
    }

    public String getGiftContent() {
        return content != null ? content.giftContent : null;
    }

    public long getGiftCount() {
        return content != null ? content.giftCount : 0;
    }

    public int getGiftDoodlePoints() {
        return content != null ? content.giftDoodlePoints : 0;
    }

    public long getGiftId() {
        return content != null ? content.giftId : 0;
    }

    public String getGiftShowContent() {
        return content != null ? content.giftShowContent : null;
    }

    public int getLuckyReward() {
        return content != null ? content.luckyReward : 0;
    }

    public long getRoundId() {
        return content != null ? content.roundId : 0;
    }

    public long getShowTime() {
        return content != null ? content.showTime : 0;
    }

    public String getSlabel() {
        return content != null ? content.slabel : null;
    }

    public long getToId() {
        return content != null ? content.toId : 0;
    }

    public boolean isGroupSend() {
        return content != null ? content.groupSend : false;
    }

    public boolean isPkMagicGift() {
        return content != null ? content.pkMagicGift : false;
    }

    public void setShowTime(long value) {
        this.showTime = value;
    }
}

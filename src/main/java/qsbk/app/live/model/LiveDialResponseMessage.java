/*
 * Reads the server's reply to a call request. Each getter exposes one field of the "m" payload:
 * status, mic channel, both parties' ids, names, avatars and VIP levels, counts and push settings.
 * None of the getters checks content for null, so call them only after a payload has been set.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveDialResponseMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveDialResponseMessageContent content;

    public LiveDialResponseMessage() {
    }

    public long getRoundId() {
        return content.roundId;
    }

    public long getDuration() {
        return content.duration;
    }

    /**
     * The alert text comes from the payload's content field.
     */
    public String getAlert() {
        return content.content;
    }

    public String getCloseDesc() {
        return content.closeDesc;
    }

    @Override
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }

    /**
     * The dial status is the payload's type field.
     */
    public int getDialStatus() {
        return content.type;
    }

    public String getMicChannel() {
        return content.micChannel;
    }

    /**
     * Mic ids are int, while the other party ids here are long.
     */
    public int getMicAnchorId() {
        return content.micAnchorId;
    }

    public int getMicUserId() {
        return content.micUserId;
    }

    /**
     * Returns the payload's userId, paired with getUserSource.
     */
    public long getUserSourceId() {
        return content.userId;
    }

    public long getUserSource() {
        return content.userSource;
    }

    public long getAnchorId() {
        return content.anchorId;
    }

    public long getAnchorSource() {
        return content.anchorSource;
    }

    public long getCouponCount() {
        return content.couponCount;
    }

    public long getGiftCount() {
        return content.giftCount;
    }

    public String getUserSourceName() {
        return content.userName;
    }

    public String getUserSourceAvatar() {
        return content.userAvatar;
    }

    public String getAnchorName() {
        return content.anchorName;
    }

    public String getAnchorAvatar() {
        return content.anchorAvatar;
    }

    public String getLivePushUrl() {
        return content.push;
    }

    /**
     * The heart-beat status is read from the payload's status field.
     */
    public int getHeartBeatStatus() {
        return content.status;
    }

    public int getAlertType() {
        return content.alertType;
    }

    public int getCallType() {
        return content.callType;
    }

    public int getUserVip() {
        return content.userVip;
    }

    public int getAnchorVip() {
        return content.anchorVip;
    }

    public int getRetweetUserVideo() {
        return content.retweetUserVideo;
    }

    public int getPushTrigger() {
        return content.pushTrigger;
    }
}

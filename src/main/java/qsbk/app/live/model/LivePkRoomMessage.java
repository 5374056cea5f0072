/*
 * Wraps a PK room message whose payload sits under key "m" and turns that payload into answers
 * about one round: who started it, who received it, the result, scores, fog and blood effects, and
 * coupons. Every getter checks content for null first and falls back to 0, null, -1 or an empty
 * PkAnchor, so callers need no null checks of their own. The role tests match a User against one
 * side by both origin id and origin. isPkWin and getPkCoupon build on isInitiator to decide which
 * side's value applies.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.model.User;

public class LivePkRoomMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LivePkRoomMessageContent content;

    @Override
    public LivePkRoomMessageContent getLiveMessageContent() {
        return content;
    }

    public String getChannel() {
        return content != null ? content.channel : null;
    }

    public int getPkStatus() {
        return content != null ? content.pkStatus : 0;
    }

    /**
     * 判断是否开启这一轮的pk主动方
     */
    public boolean isInitiator(User user) {
        // A user counts as the initiator only when both the origin id and the origin match the
        // initiator's. The same id under another origin does not match. A null user or null
        // content gives false.
        return content != null
                && user != null
                && content.initiatorSourceId == user.getOriginId()
                && content.initiatorSource == user.getOrigin();
    }

    /**
     * 判断是否是这一轮pk的被动方
     */
    public boolean isReceiver(User user) {
        return content != null
                && user != null
                && content.receiverSourceId == user.getOriginId()
                && content.receiverSource == user.getOrigin();
    }

    public PkAnchor getInitiator() {
        // A fresh PkAnchor is returned on every call, never null. With no content its fields keep
        // their Java defaults of 0 and null, so callers cannot spot a missing message by a null
        // check.
        PkAnchor anchor = new PkAnchor();
        if (content != null) {
            anchor.anchorSource = content.initiatorSource;
            anchor.anchorId = content.initiatorSourceId;
            anchor.name = content.initiatorName;
            anchor.avatar = content.initiatorAvatar;
            // The initiator's room comes from the shared roomId field, while getReceiver reads the
            // separate receiverRoom field.
            anchor.roomId = content.roomId;
            anchor.winTime = content.initiatorWinTime;
            anchor.micId = content.initiatorMicId;
            anchor.point = content.initiatorPoint;
            anchor.visitor = content.initiatorVisitor;
            anchor.giftRanks = content.initiatorRanks;
        }
        return anchor;
    }

    public PkAnchor getReceiver() {
        PkAnchor anchor = new PkAnchor();
        if (content != null) {
            anchor.anchorId = content.receiverSourceId;
            anchor.name = content.receiverName;
            anchor.anchorSource = content.receiverSource;
            anchor.avatar = content.receiverAvatar;
            anchor.roomId = content.receiverRoom;
            anchor.winTime = content.receiverWinTime;
            anchor.micId = content.receiverMicId;
            anchor.point = content.receiverPoint;
            anchor.visitor = content.receiverVisitor;
            anchor.giftRanks = content.receiverRanks;
        }
        return anchor;
    }

    public int getPkLeftTime() {
        return content != null ? content.pkLeftTime : 0;
    }

    public int getPkResult() {
        return content != null ? content.pkResult : 0;
    }

    /**
     * 同时根据主动方和这一轮的pk结果来进行判断，是否赢了此轮
     */
    public boolean isPkWin(User user) {
        // Any user who does not match the initiator is checked against receiver_win. The method
        // therefore expects to be called for one of the two sides; for example, with pkResult 2 a
        // user on neither side also gets true.
        if (isInitiator(user)) {
            return getPkResult() == LivePkRoomMessageContent.PkResult.initiator_win;
        } else {
            return getPkResult() == LivePkRoomMessageContent.PkResult.receiver_win;
        }
    }

    public int getPkRankRefreshType() {
        return content != null ? content.refreshType : 0;
    }

    /**
     * Has no effect when content is null, so getPkRankRefreshType keeps returning 0 afterwards.
     */
    public void setPkRankRefreshType(int type) {
        if (content != null) {
            content.refreshType = type;
        }
    }

    /**
     * 当前比赛的贡献榜第一
     */
    public long getMvpUid() {
        return content != null ? content.pkMvpUid : 0;
    }

    public long getMvpSource() {
        return content != null ? content.pkMvpSource : 0;
    }

    /**
     * 主播致盲时间。-1表示无礼物效果
     */
    public int getInitiatorFogTime() {
        // -1 covers both missing content and a missing FogTime object. A FogTime that is present
        // with blindSec 0 returns 0, so "no effect" stays distinct from "zero seconds".
        return content != null && content.initiatorFogTime != null ? content.initiatorFogTime.blindSec : -1;
    }

    public int getReceiverFogTime() {
        return content != null && content.receiverFogTime != null ? content.receiverFogTime.blindSec : -1;
    }

    /**
     * 主播关闭致盲时间。-1表示无礼物效果
     */
    public int getInitiatorFogDisableTime() {
        return content != null && content.initiatorFogTime != null ? content.initiatorFogTime.snoopSec : -1;
    }

    public int getReceiverFogDisableTime() {
        return content != null && content.receiverFogTime != null ? content.receiverFogTime.snoopSec : -1;
    }

    /**
     * 主播加血时间。-1表示无礼物效果
     */
    public int getInitiatorBloodTime() {
        // Unlike the fog getters, this returns 0 rather than -1 when content is absent.
        return content != null ? content.initiatorCt : 0;
    }

    public int getReceiverBloodTime() {
        return content != null ? content.receiverCt : 0;
    }

    /**
     * 场次
     */
    public long getRoundId() {
        return content != null ? content.roundId : 0;
    }

    /**
     * 优惠券
     */
    public int getPkCoupon(User user) {
        // Coupons follow the same role split as isPkWin: a user matching the initiator gets
        // initiatorCoupon, and every other user, including null, gets receiverCoupon.
        if (isInitiator(user)) {
            return getInitiatorCoupon();
        }
        return getReceiverCoupon();
    }

    public int getInitiatorCoupon() {
        return content != null ? content.initiatorCoupon : 0;
    }

    public int getReceiverCoupon() {
        return content != null ? content.receiverCoupon : 0;
    }
}

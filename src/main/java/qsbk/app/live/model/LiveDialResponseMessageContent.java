/*
 * Dial response content for one call round: anchor and user details (id, source, name, avatar,
 * vip), status, type, call and alert types, mic channel and mic ids, push settings, duration, gift
 * and coupon counts, and closing text.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveDialResponseMessageContent extends LiveCommonMessageContent implements Serializable {
    public int alertType;
    public String anchorAvatar;
    public long anchorId;
    public String anchorName;
    public long anchorSource;
    public int anchorVip;
    public int callType;
    public String closeDesc;
    public String content;
    public long couponCount;
    public long duration;
    public long giftCount;
    public int micAnchorId;
    public String micChannel;
    public int micUserId;
    public String push;
    public int pushTrigger;
    public int retweetUserVideo;
    public long roundId;
    public int status;
    public int type;
    public String userAvatar;
    public long userId;
    public String userName;
    public long userSource;
    public int userVip;
}

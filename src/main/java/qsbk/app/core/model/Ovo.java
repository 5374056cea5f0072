/*
 * Model of a 1v1 video anchor and their room, filled by Gson and then adjusted in place.
 * Predicates read the int codes `status`, `privilegeOn` and `isLive` and the `buttonConfigs` list,
 * and they decide busy state, call type and accost/IM state. `flatMapAnchorInfo` copies fields
 * from the nested `anchor_1v1` object onto this one. `updateEntryConfig` sets the video, message
 * and accost entry flags from a separate JSON reply. Visibility getters also check the global
 * `PrefKeys` ovo switch. Identity comes from `author`, and most author getters fall back to
 * defaults when it is null.
 */
package qsbk.app.core.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import qsbk.app.core.utils.CollectionHelper;
import qsbk.app.core.utils.PrefKeys;

/**
 * ovo视频实体
 */
public class Ovo implements Serializable {

    public static final int JUMP_TYPE_PERSON = 1;
    public static final int JUMP_TYPE_SHOW_VIDEO = 2;//跳转到边看边聊

    public static final int SHOW_TYPE_LIVE = 1;
    public static final int SHOW_TYPE_VIDEO = 2;

    /**
     * Values for `status`; `isBusy` treats codes 2, 3 and 4 as busy, and `getStatusDescDivState`
     * treats 0 as offline.
     */
    public static final int ROOM_STATUS_OFFLINE = 0;//未上线
    public static final int ROOM_STATUS_ONLINE = 1;//空闲，可拨打视频
    public static final int ROOM_STATUS_ON_CALL = 2;//通话中
    public static final int ROOM_STATUS_USER_CALL = 3;//正在被用户邀请
    public static final int ROOM_STATUS_ANCHOR_CALL = 4;//主播正在邀请用户


    @SerializedName("room_id")
    public long roomId;
    public String access;
    public String location;//主播所在地
    public String state;
    /**
     * 状态说明，主要用以界面展现
     */
    @SerializedName("status_desc")
    public String statusDesc;
    /**
     * 最后在线时间说明，离线时展示
     */
    @SerializedName("last_online_desc")
    public String lastOnlineDesc;//上次在线时间说明
    @SerializedName("cover_url")
    public String coverUrl;//封面链接地址
    /**
     * 主播封面标签
     */
    @SerializedName("cover_label")
    public String coverLabel;
    public int source;
    @SerializedName("rtmp_url")
    public String rtmpLiveUrl;
    @SerializedName("hdl_live_url")
    public String hdlLiveUrl;
    public int score;
    public int status;//在线状态
    public int price;


    @SerializedName("show_video")
    public String showVideoUrl;

    @SerializedName("preview")
    public String showVideoPreviewUrl;

    @SerializedName("free_cnt")
    public int freeCardCount;//免费体验卡个数

    //ovo主播
    public User author;

    @SerializedName("free_desc")
    public String freeDesc; //自定义提示语，比如新关注3天可免费
    @SerializedName("can_free")
    public boolean canFree; //本主播用户是否可以免费看
    @SerializedName("is1v1")
    public int isOvo;//是否1v1主播
    @SerializedName("privilege_on")
    public int privilegeOn;//视频权限开关 , 0-关闭，1-开启视频，2-开启语音
    @SerializedName("privilege")
    public int privilege;//主播具备权限
    @SerializedName("audio_price")
    public int audioPrice;//语音价格

    @SerializedName("call_on_hold")
    public int callOnHold;
    @SerializedName("allow_free_card")
    public int allowFreeCardOfAnchor;

    @SerializedName("live")
    public int isLive;//是否在直播

    @SerializedName("buttons")
    public List<ButtonConfig> buttonConfigs;

    @SerializedName("jump_type")
    public int jumpType = JUMP_TYPE_PERSON;

    /**
     * Nested anchor record from the "anchor_1v1" key; its fields reach this object only through
     * `flatMapAnchorInfo`.
     */
    @SerializedName("anchor_1v1")
    public Ovo ovoAnchorInfo;

    /**
     * 入口是否可见
     */
    public boolean isVideoVisible = false;
    /**
     * 入口是否可以免费
     */
    public boolean isVideoFree = false;

    /**
     * 拥有的免费视频体验卡数目
     */
    public int videoFreeCardCount = 0;

    /**
     * 私信入口是否满足可见条件
     */
    public boolean isMessageVisible = true;

    /**
     * 私信入口是否可以免费
     */
    public boolean isMessageFree = false;

    /**
     * 拥有的免费私信体验卡数目
     */
    public int messageFreeCardCount = 0;

    /**
     * 搭讪入口是否满足可见条件
     */
    public boolean isAccostVisible = false;

    /**
     * 搭讪入口是否可以免费
     */
    public boolean isAccostFree = false;

    /**
     * 拥有的免费搭讪体验卡数目
     */
    public int accostFreeCardCount = 0;

    /**
     * 展示类型
     */
    @SerializedName("show_type")
    public int showType = SHOW_TYPE_LIVE;

    //是否设置忽略价格弹框
    public transient boolean isIgnorePriceDialog = false;
    /**
     * 是否是空对象
     */
    public boolean nullObject = false;

    /**
     * Returns an empty instance with `nullObject` set, so callers can pass a non-null placeholder
     * and test the flag instead of checking for null.
     */
    public static Ovo nullObject() {
        Ovo nullOvo = new Ovo();
        nullOvo.nullObject = true;
        return nullOvo;
    }

    public Ovo() {
    }

    public Ovo(long roomId) {
        this.roomId = roomId;
    }

    public boolean isOvoAnchor() {
        // Any one of the three suffices: `isOvo` 0 with `privilegeOn` 2 still counts as an anchor.
        return isOvo == 1 || privilege > 0 || privilegeOn > 0;
    }

    public boolean isAudioAnchor() {
        // Per the `privilegeOn` codes (1 video, 2 voice), `isAudioAnchor` accepts 2 or more, while
        // `isAudioOnly` and `isVideoOnly` below each need an exact match.
        return privilegeOn >= 2;
    }

    public boolean isAudioOnly() {
        return privilegeOn == 2;
    }

    public boolean isVideoOnly() {
        return privilegeOn == 1;
    }

    public boolean isBusy() {
        return status == 2 || status == 3 || status == 4;
    }

    public boolean isLive() {
        return isLive == 1;
    }

    public boolean isAccosted() {
        // True as soon as any button has type IM; a null or empty button list gives false.
        if (CollectionHelper.isNotNullAndEmpty(buttonConfigs)) {
            for (ButtonConfig config : buttonConfigs) {
                if (config.type == ButtonConfig.TYPE_IM) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setAccosted() {
        if (CollectionHelper.isNotNullAndEmpty(buttonConfigs)) {
            for (ButtonConfig config : buttonConfigs) {
                // Turns every accost button into an IM button in place, which makes `isAccosted`
                // report true from then on.
                if (config.type == ButtonConfig.TYPE_ACCOST) {
                    config.type = ButtonConfig.TYPE_IM;
                }
            }
        }
    }

    public boolean isAccostOrImFree() {
        if (CollectionHelper.isNotNullAndEmpty(buttonConfigs)) {
            for (ButtonConfig config : buttonConfigs) {
                // The first button that is IM or accost decides the result by its `canFree`; later
                // buttons are not checked.
                if (config.type == ButtonConfig.TYPE_IM || config.type == ButtonConfig.TYPE_ACCOST) {
                    return config.canFree == 1;
                }
            }
        }
        return false;
    }

    public void setAccostedOfEntry() {
        this.isAccostVisible = false;
        this.isAccostFree = false;
    }

    public boolean isFreeCompat() {
        boolean free = canFree;
        // Free when the server says `canFree`, when the user holds cards and the anchor accepts
        // cards (both counts above 0), or when the anchor is live. For example, `canFree` false,
        // `freeCardCount` 2 and `allowFreeCardOfAnchor` 0 with no live show gives false.
        if (freeCardCount > 0 && allowFreeCardOfAnchor > 0) {
            free = true;
        }

        if (isLive()) {
            free = true;
        }

        return free;
    }

    public String getLiveUrl() {
        String result;
        String protocol = PrefKeys.INSTANCE.getLivePlayProtocol();
        // HDL is chosen only when an HDL URL exists and the saved protocol equals "hdl", ignoring
        // case; otherwise the RTMP URL is returned, even if it is null.
        if (!TextUtils.isEmpty(hdlLiveUrl) && "hdl".equalsIgnoreCase(protocol)) {
            result = hdlLiveUrl;
        } else {
            result = rtmpLiveUrl;
        }
        return result;
    }

    public long getOrigin() {
        // With no author, origin defaults to 2 and origin id to 0 in the getter below; the string
        // forms just wrap these values.
        return author == null ? 2L : author.getOrigin();
    }

    public String getOriginStr() {
        return String.valueOf(getOrigin());
    }

    public long getOriginId() {
        return author == null ? 0 : author.getOriginId();
    }

    public String getOriginIdStr() {
        return String.valueOf(getOriginId());
    }

    public String getStatId() {
        return author == null ? "" : author.getStatId();
    }

    public String getAuthorName() {
        return author != null ? author.name : "";
    }

    public String getAuthorIntro() {
        return author != null ? author.intro : "";
    }

    public String getAuthorAvatar() {
        return author != null ? author.getAvatar() : "";
    }

    public String getStatusDescDivState() {
        // An offline room shows `lastOnlineDesc`; any other status shows `statusDesc`.
        return (status == ROOM_STATUS_OFFLINE ? lastOnlineDesc : statusDesc);
    }

    public void flatMapAnchorInfo() {
        // Copies the nested values over this object's own values, nulls included, whenever the
        // nested object exists; the other fields are left alone.
        if (ovoAnchorInfo != null) {
            freeDesc = ovoAnchorInfo.freeDesc;
            price = ovoAnchorInfo.price;
            authorExtras = ovoAnchorInfo.authorExtras;
            freeCardCount = ovoAnchorInfo.freeCardCount;
            showVideoUrl = ovoAnchorInfo.showVideoUrl;
            showVideoPreviewUrl = ovoAnchorInfo.showVideoPreviewUrl;
            canFree = ovoAnchorInfo.canFree;
        }
    }

    @SerializedName("extra")
    public List<UserExtra> authorExtras;

    @SerializedName("gallery")
    public List<Gallery> galleries;


    public boolean isVideoVisible() {
        boolean result = false;
        // The global ovo switch overrides the stored flag: when it is off, the result is false
        // whatever `isVideoVisible` holds. `isAccostVisible` below works the same way, but
        // `isMessageVisible` does not check the switch.
        if (!PrefKeys.INSTANCE.getOvoOn()) {
            result = false;
        } else {
            result = isVideoVisible;
        }
        return result;
    }

    public boolean isMessageVisible() {
        return isMessageVisible;
    }

    public boolean isAccostVisible() {
        boolean result = false;
        if (!PrefKeys.INSTANCE.getOvoOn()) {
            result = false;
        } else {
            result = isAccostVisible;
        }
        return result;
    }


    public void updateEntryConfig(JSONObject result) {
        try {
            // Each section ("call", "chat", "hit_on") updates its three fields only when that
            // section is present. A missing key inside a section reads as 0, except "show_chat",
            // which defaults to 1 and so keeps the message entry visible.
            JSONObject object = result.optJSONObject("call");
            if (object != null) {
                isVideoVisible = object.optInt("show_call") == 1;
                isVideoFree = object.optInt("can_free") == 1;
                videoFreeCardCount = object.optInt("card_num");
            }

            object = result.optJSONObject("chat");
            if (object != null) {
                isMessageVisible = object.optInt("show_chat", 1) == 1;
                isMessageFree = object.optInt("can_free") == 1;
                messageFreeCardCount = object.optInt("card_num");
            }

            object = result.optJSONObject("hit_on");
            if (object != null) {
                isAccostVisible = object.optInt("show_hit_on") == 1;
                isAccostFree = object.optInt("can_free") == 1;
                accostFreeCardCount = object.optInt("card_num");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            Ovo other = (Ovo) o;
            // Two instances are equal only through a non-null author that equals the other's
            // author, so two distinct objects that both have no author are never equal; `hashCode`
            // uses the same author.
            result = author != null && author.equals(other.author);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return author != null ? author.hashCode() : 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Ovo{");
        sb.append("name=").append(author == null ? null : author.name);
        sb.append("status=").append(status);
        sb.append(", price=").append(price);
        sb.append(", isOvo=").append(isOvo);
        sb.append(", canFree=").append(canFree);
        sb.append(", freeDesc='").append(freeDesc).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * One action button from the "buttons" list. `biz_type` selects accost (1) or IM (2) and
     * defaults to unknown (0) when absent; `can_free` 1 marks it free.
     */
    public static class ButtonConfig implements Serializable {
        public static final int TYPE_LIVE = -1;
        public static final int TYPE_UNKNOWN = 0;
        public static final int TYPE_ACCOST = 1;
        public static final int TYPE_IM = 2;
        @SerializedName("biz_type")
        public int type = TYPE_UNKNOWN;

        @SerializedName("can_free")
        public int canFree;//按钮是否可以免费
    }
}

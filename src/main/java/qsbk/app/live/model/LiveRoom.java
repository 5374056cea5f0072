/*
 * Holds what a client receives for one live room: ids, balances, status, audio info, tabs,
 * announcements, templates and the wish-gift setup. Annotated fields map through their JSON keys
 * for Jackson and Gson, and the others use their own names. isWishGift is the only logic: it
 * checks a gift id against the current wish list. toString prints just the room id.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import qsbk.app.core.model.Activity;
import qsbk.app.core.model.CustomButton;
import qsbk.app.live.ui.wish.model.WishGiftConfig;
import qsbk.app.live.ui.wish.model.WishGiftItem;

public class LiveRoom implements Serializable {
    /**
     * room id
     */
    @JsonProperty("roomID")
    @SerializedName("roomID")
    public long roomId;

    //当前房间聊天 Id
    @JsonProperty("chat_id")
    @SerializedName("chat_id")
    public long chatId;

    /**
     * 活动信息
     */
    public List<Activity> activities;

    //用户余额
    public long balance;

    //钻石-显示静态、实际余额
    @JsonProperty("package_coin")
    @SerializedName("package_coin")
    public long packageCoin;

    //距离
    public double distance;

    //装饰
    public String decor;

    @JsonProperty("room_status")
    @SerializedName("room_status")
    public LiveRoomStatus roomStatus;

    @JsonProperty("audio_info")
    @SerializedName("audio_info")
    public AudioRoom audioInfo;

    /**
     * 房间 ip
     */
    @JsonProperty("srvIP")
    @SerializedName("srvIP")
    public String serverIp;

    /**
     * 分享标题
     */
    public String title;

    @JsonProperty("livetab")
    @SerializedName("livetab")
    public List<CustomButton> liveTabs;

    /**
     * 系统公告消息
     */
    @JsonProperty("sys_msg")
    @SerializedName("sys_msg")
    public String sysMsg;

    /**
     * 系统公告消息跳转链接
     */
    @JsonProperty("sys_msg_deeplink")
    @SerializedName("sys_msg_deeplink")
    public String sysMsgDeeplink;

    /**
     * 老友活动模版
     */
    @JsonProperty("template")
    @SerializedName("template")
    public Map<String, String> templateMap;

    /**
     * 许愿礼物配置
     */
    @JsonProperty("wish_info")
    @SerializedName("wish_info")
    public WishGiftConfig wishGiftConfig;

    /**
     * pk状态，关闭时的提示文案
     */
    public String pkCloseTips;

    /**
     * Leaves every field at its default, with roomId 0, for deserializers.
     */
    public LiveRoom() {
    }

    /**
     * Builds a room known only by its id. All other fields stay null or 0 until filled.
     */
    public LiveRoom(long roomId) {
        this.roomId = roomId;
    }

    public boolean isWishGift(long giftId) {
        // hasWish is checked before getCurWish is iterated. A null config or no active wish gives
        // false.
        if (wishGiftConfig != null && wishGiftConfig.hasWish()) {
            for (WishGiftItem item : wishGiftConfig.getCurWish()) {
                // Stops at the first matching gift id, so duplicate entries in the wish list do
                // not change the result.
                if (item.getGiftId() == giftId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Prints only the id; for example, roomId 123 gives "LiveRoom@123".
        return String.format("LiveRoom@%s", roomId);
    }
}

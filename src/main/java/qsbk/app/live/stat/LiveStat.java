/*
 * Builds analytics events for live rooms, gifts, PK battles, mic links, wishes, tasks and follows,
 * and hands each one to StatServiceHelper.onEvent under a fixed event name. Most methods fill a
 * HashMap through the put helper, which ignores an empty key and turns empty strings into null,
 * then send the map. The nested Mic, Stream and PK classes write to their maps directly. Two
 * static fields carry state between calls: statGiftClick parks a private-chat gift in sImGift for
 * a later statGiftSend with a null gift to consume, and statGiftSend keeps the last send round in
 * sLastSendGiftRoundId to collapse repeated sends of one batch.
 */
package qsbk.app.live.stat;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.GiftData;
import qsbk.app.core.model.Ovo;
import qsbk.app.core.model.User;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.DecimalUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.live.model.UserTask;
import qsbk.app.live.ui.guard.GuardPayItem;
import qsbk.app.live.ui.helper.LiveHelper;
import qsbk.app.live.ui.wish.model.WishGiftItem;

/**
 * 直播间相关埋点
 */
public class LiveStat {

    /**
     * Keys of the JSON built by generateLiveClickExtraJson; they are public so that code reading
     * the string back can look values up under the same names.
     */
    public static final String KEY_LIVE_CLICK_ORIGIN = "live_click_origin";
    public static final String KEY_LIVE_CLICK_POSITION = "live_click_position";
    private static final String TAG = "LiveStat";
    /**
     * Round id of the most recent event from statGiftSend, the only method that reads or writes
     * it; it starts at 0, so the first send is compared against round 0.
     */
    private static long sLastSendGiftRoundId;

    /**
     * The icon type goes straight into the map without put, so an empty string is sent as it is
     * rather than as null.
     */
    public static void statMobileLiveTabIconClick(String iconType) {
        Map<String, Object> params = new HashMap<>();
        params.put("icon_type", iconType);
        StatServiceHelper.onEvent("mobile_first_icon_click", params);
    }

    /**
     * Packs origin and position into a JSON object string: origin "home" with position 2 gives an
     * object holding live_click_origin "home" and live_click_position 2. HashMap gives no key
     * order, so readers must fetch values by key.
     */
    public static String generateLiveClickExtraJson(String origin, int position) {
        Map<String, Object> json = new HashMap<>();
        json.put(KEY_LIVE_CLICK_ORIGIN, origin);
        json.put(KEY_LIVE_CLICK_POSITION, position);
        return new JSONObject(json).toString();
    }

    public static void statLiveVisible(String origin,
                                       CommonVideo video,
                                       int position) {
        // While the recommended-follow flag in PrefKeys is set, no exposure event is sent at all;
        // only a debug line is logged.
        if (PrefKeys.INSTANCE.getRcmdFollow()) {
            StatServiceHelper.d(TAG, "statLiveVisible: isRcmdFollowShowing is true, return");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // The room type comes from isAudioRoom on the video, not from a string argument as in the
        // gift and message methods.
        put(params, "room_type", video.isAudioRoom() ? "语音" : "live直播");
        put(params, "anchor_level", video.getAuthorAnchorLevel());
        put(params, "anchor_id", video.getAuthorId());
        put(params, "anchor_name", video.getAuthorName());
        put(params, "actual_number", (int) video.getActualVisitorsCount());
        put(params, "show_number", video.getVisitorsCountInt());
        put(params, "copy", video.getContent());
        put(params, "is_pk", video.isInPk() ? "yes" : "no");
        put(params, "show_area", video.location);
        // Position is clamped to at least 1 and sent as a string: 0 or -1 become "1", and 4 stays
        // "4".
        put(params, "position", "" + Math.max(1, position));
        put(params, "origin", origin);
        StatServiceHelper.onEvent("mobile_live_room_expose", params);
    }

    /**
     * Shorthand that reports position 1.
     */
    public static void statLiveVisit(String origin, CommonVideo video, boolean isDynamic) {
        statLiveVisit(origin, video, isDynamic, 1);
    }

    public static void statLiveVisit(String origin, CommonVideo video, boolean isDynamic, int pos) {
        Map<String, Object> params = new HashMap<>();
        put(params, "anchor_level", video.getAuthorAnchorLevel());
        put(params, "anchor_id", video.getAuthorId());
        put(params, "anchor_name", video.getAuthorName());
        put(params, "actual_number", (int) video.getActualVisitorsCount());
        put(params, "show_number", video.getVisitorsCountInt());
        // Status 0 is checked first, so an ended room is never reported as PK, even when isDynamic
        // is true. Otherwise either isDynamic or an active PK gives "PK".
        put(params, "live_status", video.status == 0 ? "直播已结束" : (isDynamic || video.isInPk()) ? "PK" : "日常直播");
        put(params, "position", "" + Math.max(1, pos));
        put(params, "origin", origin);
        put(params, "room_type", video.isAudioRoom() ? "语音" : "live直播");
        StatServiceHelper.onEvent("mobile_live_page_visit", params);
    }

    public static void statLiveClick(String origin,
                                     CommonVideo video, boolean isDynamic,
                                     int position) {
        Map<String, Object> params = new HashMap<>();
        put(params, "anchor_id", video.getAuthorId());
        put(params, "room_type", video.isAudioRoom() ? "语音" : "live直播");
        put(params, "anchor_name", video.getAuthorName());
        put(params, "anchor_level", video.getAuthorAnchorLevel());
        // room_status reflects only isDynamic, while the PK state goes separately into is_pk.
        put(params, "room_status", isDynamic ? "动态" : "静态");
        put(params, "actual_number", (int) video.getActualVisitorsCount());
        put(params, "show_number", video.getVisitorsCountInt());
        put(params, "copy", video.getContent());
        put(params, "is_pk", video.isInPk() ? "yes" : "no");
        put(params, "show_area", video.location);
        put(params, "position", "" + Math.max(1, position));
        put(params, "origin", origin);
        StatServiceHelper.onEvent("mobile_live_room_click", params);
    }

    /**
     * Sends nothing when the anchor fails User.isLegal or the gift is null. Only the room type
     * "audio" maps to the voice-room label; any other value, null included, gets the live-room
     * label.
     */
    public static void statLiveRoomGiftSend(User anchorInfo,
                                            long pkAnchorId,
                                            long roomId,
                                            String roomType,
                                            long extraId,
                                            GiftData gift) {
        if (!User.isLegal(anchorInfo)) {
            return;
        }
        if (gift == null) {
            return;
        }
        statGiftSend(TextUtils.equals(roomType, "audio") ? "语音间" : "直播间", roomId, anchorInfo, pkAnchorId, gift);
    }

    public static void statGiftSend(String roomType, long roomId, User anchor,
                                    long pkId, GiftData gift) {
        // In private chat the caller may pass a null gift. The gift parked earlier by
        // statGiftClick is then used and cleared, so one click feeds at most one send; with
        // nothing parked, nothing is sent.
        if (TextUtils.equals(roomType, "私聊") && gift == null) {
            if (sImGift != null) {
                gift = sImGift;
                sImGift = null;
            } else {
                StatServiceHelper.d(TAG, "statGiftSend: im, gift is null, return");
                return;
            }
        }

        Map<String, Object> params = new HashMap<>();

        put(params, "gift_place", roomType);
        put(params, "round_id", "" + gift.sendGiftRoundId);
        put(params, "is_continue", gift.sendGiftIsContinue ? "yes" : "no");
        put(params, "room_id", "" + roomId);
        put(params, "anchor_name", anchor.name);
        put(params, "anchor_id", anchor.getOriginIdStr());
        // With no PK opponent (pkId 0 or less) the key is still stored, with a null value, because
        // put passes non-string values through unchanged.
        put(params, "pkanchor_id", pkId > 0 ? pkId : null);
        put(params, "is_pk", pkId > 0 ? "yes" : "no");
        put(params, "gift_name", gift.getName());
        put(params, "gift_id", "" + gift.getId());
        // 同一批次的连续发送只按 1 个计
        int giftNumber = (gift.sendGiftNumber > 1 && gift.sendGiftRoundId == sLastSendGiftRoundId) ? 1 : gift.sendGiftNumber;
        // Worked case for the round rule: round 7 with sendGiftNumber 10 after a previous send in
        // round 7 counts 1 and gets "手动"; after a send in round 6 it counts 10 and gets "自动". A
        // sendGiftNumber of 1 always counts 1.
        put(params, "gift_number", giftNumber);
        put(params, "operate_type", (giftNumber == 1) ? "手动" : "自动");
        // money_amount is the converted price from getGiftPrice times the counted number, and
        // diamonds_cost is the raw price times it: price 50 with 3 counted gives 15.0 and 150.
        // diamonds_earn instead multiplies the price by sendGiftLuckyReward, truncated to int.
        put(params, "money_amount", (float) (getGiftPrice(gift) * giftNumber));
        put(params, "diamonds_cost", (int) (gift.getPrice() * giftNumber));
        put(params, "diamonds_earn", (int) (gift.getPrice() * gift.sendGiftLuckyReward));
        String desc = gift.getDesc();
        // The crystal-game flag is checked before the wish flag, so a gift flagged both ways is
        // labelled as crystal game; with neither flag the gift's own description is kept.
        if (gift.isSendInCrystal == 1) {
            desc = "水晶游戏";
        } else if (gift.isSendInWish) {
            desc = "心愿礼物";
        }
        put(params, "gift_label", desc);
        put(params, "gift_position", gift.sendGiftPosition);
        put(params, "gift_type", getGiftType(gift.sendGiftCategory));

        StatServiceHelper.onEvent("mobile_gift_send_click", params);
        // Recording the round and resetting the gift's stat fields come after the event is sent,
        // because the parameters above read those fields; the next call compares its round against
        // this one.
        sLastSendGiftRoundId = gift.sendGiftRoundId;
        gift.resetSendGiftStatFields(true);
    }

    /**
     * Room id and anchor are read from LiveHelper's current living room at call time instead of
     * being passed in.
     */
    public static void statGiftClick(int category, int position, GiftData gift) {
        Map<String, Object> params = new HashMap<>();
        put(params, "room_id", "" + LiveHelper.getLivingRoomId());
        put(params, "anchor_name", LiveHelper.getLivingAnchorName());
        put(params, "anchor_id", "" + LiveHelper.getLivingAnchorId());
        put(params, "gift_name", gift.getName());
        put(params, "gift_id", gift.getId());
        put(params, "gift_position", "" + position);
        put(params, "gift_label", gift.getDesc());
        put(params, "gift_status", gift.isUnlocked ? "已解锁" : "未解锁"); // 已解锁 / 未解锁
        put(params, "gift_type", getGiftType(category));
        put(params, "gift_place", gift.sendGiftPlace);

        StatServiceHelper.onEvent("mobile_gift_icon_click", params);
        // A private-chat gift is parked in sImGift with its fields left intact, because
        // statGiftSend reads them when it later consumes the gift. Any other gift has its stat
        // fields reset at once. A second private-chat click before a send replaces the parked
        // gift.
        if (TextUtils.equals(gift.sendGiftPlace, "私聊")) {
            sImGift = gift;
        } else {
            gift.resetSendGiftStatFields(false);
        }
    }

    /**
     * Returns the gift price in money units through formatMoneyUnit.
     */
    private static double getGiftPrice(GiftData gift) {
        // 点数除以 10 得到金额
        return formatMoneyUnit(gift.getPrice());
    }

    /**
     * Divides the point count by 10 using a BigDecimal built from the decimal string, keeping two
     * places and rounding toward zero: 1999 gives 199.9, 7 gives 0.7, -15 gives -1.5. A whole
     * number divided by 10 has at most one decimal place, so the rounding never drops digits.
     */
    public static double formatMoneyUnit(long price) {
        BigDecimal b1 = new BigDecimal(String.valueOf(price));
        BigDecimal b2 = new BigDecimal("10");
        return b1.divide(b2, 2, RoundingMode.DOWN).doubleValue();
    }

    public static void statActivityClick(long roomId, User anchorInfo) {
        Map<String, Object> params = new HashMap<>();
        // A room id of 0 or less becomes an empty string, which put stores as null.
        put(params, "room_id", roomId > 0 ? ("" + roomId) : "");
        put(params, "anchor_id", anchorInfo.getOriginId());
        put(params, "anchor_name", anchorInfo.getName());
        StatServiceHelper.onEvent("mobile_live_window_click", params);
    }

    public static void statStartLive(User user, boolean isFirst, String roomTitle) {
        Map<String, Object> params = new HashMap<>();
        put(params, "anchor_id", user.getOriginId());
        put(params, "anchor_name", user.getName());
        put(params, "is_first", isFirst ? "yes" : "no");
        put(params, "room_title", roomTitle);
        StatServiceHelper.onEvent("mobile_anchor_start_click", params);
    }

    /**
     * The three values are sent as given; empty status or quality strings become null through put.
     */
    public static void statSpeedTest(long testTime, String status, String low) {
        Map<String, Object> params = new HashMap<>();
        put(params, "test_time", testTime);
        put(params, "test_status", status);
        put(params, "live_quality", low);
        StatServiceHelper.onEvent("mobile_trtc_test_result", params);

    }

    /**
     * lengthTime is divided by 60 and rounded half-up to three places: 90 gives 1.5, 100 gives
     * 1.667. preTime and likeCount are cast to int, and price is sent as a float with no unit
     * conversion.
     */
    public static void statEndLive(User user, long lengthTime, long preTime, long price, long likeCount) {
        Map<String, Object> params = new HashMap<>();
        put(params, "anchor_id", user.getOriginId());
        put(params, "anchor_name", user.getName());
        float v = lengthTime * 1.0f / 60;
        float duration = (float) DecimalUtils.formatDecimal(v, 3, RoundingMode.HALF_UP);
        put(params, "live_duration", duration);
        put(params, "view_amount", (int) preTime);
        put(params, "money_amount", (float) price);
        put(params, "like_amount", (int) likeCount);
        StatServiceHelper.onEvent("mobile_anchor_end_click", params);
    }

    /**
     * diamonds_cost is the package price as stored on the item, with no conversion.
     */
    public static void statGuard(User anchor, GuardPayItem item) {
        Map<String, Object> params = new HashMap<>();
        put(params, "anchor_id", anchor.getOriginId());
        put(params, "anchor_name", anchor.getName());
        put(params, "diamonds_cost", item.price);
        // guard_type joins the month count with a fixed suffix, so 3 becomes "3个月套餐".
        put(params, "guard_type", item.month + "个月套餐");
        StatServiceHelper.onEvent("mobile_guard_open_click", params);

    }

    /**
     * Only cycleType 1 is reported with the newbie label; every other value, 0 included, is
     * reported as daily. task_id is filled from task.type.
     */
    public static void statDrawUserTaskReward(UserTask task) {
        Map<String, Object> params = new HashMap<>();
        //1	任务类型：task_type；	新手任务/ 日常任务
        put(params, "task_type", task.cycleType == 1 ? "新手任务" : "日常任务");
        //2	任务奖励：task_reward；	（描述）
        put(params, "task_reward", task.desc);
        //3	任务内容：task_content；（标题）
        put(params, "task_content", task.title);
        //4	任务效果码：task_id；
        put(params, "task_id", task.type);
        StatServiceHelper.onEvent("mobile_task_finish_click", params);
    }

    /**
     * Non-string values go in as given, null included, so a key can be present with a null value.
     * A null map makes the call do nothing.
     */
    public static void put(Map<String, Object> params, String key, Object value) { // 空 key 忽略，空字符串记为 null
        if (params == null || TextUtils.isEmpty(key)) {
            return;
        }
        if (value instanceof String) {
            String str = (String) value;
            if (TextUtils.isEmpty(str)) {
                params.put(key, null);
            } else {
                params.put(key, value);
            }
        } else {
            params.put(key, value);
        }
    }

    /**
     * Private-chat gift parked by statGiftClick, then consumed and cleared by the next
     * private-chat statGiftSend that receives a null gift; it holds the gift object itself.
     */
    private static GiftData sImGift;

    public static void statOvoShowListVisit(boolean isSlide, Ovo ovo) {
        // Sends nothing when the video or its author is missing.
        if (ovo == null || ovo.author == null) {
            StatServiceHelper.d(TAG, "statOvoShowListVisit: ovo or anchor is null, return");
            return;
        }
        User authorInfo = ovo.author;

        Map<String, Object> params = new HashMap<>();
        put(params, "video_origin", isSlide ? "上下滑" : "列表进入");
        put(params, "anchor_name", authorInfo.getName());
        put(params, "anchor_id", authorInfo.getOriginIdStr());
        StatServiceHelper.onEvent("mobile_social_video_visit", params);
    }

    /**
     * Wish-gift events; most send a fixed event name with no parameters.
     */
    public static class WishGift {

        public static void statMobileWishSetClick() {
            StatServiceHelper.onEvent("mobile_wish_set_click");
        }

        public static void statMobileWishIconClick() {
            StatServiceHelper.onEvent("mobile_wish_icon_click");
        }

        public static void statMobileWishAssistClick() {
            StatServiceHelper.onEvent("mobile_wish_help_click");
        }

        public static void statMobileWishMakeClick() {
            StatServiceHelper.onEvent("mobile_wish_set_finish");
        }

        /**
         * Nothing is sent for a null item or one that is not yet completed. The gift is looked up
         * by id in the config; when the lookup fails, the name is null and the price counts as 0.
         */
        public static void statMobileWishFinishClick(WishGiftItem item) {
            if (item == null) {
                return;
            }
            if (!item.isCompleted()) { // 未完成时不统计
                return;
            }
            GiftData gift = ConfigInfoUtil.instance().getGiftDataById(item.getGiftId());
            Map<String, Object> params = new HashMap<>();
            put(params, "diamonds_earn", item.getInValidStr());
            put(params, "gift_name", gift != null ? gift.getName() : null);
            put(params, "gift_id", item.getGiftId());
            put(params, "gift_number", item.getGoalCount());
            put(params, "diamonds_earn", (int)((gift != null ? gift.getPrice() : 0) * item.getGoalCount()));
            StatServiceHelper.onEvent("mobile_wish_finish_click", params);
        }

        public static void statMobileWishAssistPageExpose(int origin) {
            Map<String, Object> params = new HashMap<>();
            // Only origin 1 and origin 2 have labels; any other value yields an empty string,
            // which put turns into null.
            put(params, "origin", origin == 1 ? "心愿icon" : origin == 2 ? "对话框" : "");
            StatServiceHelper.onEvent("mobile_wish_page_expose", params);

        }

    }

    /**
     * Level-unlock exposure and click events, each with a fixed name and no parameters.
     */
    public static class UserUpgrade {

        public static void statMobileUserUpgradeExpose() {
            StatServiceHelper.onEvent("mobile_level_unlock_expose");
        }

        public static void statMobileUserUpgradeClick() {
            StatServiceHelper.onEvent("mobile_level_unlock_click");
        }
    }

    /**
     * Uses the onEvent overload that takes one key and value instead of a map.
     */
    public static void statGenderChoose(boolean isMale) {
        StatServiceHelper.onEvent(
                "mobile_guide_sex_click",
                "sex_choose", isMale ? "男" : "女"
        );
    }

    public static void statGenderDialog() {
        StatServiceHelper.onEvent("mobile_guide_sex_expose");
    }

    public static void statFollow(User user, String origin) {
        // Requires a logged-in current user and a target that passes User.isLegal and is not the
        // current user.
        if (UserInfoProviderHelper.getUser() == null) {
            StatServiceHelper.d(TAG, "onFollowEvent: me is null, return");
            return;
        }
        if (!User.isLegal(user)) {
            return;
        }
        if (user.isMe()) {
            return;
        }
        // Only the followed state is reported, so a call made while the target is not followed,
        // such as after an unfollow, sends nothing.
        if (user.isFollow()) {
            Map<String, Object> params = new HashMap<>();
            put(params, "follow_origin", origin);
            put(params, "follow_id", user.getOriginIdStr());
            put(params, "follow_name", user.getName());
            StatServiceHelper.onEvent("mobile_follow_button_click", params);
        }
    }

    /**
     * Nothing is sent for a user failing User.isLegal; the anchor fields come from that user, and
     * the room id is sent as a string.
     */
    public static void statLiveRoomSendMessage(User user,
                                               long roomId,
                                               String roomType,
                                               long extraId,
                                               String content,
                                               int showType,
                                               boolean isKeyboard) {
        if (!User.isLegal(user)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        put(params, "anchor_id", user.getOriginIdStr());
        put(params, "anchor_name", user.name);
        put(params, "room_id", String.valueOf(roomId));
        put(params, "send_type", isKeyboard ? "打字输入" : "快捷输入");
        put(params, "show_type", getLiveMessageShowType(showType));
        put(params, "room_type", TextUtils.equals("audio", roomType) ? "语音" : "live直播");
        put(params, "content", content);

        StatServiceHelper.onEvent("mobile_live_speak_click", params);
    }

    /**
     * Same guard as the message event: a user failing User.isLegal sends nothing.
     */
    public static void statLiveRoomDuration(User user,
                                            long roomId,
                                            String roomType,
                                            long extraId,
                                            long lengthTime,
                                            String extra,
                                            int position,
                                            int preCacheTimes) {
        if (!User.isLegal(user)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        put(params, "anchor_id", user.getOriginIdStr());
        put(params, "anchor_name", user.name);
        put(params, "room_id", String.valueOf(roomId));
        put(params, "room_type", TextUtils.equals("audio", roomType) ? "语音" : "live直播");

        // Milliseconds become seconds rounded half-up to three places: 12345 gives 12.345.
        float duration = (float) DecimalUtils.formatDecimal(lengthTime * 1.0f / 1000, 3, RoundingMode.HALF_UP);
        put(params, "watch_duration", duration);
        put(params, "origin", extra);
        put(params, "position", String.valueOf(position));
        put(params, "cache_times", preCacheTimes);
        StatServiceHelper.onEvent("mobile_live_room_time", params);
    }

    /**
     * Show types 1 and 3 have their own labels; any other value, 2 included, is reported as
     * normal.
     */
    private static String getLiveMessageShowType(int showType) {
        switch (showType) {
            case 1:
                return "弹幕";
            case 3:
                return "全站大喇叭";
        }
        return "正常";
    }

    /**
     * Only the extras "video" and "1v1" produce an event, each under its own place label.
     * statGiftSend then gets pkId 0, so is_pk is "no" and pkanchor_id is null.
     */
    public static void statSendGift(User user, long roomId, GiftData gift, String extra) {
        if (user == null || gift == null) {
            return;
        }
        String positionStr = null;
        if (TextUtils.equals("video", extra)) {
            positionStr = "短视频观看";
        } else if (TextUtils.equals("1v1", extra)){
            positionStr = "1v1";
        }
        if (!TextUtils.isEmpty(positionStr)) {
            statGiftSend(positionStr, roomId, user, 0, gift);
        }
    }

    public static void statMessageTriggerTipsDialog(boolean isGreetTrigger) {
        Map<String, Object> params = new HashMap<>();
        put(params, "window_type", isGreetTrigger ? "搭讪弹窗" : "私聊弹窗");
        StatServiceHelper.onEvent("mobile_tips_window_expose", params);
    }

    /**
     * Both flags pick between two fixed labels, one for the window and one for the button pressed.
     */
    public static void statMessageTriggerTipsClick(boolean isGreetTrigger, boolean isNowTrigger) {
        Map<String, Object> params = new HashMap<>();
        put(params, "window_type", isGreetTrigger ? "搭讪弹窗" : "私聊弹窗");
        put(params, "button_type", isNowTrigger ? "马上开启" : "暂不开启");
        StatServiceHelper.onEvent("mobile_tips_window_click", params);
    }

    /**
     * Category 5 and any value not listed give an empty string, which put records as null.
     */
    public static String getGiftType(int cate) {
        switch (cate) {
            case 1:
                return "经典";
            case 2:
                return "趣味";
            case 3:
                return "特权";
            case 6:
                return "背包";
            case 4:
                return "活动";
            default:
                return "";
        }
    }

    /**
     * Mic-link events: create, invite, accept, start and end.
     */
    public static class Mic {

        /**
         * Annotation type used only to hold two string constants; its fields are implicitly static
         * and final.
         */
        private @interface linkRole {
            String host = "主播";
            String normal = "普通用户";
        }

        private static final String mobile_link_create_click = "mobile_link_create_click";
        private static final String mobile_link_invite_expose = "mobile_link_invite_expose";
        private static final String mobile_link_accept_click = "mobile_link_accept_click";
        private static final String mobile_link_start_click = "mobile_link_start_click";
        private static final String mobile_link_end_click = "mobile_link_end_click";
        private static final String param_link_role = "link_role";
        private static final String param_link_duration = "link_duration";


        public static void statMobileLinkCreateClick() {
            StatServiceHelper.onEvent(mobile_link_create_click);
        }

        public static void statMobileLinkInviteExpose() {
            StatServiceHelper.onEvent(mobile_link_invite_expose);
        }

        public static void statMobileLinkAcceptClick() {
            StatServiceHelper.onEvent(mobile_link_accept_click);
        }

        /**
         * Writes straight into the map, so the role is always one of the two constants.
         */
        public static void statMobileLinkStartClick(boolean isHost) {
            Map<String, Object> params = new HashMap<>();
            params.put(param_link_role, isHost ? linkRole.host : linkRole.normal);
            StatServiceHelper.onEvent(mobile_link_start_click, params);
        }

        /**
         * The duration is sent as given, with no unit conversion.
         */
        public static void statMobileLinkEndClick(boolean isHost, long duration) {
            Map<String, Object> params = new HashMap<>();
            params.put(param_link_role, isHost ? linkRole.host : linkRole.normal);
            params.put(param_link_duration, duration);
            StatServiceHelper.onEvent(mobile_link_end_click, params);
        }

    }


    public static class Stream {


        private static final String mobile_live_stream_time = "mobile_live_stream_time";

        /**
         * is_ok is taken from isCache, "yes" when true and "no" otherwise.
         */
        public static void statMobileLiveStreamTime(long loadTime, boolean isCache) {
            Map<String, Object> params = new HashMap<>();
            params.put("load_time", loadTime);
            params.put("is_ok", isCache ? "yes" : "no");
            StatServiceHelper.onEvent(mobile_live_stream_time, params);
        }
    }

    /**
     * PK events from the icon click through to the end of a battle.
     */
    public static class PK {

        private static final String mobile_pk_icon_click = "mobile_pk_icon_click";
        private static final String mobile_pk_create_click = "mobile_pk_create_click";
        private static final String mobile_pk_invite_expose = "mobile_pk_invite_expose";
        private static final String mobile_pk_accept_click = "mobile_pk_accept_click";
        private static final String mobile_pk_start_click = "mobile_pk_start_click";
        private static final String mobile_pk_end_click = "mobile_pk_end_click";

        private static final String param_pk_type = "pk_type";
        private static final String param_pk_result = "pk_result";
        private static final String param_pk_duration = "pk_duration";
        private static final String param_pk_id = "pk_id";
        private static final String param_pk_coupon = "pk_coupon";
        private static final String param_pk_end_type = "end_type";

        public static void statPkIconClick() {
            StatServiceHelper.onEvent(mobile_pk_icon_click);
        }

        public static void statPkCreateClick(String pkType) {
            Map<String, Object> params = new HashMap<>();
            params.put(param_pk_type, pkType);
            StatServiceHelper.onEvent(mobile_pk_create_click, params);
        }

        public static void statPkInviteExpose() {
            StatServiceHelper.onEvent(mobile_pk_invite_expose);
        }

        public static void statPkAcceptClick() {
            StatServiceHelper.onEvent(mobile_pk_accept_click);
        }

        /**
         * Unlike the outer methods, these write to the map directly, so an empty or null pkType is
         * sent unchanged instead of passing through put.
         */
        public static void statPkStartClick(String pkType, long pkId) {
            Map<String, Object> params = new HashMap<>();
            params.put(param_pk_type, pkType);
            params.put(param_pk_id, pkId);
            StatServiceHelper.onEvent(mobile_pk_start_click, params); // PK开始埋点
        }

        /**
         * A win maps to "win" and a loss to "defeat", and isForceEnd picks between the
         * early-hangup and natural-end labels. Coupon and duration go in as raw numbers.
         */
        public static void statPkEndEClick(String pkType, long pkId, boolean win, int coupon, long duration, boolean isForceEnd) {
            Map<String, Object> params = new HashMap<>();
            params.put(param_pk_type, pkType);
            params.put(param_pk_id, pkId);
            params.put(param_pk_result, win ? "win" : "defeat");
            params.put(param_pk_coupon, coupon);
            params.put(param_pk_duration, duration);
            params.put(param_pk_end_type, isForceEnd ? "提前挂断" : "自然结束");
            StatServiceHelper.onEvent(mobile_pk_end_click, params);
        }
    }
}

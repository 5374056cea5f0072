/*
 * Sends analytics events for the live-stream games through StatServiceHelper. statGameIconClick
 * turns a game type id or name into two kinds of event: an icon click, only when entered from the
 * game page, and a page visit for that game tagged with the entrance. statStone and statBox build
 * a parameter map with LiveStat.put and send nothing when a needed argument is null. statStone
 * also computes expected earnings from the configured gift price.
 */
package qsbk.app.live.stat;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.GiftData;
import qsbk.app.core.model.User;
import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.utils.ConfigInfoUtil;

/**
 *mobile_live_game_click
 *mobile_pk_tool_click
 *mobile_stone_page_visit
 *mobile_spin_page_visit
 *mobile_stone_game_click
 *mobile_box_page_visit
 *mobile_box_game_click
 *mobile_game_page_visit   访问游戏专区
 */
public final class GameStat {

    /**
     * Tag for the debug messages logged when an event is skipped.
     */
    private static final String TAG = "GameStat";

    /// 游戏入口点击
    public static void statGameEntryClick() {
        StatServiceHelper.onEvent("mobile_live_game_click");
    }

    public static void statGamePageVisit() {
        StatServiceHelper.onEvent("mobile_game_page_visit");
    }

    /**
     * 1026 maps to mining, 1024 to the treasure box and 1027 to the crystal box. Any other id
     * leaves name null, so the overload below returns without sending anything.
     */
    public static void statGameIconClick(long gameType, String gameEntrance) {
        String name = null;
        if (gameType == 1026L)
            name = "挖矿";
        else if (gameType == 1024L)
            name = "宝箱";
        else if (gameType == 1027L)
            name = "水晶盒";
        statGameIconClick(name, gameEntrance);
    }
    /**
     * Defaults the entrance to the game page, so this path also sends the icon-click event.
     */
    public static void statGameIconClick(String name) {
        statGameIconClick(name, "游戏页");
    }

    /// 游戏专区点击
    public static void statGameIconClick(String name, String gameEntrance) {
        // Names outside the five known games send nothing at all.
        if (TextUtils.isEmpty(name))
            return;

        if ("挖矿".equals(name) || "宝箱".equals(name) || "幸运转盘".equals(name) || "城堡".equals(name) || "水晶盒".equals(name)) {
            // For example, treasure box from the game page sends mobile_game_icon_click with
            // game_type set to that name. It also sends mobile_box_page_visit with game_origin set
            // to the game page. From any other entrance, only the visit event is sent.
            if (TextUtils.equals("游戏页", gameEntrance)) {
                StatServiceHelper.onEvent("mobile_game_icon_click", "game_type", name);
            }

            if ("挖矿".equals(name)) {
                statStonePageVisit(gameEntrance);
            } else if ("宝箱".equals(name)) {
                statBoxPageVisit(gameEntrance);
            } else if ("幸运转盘".equals(name)) {
                statSpinPageVisit(gameEntrance);
            } else if ("城堡".equals(name)) {
                statCastlePageVisit(gameEntrance);
            } else if ("水晶盒".equals(name)) {
                statCrystalPageVisit(gameEntrance);
            }
        }
    }

    /// 挖矿
    public static void statStonePageVisit(String gameEntrance) {
        StatServiceHelper.onEvent("mobile_stone_page_visit", "game_origin", gameEntrance);
    }
    /**
     * Overload for callers that build their own parameter map.
     */
    public static void statStonePageVisit(Map<String, Object> parameters) {
        StatServiceHelper.onEvent("mobile_stone_page_visit", parameters);
    }

    /// 幸运转盘
    public static void statSpinPageVisit(String gameEntrance) {
        StatServiceHelper.onEvent("mobile_spin_page_visit", "game_origin", gameEntrance);
    }

    /// 城堡
    public static void statCastlePageVisit(String gameEntrance) {
        StatServiceHelper.onEvent("mobile_castle_page_visit", "game_origin", gameEntrance);
    }
    /// 水晶盒
    public static void statCrystalPageVisit(String gameEntrance) {
        StatServiceHelper.onEvent("mobile_crystal_page_visit", "game_origin", gameEntrance);
    }

    /// 宝箱
    public static void statBoxPageVisit(String gameEntrance) {
        StatServiceHelper.onEvent("mobile_box_page_visit", "game_origin", gameEntrance);
    }

    // region Stone

    /**
     * 挖矿点击记录
     */
    public static void statStone(User user, String stoneType, int position, long diamondsSpent, long giftId,
                                 String giftName, String diggingId, int giftCount, String up) {
        // Without an anchor, the method logs a debug line and sends no event.
        if (user == null) {
            StatServiceHelper.d(TAG, "statStone: anchor is null, return");
            return;
        }

        Map<String, Object> parameters = new HashMap<>();
        LiveStat.put(parameters, "anchor_id", user.getOriginIdStr());
        LiveStat.put(parameters, "anchor_name", user.getName());
        LiveStat.put(parameters, "stone_type", stoneType);
        // Position and gift id are sent as strings, while the diamond cost and the gift count stay
        // numeric.
        LiveStat.put(parameters, "stone_position", position + "");
        LiveStat.put(parameters, "diamonds_cost", diamondsSpent);
        LiveStat.put(parameters, "gift_id", giftId + "");
        LiveStat.put(parameters, "gift_name", giftName);
        LiveStat.put(parameters, "game_id", diggingId);
        LiveStat.put(parameters, "gift_number", giftCount);
        LiveStat.put(parameters, "stone_area", up);

        // 预计赚钻
        long diamondsEarn = 0L;
        // Expected earnings equal the gift's configured price times the count; price 10 with count
        // 3 gives 30. A gift id with no config entry leaves 0.
        GiftData giftData = ConfigInfoUtil.instance().getGiftDataById(giftId);
        if (giftData != null) {
            diamondsEarn = giftData.getPrice() * giftCount;
        }

        LiveStat.put(parameters, "diamonds_earn", diamondsEarn);
        StatServiceHelper.onEvent("mobile_stone_game_click", parameters);
    }

    /**
     * 挖矿区域曝光记录
     */
    public static void statMiningPageExpose(String up) {
        StatServiceHelper.onEvent("mobile_stone_area_expose", "stone_area", up);
    }

    // endregion

    // region box

    /**
     * 宝箱点击记录
     */
    public static void statBox(User anchor, boolean isGold, int position, float costDiamonds,
                               GiftData giftData, long diamondsEarn, String gameId, int gameTimes, int giftCount) {
        if (anchor == null) {
            StatServiceHelper.d(TAG, "statBox: anchor is null, return");
            return;
        }

        // Gift data is needed because its id and name fill the gift fields below.
        if (giftData == null) {
            StatServiceHelper.d(TAG, "statBox: gift is null, return");
            return;
        }

        Map<String, Object> parameters = new HashMap<>();
        LiveStat.put(parameters, "anchor_id", anchor.getOriginIdStr());
        LiveStat.put(parameters, "anchor_name", anchor.getName());
        // Gold boxes are labeled 黄金宝箱 and all others 白银宝箱.
        LiveStat.put(parameters, "box_type", isGold ? "黄金宝箱" : "白银宝箱");
        LiveStat.put(parameters, "box_position", position);
        LiveStat.put(parameters, "diamonds_cost", costDiamonds);
        LiveStat.put(parameters, "gift_id", giftData.getId() + "");
        LiveStat.put(parameters, "gift_name", giftData.getName());
        // Unlike statStone, earnings here come from the caller and are not looked up from config.
        LiveStat.put(parameters, "diamonds_earn", diamondsEarn);
        LiveStat.put(parameters, "game_id", gameId);
        LiveStat.put(parameters, "game_times", gameTimes);
        LiveStat.put(parameters, "gift_number", giftCount);
        StatServiceHelper.onEvent("mobile_box_game_click", parameters);
    }
    // endregion

    // region 工具栏

    /**
     * 工具栏点击记录
     */
    public static void statToolClick(String title) {
        // The tool title is sent as tool_name under the mobile_pk_tool_click event.
        StatServiceHelper.onEvent("mobile_pk_tool_click", "tool_name", title);
    }

    // endregion
}

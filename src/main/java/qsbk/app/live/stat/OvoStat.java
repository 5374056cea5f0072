/*
 * Builds analytics events for one-to-one video calls. Most public methods check their inputs, fill
 * a HashMap of named parameters and pass it to StatServiceHelper.onEvent under a fixed event name;
 * when a check fails they log through StatServiceHelper.d and return. Private and public helpers
 * turn raw values into reported labels: entrance names, cost type codes, score levels and joined
 * grade tags. The only mutable state is the static sGameCaller flag, so setGameCaller must be
 * called before statOvoGameClick, which reports once and then clears it. The deprecated
 * statOvoDial overloads fill in defaults and all end in one private method.
 */
package qsbk.app.live.stat;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.model.Ovo;
import qsbk.app.core.model.User;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.live.model.LiveOvoGameRequestMessage;
import qsbk.app.live.model.LiveOvoGameResponseMessage;
import qsbk.app.live.ui.ovo.OvoHelper;

/**
 * 一对一视频相关数据埋点
 */
public final class OvoStat {

    /**
     * Log tag for every early-return debug message in this class.
     */
    private static final String TAG = "OvoStat";

    /**
     * Event sent by statOvoVideoOpenClick; param_video_status holds its open-call or
     * do-not-disturb label.
     */
    private static final String mobile_video_open_click = "mobile_video_open_click";
    private static final String param_video_status = "video_status";

    // 充值按钮点击
    private static final String mobile_video_recharge_click = "mobile_video_recharge_click";

    // 倒计时按钮点击
    private static final String mobile_video_time_click = "mobile_video_time_click";

    // 开始通话点击
    private static final String mobile_video_start_click = "mobile_video_start_click";

    // 视频按钮点击
    private static final String mobile_video_button_click = "mobile_video_button_click";

    // 列表主播点击
    private static final String mobile_social_anchor_click = "mobile_social_anchor_click";
    /**
     * Keys used only by statOvoListClick, which writes into its map directly instead of going
     * through LiveStat.put.
     */
    private static final String param_position = "ovo_position";
    private static final String param_anchor_uid = "anchor_id";
    private static final String param_anchor_name = "anchor_name";

    /**
     * Passes an empty fail reason and delegates, so this overload always reports a successful
     * dial.
     */
    @Deprecated
    public static void statOvoDial(String entrance, User acceptUser, boolean isAnchor, boolean isFriendMode) {
        statOvoDial(entrance, acceptUser, isAnchor, "", isFriendMode);
    }

    @Deprecated
    public static void statOvoDial(String entranceName, User acceptUser, boolean isAnchor, String failReason, boolean isFriendMode) {
        // Forces isCaller to true, so calls from here always pass the caller check, and turns
        // isAnchor into the role label that is reported.
        statOvoDial(true, entranceName, acceptUser, isAnchor ? "主播" : "普通用户", failReason, isFriendMode);
    }

    @Deprecated
    public static void statOvoDial(boolean isCaller, String entranceName, User acceptUser, String callRole, boolean isFriendMode) {
        // Fills an empty fail reason before delegating to the private method.
        statOvoDial(isCaller, entranceName, acceptUser, callRole, "", isFriendMode);
    }

    @Deprecated
    private static void statOvoDial(boolean isCaller, String entranceName, User acceptUser, String callRole, String failReason, boolean isFriendMode) {
        // Only the calling side reports a dial click, and the receiving side is ignored here.
        if (!isCaller) {
            StatServiceHelper.d(TAG, "statOvoDial: isCaller is false, return");
            return;
        }
        if (acceptUser == null) {
            StatServiceHelper.d(TAG, "statOvoDial: acceptUser is null, return");
            return;
        }
        // contentName stays null unless friend mode is on or the entrance is "视频房". Friend mode is
        // checked first, so isFriendMode true with entrance "视频房" still gives "交友视频".
        String contentName = null;
        if (isFriendMode) {
            contentName = "交友视频";
        } else if (TextUtils.equals(entranceName, "视频房")) {
            contentName = "实时画面";
        }
        HashMap<String, Object> map = new HashMap<>();
        LiveStat.put(map, "video_entrance", entranceName);
        LiveStat.put(map, "other_id", acceptUser.getStatId());
        LiveStat.put(map, "other_name", acceptUser.getName());
        LiveStat.put(map, "call_role", callRole);
        LiveStat.put(map, "fail_reason", failReason);
        LiveStat.put(map, "video_content", contentName);
        StatServiceHelper.onEvent("mobile_video_call_click", map);
    }

    /**
     * Delegates with an empty failReason, which the full overload reports as is_ok "yes".
     */
    public static void statOvoAccepted(boolean isCaller, String entranceName, long roomId, String callRole, float initWaitDuration, User acceptUser, boolean isFreeOvo) {
        statOvoAccepted(isCaller, entranceName, roomId, callRole, initWaitDuration, acceptUser, isFreeOvo, "");
    }

    public static void statOvoAccepted(boolean isCaller, String entranceName, long roomId, String callRole, float initWaitDuration, User acceptUser, boolean isFreeOvo, String failReason) {
        if (!isCaller) {
            StatServiceHelper.d(TAG, "statOvoAccepted: isCall is false, return");
            return;
        }
        // A zero roomId is skipped only when there is no fail reason, so failed attempts without a
        // room are still reported. For example, roomId 0 with failReason "timeout" sends is_ok
        // "no", while roomId 0 with an empty reason returns.
        if (acceptUser == null || (roomId == 0 && TextUtils.isEmpty(failReason))) {
            StatServiceHelper.d(TAG, "statOvoAccepted: acceptUser is null or roundId is 0, return");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        LiveStat.put(map, "video_entrance", entranceName);
        LiveStat.put(map, "call_role", callRole);

        // The float wait time is turned into a string by concatenation, so 3.5f is sent as "3.5".
        LiveStat.put(map,"call_duration", initWaitDuration + "");
        // Success depends only on failReason: null or "" gives "yes", and any text gives "no".
        LiveStat.put(map,"is_ok" ,TextUtils.isEmpty(failReason)? "yes":"no");
        LiveStat.put(map, "fail_reason", failReason);
        LiveStat.put(map, "other_id", acceptUser.getStatId());
        LiveStat.put(map, "other_name", acceptUser.getName());
        LiveStat.put(map, "call_type", isFreeOvo ? "体验卡" : "钻石");
        StatServiceHelper.onEvent("mobile_video_answer_click", map);
    }

    /**
     * The flag is shared by every call, not tied to one game. setGameCaller sets it, and only a
     * report that statOvoGameClick actually sends clears it.
     */
    private static boolean sGameCaller = false;

    public static void setGameCaller() {
        sGameCaller = true;
    }

    /**
     * 一条游戏生命周期内的所有数据上报调用一次此接口
     */
    public static void statOvoGameClick(String callRole, LiveOvoGameResponseMessage game) {
        // If setGameCaller was not called first, the report is dropped.
        if (!sGameCaller) {
            StatServiceHelper.d(TAG, "statOvoGameClick: sGameCaller is false, return");
            return;
        }
        if (game == null) {
            StatServiceHelper.d(TAG, "statOvoGameClick: game is null, return");
            return;
        }
        String key;
        // The game type picks the event key. Any other type logs and returns without clearing
        // sGameCaller, so the flag carries over to the next call.
        int gameType = game.getGameType();
        if (gameType == LiveOvoGameRequestMessage.TRUE_WORDS) {
            key = "mobile_video_truth_click";
        } else if (gameType == LiveOvoGameRequestMessage.OVO) {
            key = "mobile_video_adventure_click";
        } else {
            StatServiceHelper.d(TAG, "statOvoGameClick: gameType = %d", gameType);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        LiveStat.put(map, "call_role", callRole);
        LiveStat.put(map, "game_content", game.getContent());
        StatServiceHelper.onEvent(key, map);
        // Clearing the flag after sending means one setGameCaller allows exactly one report. The
        // null-game and unknown-type returns above leave the flag set.
        sGameCaller = false;
    }


    /**
     * Reports the end of a call. isAcceptor picks the answer-side or call-side event name, and on
     * the acceptor side entrance and call_type are left out.
     */
    public static void statOvoDuration(boolean isAcceptor,String entranceName,boolean isFreeOvo,
                                       User acceptUser,
                                       long roundId,
                                       String callRole,
                                       long videoDuration,
                                       boolean isCostCreditVideo,
                                       long roundWorth,
                                       long giftWorth,
                                       String hangupType) {
        // A zero roundId means there is no call round to report.
        if (acceptUser == null || roundId == 0) {
            StatServiceHelper.d(TAG, "statOvoStart: acceptUser is null or roundId is 0, return");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        if (!isAcceptor) {
            LiveStat.put(map, "video_entrance", entranceName);
        }
        LiveStat.put(map, "other_id", acceptUser.getStatId());
        LiveStat.put(map, "other_name", acceptUser.getName());
        // The round id is sent as a string, while video_duration and the costs stay numeric.
        LiveStat.put(map, "call_id", roundId + "");
        LiveStat.put(map, "call_role", callRole);
        if (!isAcceptor) {
            LiveStat.put(map, "call_type", isFreeOvo ? "体验卡" : "钻石");
        }
        LiveStat.put(map, "video_duration", videoDuration);//视频时长
        // A credit-funded call reports zero for both costs. Otherwise diamonds_cost includes the
        // gifts: roundWorth 100 and giftWorth 20 give diamonds_cost 120 and gift_cost 20.
        LiveStat.put(map,"diamonds_cost",isCostCreditVideo ? 0:(roundWorth + giftWorth));//钻石花费，信用免费时为 0
        LiveStat.put(map,"gift_cost",isCostCreditVideo ? 0: giftWorth);//礼物价值，信用免费时为 0
        String eventName = isAcceptor? "mobile_video_answer_time":"mobile_video_call_time";
        LiveStat.put(map, "end_reason", hangupType);
        StatServiceHelper.onEvent(eventName, map);
    }

    //评分
    public static void statOvoGrade(User acceptUser, long roundId, String callRole, int score, List<String> tags) {
        // Grading needs both a peer and a real round id.
        if (acceptUser == null || roundId == 0) {
            StatServiceHelper.d(TAG, "statOvoStart: acceptUser is null or roundId is 0, return");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        LiveStat.put(map, "other_id", acceptUser.getStatId());
        LiveStat.put(map, "other_name", acceptUser.getName());
        LiveStat.put(map, "call_id", roundId + "");
        // The role label is read from OvoHelper.isAnchor() when the report is sent.
        LiveStat.put(map, "call_role", OvoHelper.isAnchor() ? "主播" : "普通用户");
        // Sends both the star label and the raw score, so a score of 7 reports "一星" with
        // score_number 7.
        LiveStat.put(map, "score_level", getOvoScoreLevel(score));
        LiveStat.put(map, "score_label", getOvoGradeLabels(tags));
        LiveStat.put(map, "score_number", score);
        StatServiceHelper.onEvent("mobile_video_score_click", map);
    }

    /**
     * Joins the non-empty tags with "、". A null or empty list gives "", and ["a", "", "b"] gives
     * "a、b".
     */
    private static String getOvoGradeLabels(List<String> tags) {
        StringBuilder labels = new StringBuilder();
        if (tags != null && !tags.isEmpty()) {
            int count = tags.size();
            for (int i = 0; i < count; i++) {
                String tag = tags.get(i);
                if (!TextUtils.isEmpty(tag)) {
                    // The separator depends on the builder length, so empty tags at the start
                    // never produce a leading "、".
                    labels.append(labels.length() > 0 ? "、" : "").append(tag);
                }
            }
        }
        return labels.toString();
    }

    public static void statOvoDialVisit(boolean isAcceptor, String dialType, User acceptUser) {
        // The null check comes before the role check, so a null user logs the null message even
        // for non-acceptors.
        if (acceptUser == null) {
            StatServiceHelper.d(TAG, "statOvoDialVisit: acceptUser is null, return");
            return;
        }
        // Only the accepting side reports visits to the dial page.
        if (!isAcceptor) {
            StatServiceHelper.d(TAG, "statOvoDialVisit: isAcceptor is false, return");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        LiveStat.put(map, "dial_type", dialType);
        LiveStat.put(map, "other_id", acceptUser.getStatId());
        LiveStat.put(map, "other_name", acceptUser.getName());
        StatServiceHelper.onEvent("mobile_video_dial_visit", map);
    }

    //主播留言点击
    public static void statLeaveMsg(User anchor, String msgType) {
        // Needs both an anchor and a non-empty message type.
        if (anchor == null || TextUtils.isEmpty(msgType)) {
            StatServiceHelper.d(TAG, "statLeaveMsg: anchor or msg is null, return");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // This event uses getOriginIdStr for the id, where most other events use getStatId.
        LiveStat.put(map, "anchor_id", anchor.getOriginIdStr());
        LiveStat.put(map, "anchor_name", anchor.getName());
        LiveStat.put(map, "message_content", msgType);
        StatServiceHelper.onEvent("mobile_video_message_click", map);
    }


    //假通话点击
    public static void statFakeCallClick(User user) {
        if (user == null) {
            StatServiceHelper.d(TAG, "statFakeCallClick: user is null, return");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        LiveStat.put(map, "other_id", user.getStatId());
        LiveStat.put(map, "other_name", user.getName());
        StatServiceHelper.onEvent("mobile_video_fake_click", map);
    }

    //通话详情页访问次数
    public static void statVideoPageVisit(User peerUser) {
        if (peerUser == null) {
            StatServiceHelper.d(TAG, "statVideoPageVisit: peerUser is null, return");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        LiveStat.put(map, "other_id", peerUser.getStatId());
        LiveStat.put(map, "other_name", peerUser.getName());
        StatServiceHelper.onEvent("mobile_video_page_visit", map);
    }

    /**
     * The room and waiting-page events below carry no parameters and have no checks.
     */
    public static void statOvoRoomClick() {
        StatServiceHelper.onEvent("mobile_video_room_click");
    }

    public static void statOvoRoomVisit() {
        StatServiceHelper.onEvent("mobile_video_room_visit");
    }

    public static void statOvoRoomRefresh() {
        StatServiceHelper.onEvent("mobile_video_refresh_click");
    }

    public static void statOvoRoomRandom() {
        StatServiceHelper.onEvent("mobile_video_random_click");
    }

    public static void statOvoAnchorWaitingPageVisit() {
        StatServiceHelper.onEvent("mobile_video_wait_visit");
    }

    /**
     * Delegates with an empty failReason, so is_ok is reported as "yes".
     */
    public static void statOvoAnchorWaiting(float initWaitDuration, boolean isFreeAnchor) {
        statOvoAnchorWaiting(initWaitDuration,isFreeAnchor,"");
    }

    public static void statOvoAnchorWaiting(float initWaitDuration, boolean isFreeAnchor, String failReason) {
        HashMap<String, Object> map = new HashMap<>();
        // The wait duration is put in as a float, whereas statOvoAccepted sends its duration as a
        // string.
        LiveStat.put(map,"wait_duration",initWaitDuration);
        LiveStat.put(map,"is_free",isFreeAnchor? "yes" : "no");
        LiveStat.put(map,"is_ok" ,TextUtils.isEmpty(failReason)? "yes":"no");
        LiveStat.put(map, "fail_reason", failReason);
        StatServiceHelper.onEvent("mobile_video_wait_time", map);
    }

    /**
     * acceptUser is dereferenced without a check, so callers must pass a non-null Ovo; the same
     * holds for the two invite methods below.
     */
    public static void statOvoInviteWindowExpose(Ovo acceptUser, String entranceName) {
        HashMap<String, Object> map = new HashMap<>();
        // The entrance goes through getOvoInviteEntrance, not getEntrance, so names it does not
        // know pass through unchanged.
        LiveStat.put(map, "video_entrance", getOvoInviteEntrance(entranceName));
        LiveStat.put(map, "other_id", acceptUser.getStatId());
        LiveStat.put(map, "other_name", acceptUser.getAuthorName());
        StatServiceHelper.onEvent("mobile_video_invite_window", map);
    }

    public static void statOvoInviteBtnClick(Ovo acceptUser, String entranceName) {
        HashMap<String, Object> map = new HashMap<>();
        LiveStat.put(map, "video_entrance", getOvoInviteEntrance(entranceName));
        LiveStat.put(map, "other_id", acceptUser.getStatId());
        LiveStat.put(map, "other_name", acceptUser.getAuthorName());
        StatServiceHelper.onEvent("mobile_video_invite_click", map);
    }

    /**
     * Unlike the window and button events, this one also sends the outcome, and is_ok is derived
     * from failReason.
     */
    public static void statOvoInvite(Ovo acceptUser, String entranceName, String failReason) {
        HashMap<String, Object> map = new HashMap<>();
        LiveStat.put(map, "video_entrance", getOvoInviteEntrance(entranceName));
        LiveStat.put(map, "other_id", acceptUser.getStatId());
        LiveStat.put(map, "other_name", acceptUser.getAuthorName());
        LiveStat.put(map,"is_ok" ,TextUtils.isEmpty(failReason)? "yes":"no");
        LiveStat.put(map, "fail_reason", failReason);
        StatServiceHelper.onEvent("mobile_video_invite_start", map);
    }

    /**
     * Folds "私聊" and "主播邀请" into "私聊入口" and returns every other value, null included, unchanged.
     */
    private static String getOvoInviteEntrance(String entranceName) {
        if (TextUtils.equals("私聊", entranceName) || TextUtils.equals("主播邀请", entranceName)) {
            entranceName = "私聊入口";
        }
        return entranceName;
    }

    /**
     * Maps known entrances to report labels and turns anything else, including null, into "其他".
     * For example, "follow" becomes "我的关注", "1V1" becomes "交友页", and "个人主页", "交友视频" and "主播邀请" are
     * kept as they are.
     */
    public static String getEntrance(String entranceName) {
        if (TextUtils.equals("私聊", entranceName)) {
            entranceName = "私聊入口";
        } else if (TextUtils.equals("个人主页", entranceName)) {
            // 保持原入口名
        } else if (TextUtils.equals("1V1", entranceName)) {
            entranceName = "交友页";
        } else if (TextUtils.equals("follow", entranceName)) {
            entranceName = "我的关注";
        } else if (TextUtils.equals("交友视频", entranceName) || TextUtils.equals("主播邀请", entranceName)){
            // 保持原入口名
        } else {
            entranceName = "其他";
        }
        return entranceName;
    }

    public static void statClickShowVideoUserDetail() {
        StatServiceHelper.onEvent("mobile_social_detail_click");
    }

    /**
     * Maps cost type codes 1 to 4 to labels, and any other code gives an empty string.
     */
    public static String getCostTypeName(int costType) {
        if (costType == 4) {
            return "互关";
        } else if (costType == 3) {
            return "主播";
        } else if (costType == 2) {
            return "体验卡";
        } else if (costType == 1) {
            return "钻石";
        }
        return "";
    }

    /**
     * 根据分数返回分级
     * @param score 分数
     * @return 返回级别
     */
    private static String getOvoScoreLevel(int score) {
        // Any score outside 2 to 5, including 0, negatives and values above 5, falls through to
        // one star.
        switch (score) {
            case 2:
                return "二星";
            case 3:
                return "三星";
            case 4:
                return "四星";
            case 5:
                return "五星";
            case 1:
            default:
                return "一星";
        }
    }

    /**
     * Negative indexes are not reported. The index is zero-based but the reported position is
     * one-based, so index 0 is sent as 1.
     */
    public static void statOvoListClick(int index, long uid, String name) {
        if (index < 0) {
            return;
        }

        // Values go straight into the HashMap, so a null name is stored as null.
        Map<String, Object> map = new HashMap<>();
        map.put(param_position, index + 1);
        map.put(param_anchor_uid, uid);
        map.put(param_anchor_name, name);

        StatServiceHelper.onEvent(mobile_social_anchor_click, map);
    }

    /**
     * The role comes from OvoHelper.isAnchor(), and the costType code is turned into a label by
     * getCostTypeName.
     */
    public static void statAccostClick(String entranceName, int position, User peerUser, int costType, String failReason) {
        if (peerUser == null) {
            StatServiceHelper.d(TAG, "statSayHiClick: peerUser is null, return");
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        LiveStat.put(map, "chat_role", OvoHelper.isAnchor() ? "主播" : "普通用户");
        LiveStat.put(map, "other_id", peerUser.getStatId());
        LiveStat.put(map, "other_name", peerUser.getName());
        LiveStat.put(map, "cost_type", getCostTypeName(costType));
        LiveStat.put(map,"sayhi_position", position);
        LiveStat.put(map,"sayhi_entrance", entranceName);
        LiveStat.put(map,"is_ok", TextUtils.isEmpty(failReason) ? "yes" : "no");
        LiveStat.put(map, "fail_reason", failReason);

        StatServiceHelper.onEvent("mobile_sayhi_button_click", map);
    }

    public static void statOvoVideoOpenClick(boolean isOpenCall, boolean isOk, String failReason) {
        Map<String,Object> map = new HashMap<>();
        map.put(param_video_status, isOpenCall ? "开启通话" : "免打扰");
        map.put("is_ok", isOk ? "yes" : "no");
        // A missing reason is sent as the literal text "null", so the parameter is always present.
        if (failReason != null && !failReason.isEmpty()) {
            map.put("fail_reason", failReason);
        } else {
            map.put("fail_reason", "null");
        }
        StatServiceHelper.onEvent(mobile_video_open_click, map);
    }

    public static void statOvoRechargeBtnClick() {
        StatServiceHelper.onEvent(mobile_video_recharge_click);
    }

    public static void statOvoCountDownBtnClick() {
        StatServiceHelper.onEvent(mobile_video_time_click);
    }

    /**
     * Turns an Ovo card into a start-button report. It maps the entrance, takes the free flag and
     * peer from the Ovo, works out the role and delegates.
     */
    public static void statOvoBtnClick(Ovo ovo, String entrance) {
        if (ovo == null) {
            return;
        }

        entrance = getEntrance(entrance);

        boolean isFreeOvo = ovo.canFree;
        User peerUser = ovo.author;
        // When peerUser is non-null, exactly one of isCaller and isAnchor is true, and when it is
        // null both are false. So isFriendMode equals peerUser != null, and callRole is "主播" only
        // when the current user is an anchor and a peer exists.
        boolean isCaller = !OvoHelper.isAnchor() && peerUser != null;
        boolean isAnchor = OvoHelper.isAnchor() && peerUser != null;
        boolean isFriendMode = isCaller || isAnchor;
        String callRole = (isFriendMode && OvoHelper.isAnchor()) ? "主播" : "普通用户";

        statOvoStartBtnClick(entrance, isFreeOvo, peerUser, callRole);
    }

    private static void statOvoStartBtnClick(String entranceName, boolean isFreeOvo, User acceptUser, String callRole) {
        // A null author is rejected here, after the caller has already worked out the role.
        if (acceptUser == null) {
            StatServiceHelper.d(TAG, "statOvoStart: acceptUser is null , return");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        LiveStat.put(map, "video_entrance", entranceName);
        LiveStat.put(map, "other_id", acceptUser.getStatId());
        LiveStat.put(map, "other_name", acceptUser.getName());
        LiveStat.put(map, "call_role", callRole);
        LiveStat.put(map, "call_type", isFreeOvo ? "体验卡" : "钻石");
        StatServiceHelper.onEvent(mobile_video_button_click, map);
    }

    // 通话权限校验结果
    public static void statOvoAuth(Ovo ovo, String entrance, boolean isSuccess, int failType, String failReason) {
        // Without a current user nothing is reported, not even the validation error event below.
        User user = UserInfoProviderHelper.getUser();
        if (user == null) {
            StatServiceHelper.d(TAG, "statDial: current user is null, return");
            return;
        }

        // A non-zero failType is sent to QbStatService with the raw entrance. This must happen
        // before entrance is replaced by its mapped label.
        if (failType != 0) {
            QbStatService.onEvent("ovo_call_valid_error", failType, failReason, entrance);
        }

        entrance = getEntrance(entrance);

        // ovo may be null here. Then peerUser is null, and the method returns after any error
        // event.
        boolean isFreeOvo = ovo != null ? ovo.canFree : false;
        User peerUser = ovo != null ? ovo.author : null;
        if (peerUser == null) {
            StatServiceHelper.d(TAG, "statOvoAuth: peerUser is null, return");
            return;
        }
        boolean isCaller = !OvoHelper.isAnchor() && peerUser != null;
        boolean isAnchor = OvoHelper.isAnchor() && peerUser != null;
        boolean isFriendMode = isCaller || isAnchor;
        String callRole = (isFriendMode && OvoHelper.isAnchor()) ? "主播" : "普通用户";

        HashMap<String, Object> map = new HashMap<>();
        LiveStat.put(map, "video_entrance", entrance);
        LiveStat.put(map, "other_id", peerUser.getStatId());
        LiveStat.put(map, "other_name", peerUser.getName());
        LiveStat.put(map, "call_role", callRole);
        LiveStat.put(map, "call_type", isFreeOvo ? "体验卡" : "钻石");
        LiveStat.put(map, "is_ok", isSuccess ? "yes" : "no");
        // As in statOvoVideoOpenClick, a missing reason is sent as the text "null".
        if (failReason != null && !failReason.isEmpty()) {
            LiveStat.put(map, "fail_reason", failReason);
        } else {
            LiveStat.put(map, "fail_reason", "null");
        }
        StatServiceHelper.onEvent("mobile_video_authority_result", map);
    }

    /**
     * Accepts a null Ovo, in which case statOvoStart returns without sending anything.
     */
    public static void statOvoStartCall(Ovo ovo, String entrance) {
        entrance = getEntrance(entrance);

        boolean isFreeOvo = ovo != null && ovo.canFree;
        User peerUser = ovo != null ? ovo.author : null;
        // The caller and anchor flags use isOnlineAnchor but the role uses isAnchor. isFriendMode
        // still reduces to peerUser != null, so the role is "主播" only when isAnchor() is true and
        // a peer exists.
        boolean isCaller = !OvoHelper.isOnlineAnchor() && peerUser != null;
        boolean isAnchor = OvoHelper.isOnlineAnchor() && peerUser != null;
        boolean isFriendMode = isCaller || isAnchor;
        String callRole = (isFriendMode && OvoHelper.isAnchor()) ? "主播" : "普通用户";

        statOvoStart(entrance, isFreeOvo, peerUser, callRole);
    }

    private static void statOvoStart(String entranceName, boolean isFreeOvo, User acceptUser, String callRole) {
        // Without a peer nothing is sent, which covers a null Ovo or one with no author.
        if (acceptUser == null) {
            StatServiceHelper.d(TAG, "statOvoStart: acceptUser is null , return");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        LiveStat.put(map, "video_entrance", entranceName);
        LiveStat.put(map, "other_id", acceptUser.getStatId());
        LiveStat.put(map, "other_name", acceptUser.getName());
        LiveStat.put(map, "call_role", callRole);
        LiveStat.put(map, "call_type", isFreeOvo ? "体验卡" : "钻石");
        StatServiceHelper.onEvent(mobile_video_start_click, map);
    }
}

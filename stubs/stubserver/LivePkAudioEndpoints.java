// The PK and audio-room endpoints of the server stand-in: the anchor's room lookup for the rooms
// on air (through LiveSideEndpoints' /create), an audio room's number and intro in the room lookup, its emcees, title and cover (the owner's last uploaded one)
// (/user/emcee/list), the seat emoji of the live configuration, and the figures of a closed audio
// room; the PK matching list and settings (LiveSocketPk answers the PK messages themselves).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LivePkAudioEndpoints {

    /** The seat emoji: id to name and picture. */
    static final Map<Long, Object[]> EMOJI = new LinkedHashMap<>();
    /** When each room's anchor opened it (its first /create). */
    private static final Map<Long, Long> OPENED = new java.util.concurrent.ConcurrentHashMap<>();

    static {
        EMOJI.put(9001L, new Object[]{"鼓掌", "emoji/9001.png"});
        EMOJI.put(9002L, new Object[]{"爱心", "emoji/9002.png"});
    }

    private LivePkAudioEndpoints() {
    }

    static void register() {
        StubServer.register("/user/emcee/list", LivePkAudioEndpoints::emcees);
        StubServer.register("/v1/audio/close/info", LivePkAudioEndpoints::closeInfo);
        StubServer.register("/pk/getMatcher", LivePkAudioEndpoints::matchers);
        StubServer.register("/pk/trigger/op", LivePkAudioEndpoints::trigger);
    }

    /** Anchors whose PK setting "only anchors I follow" is on. */
    private static final java.util.Set<Long> FOLLOW_PEER_TRIGGER = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Sets an anchor's "only anchors I follow" PK setting, as its settings switch does. */
    public static void setFollowPeerTrigger(long anchorId, boolean on) {
        if (on) {
            FOLLOW_PEER_TRIGGER.add(anchorId);
        } else {
            FOLLOW_PEER_TRIGGER.remove(anchorId);
        }
    }

    public static boolean followPeerTrigger(long anchorId) {
        return FOLLOW_PEER_TRIGGER.contains(anchorId);
    }

    /** The push room's bottom-bar buttons (the room lookup's livetab): the anchor's PK. */
    static List<Object> pushTabs() {
        Map<String, Object> pk = new LinkedHashMap<>();
        pk.put("tabType", "PK");
        List<Object> tabs = new ArrayList<>();
        tabs.add(pk);
        return tabs;
    }

    /** The signed-in anchor: the session of the request's token, or 0. */
    private static long anchorOf(StubServer.Request r) {
        String uid = OvoEndpoints.uid(r);
        return uid.isEmpty() ? 0 : Long.parseLong(uid);
    }

    /** The anchors the signed-in anchor may invite, with their wins, and its PK settings. */
    private static Object matchers(StubServer.Request r) {
        long uid = anchorOf(r);
        if (uid == 0) {
            return LiveEndpoints.error(-20, "请登录");
        }
        List<Object> anchors = new ArrayList<>();
        for (LiveEndpoints.Room room : LiveSocketPk.candidates(uid)) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("anchorId", room.anchorId);
            a.put("anchorSource", MeEndpoints.sourceOf(room.anchorId));
            a.put("name", room.anchorName);
            a.put("avatar", "u" + room.anchorId + ".png");
            a.put("roomId", room.id);
            a.put("winTime", LiveSocketPk.wins(room.anchorId));
            a.put("visitor", room.visitors());
            a.put("pkStatus", 0);
            a.put("coolDown", 0);
            anchors.add(a);
        }
        Map<String, Object> m = LiveEndpoints.ok();
        m.put("msg", new com.google.gson.Gson().toJson(anchors));
        m.put("matchers", new com.google.gson.Gson().toJson(anchors));
        m.put("followPeerTrigger", followPeerTrigger(uid) ? 1 : 0);
        m.put("randMatchWait", 120);
        m.put("randMatchTimeout", 300);
        m.put("maskRandMatch", 0);
        return m;
    }

    /** The anchor's PK setting (type 2: "only anchors I follow"), on or off. */
    private static Object trigger(StubServer.Request r) {
        long uid = anchorOf(r);
        if (uid == 0) {
            return LiveEndpoints.error(-20, "请登录");
        }
        if (!"2".equals(OvoEndpoints.param(r, "type"))) {
            return LiveEndpoints.error(-1, "未知的设置 " + r.get("type"));
        }
        setFollowPeerTrigger(uid, "1".equals(OvoEndpoints.param(r, "val")));
        return LiveEndpoints.ok();
    }

    /**
     * The anchor's room lookup (/create, LiveSideEndpoints') for a room on air that no stream/new
     * opened (its stream is "s" and the room id): the room as /select gives it.
     */
    static Object create(StubServer.Request r) throws Exception {
        String stream = OvoEndpoints.param(r, "streamID");
        for (LiveEndpoints.Room room : new ArrayList<>(LiveEndpoints.ROOMS.values())) {
            if (("s" + room.id).equals(stream) && String.valueOf(room.anchorId).equals(OvoEndpoints.param(r, "userID"))) {
                OPENED.putIfAbsent(room.id, System.currentTimeMillis());
                r.params.put("room_id", String.valueOf(room.id));
                return LiveEndpoints.select(r);
            }
        }
        return LiveEndpoints.error(-50, "用户" + r.get("userID") + "没有直播流" + stream);
    }

    /** What the room lookup adds for an audio room: its number and its intro. */
    static void audioInfo(LiveEndpoints.Room room, Map<String, Object> m) {
        if (room.roomType != 1) {
            return;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("roomId", String.valueOf(room.id));
        String intro = LiveSideEndpoints.audioRoomText(room.id, "intro");
        info.put("intro", intro != null ? intro : "");
        m.put("audio_info", info);
    }

    /** The seat emoji, as the live configuration lists them (GiftData's keys). */
    static List<Object> expressions() {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Long, Object[]> emoji : EMOJI.entrySet()) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("gd", emoji.getKey());
            e.put("gn", emoji.getValue()[0]);
            e.put("ig", emoji.getValue()[1]);
            list.add(e);
        }
        return list;
    }

    /** An audio room's emcees (the owner and the users it made emcee), title and cover. */
    private static Object emcees(StubServer.Request r) {
        LiveEndpoints.Room room = LiveEndpoints.roomOf(Long.parseLong(r.get("room_id")));
        if (room == null) {
            return LiveEndpoints.error(-50, "没有这个直播间");
        }
        List<Object> list = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        ids.add(room.anchorId);
        ids.addAll(room.admins);
        for (Long uid : ids) {
            Map<String, Object> emcee = new LinkedHashMap<>();
            emcee.put("name", LiveEndpoints.nameOf(uid));
            emcee.put("avatar", "u" + uid + ".png");
            emcee.put("source", MeEndpoints.sourceOf(uid));
            emcee.put("sourceId", uid);
            emcee.put("userLevel", 1);
            list.add(emcee);
        }
        String title = LiveSideEndpoints.audioRoomText(room.id, "title");
        Map<String, Object> m = LiveEndpoints.ok();
        m.put("t", 10);
        m.put("e", list);
        m.put("content", title != null ? title : room.anchorName + "的语音间");
        String cover = LiveSideEndpoints.coverOf(room.anchorId);
        m.put("cover", cover != null ? cover : "cover/" + room.id + ".jpg");
        return m;
    }

    /** A closed audio room's figures: how long it was on air and the coupons its seats got. */
    private static Object closeInfo(StubServer.Request r) {
        LiveEndpoints.Room room = LiveEndpoints.roomOf(Long.parseLong(r.get("room_id")));
        if (room == null) {
            return LiveEndpoints.error(-50, "没有这个直播间");
        }
        Map<String, Object> m = LiveEndpoints.ok();
        m.put("during", Math.max(1, (System.currentTimeMillis() - OPENED.getOrDefault(room.id, System.currentTimeMillis())) / 1000));
        m.put("coupon_count", room.giftCount);
        return m;
    }
}

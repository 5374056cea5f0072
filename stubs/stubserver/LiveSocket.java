// Stand-in for the live service's room socket (the address the room lookup /select gives): a
// WebSocket server on 127.0.0.1 speaking in CoreSocket's framing, whose frames are MessagePack maps
// in the shape that LiveWebSocketHandler decodes ("p" the type code of its table, "m" the content,
// "u" the sender in it). It keeps each room's state (who is in, their coins, the gifts the anchor
// received) and answers what a viewer sends with what the room's other viewers see.
package stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.msgpack.jackson.dataformat.MessagePackFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LiveSocket {

    private static final ObjectMapper MSGPACK = new ObjectMapper(new MessagePackFactory());
    private static ServerSocket sServer;

    /** A viewer in a room: a connected client, or one of the room's other viewers (no socket). */
    static final class Viewer {
        final long roomId;
        final long uid;
        final long origin;
        final Socket socket;
        final OutputStream out;
        boolean admin;

        Viewer(long roomId, long uid, long origin, Socket socket) throws IOException {
            this.roomId = roomId;
            this.uid = uid;
            this.origin = origin;
            this.socket = socket;
            this.out = socket != null ? socket.getOutputStream() : null;
        }
    }

    static final List<Viewer> VIEWERS = new CopyOnWriteArrayList<>();
    /** What clients sent, oldest first, with their room (key "room"). */
    static final List<Map<String, Object>> RECEIVED = new CopyOnWriteArrayList<>();

    private LiveSocket() {
    }

    /** Starts once; gives the socket's address as the room lookup's srvIP. */
    static synchronized String address() throws IOException {
        if (sServer == null) {
            sServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = sServer.accept();
                        new Thread(() -> serve(socket), "live-socket").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "live-socket-accept");
            accept.setDaemon(true);
            accept.start();
        }
        return "ws://127.0.0.1:" + sServer.getLocalPort();
    }

    // ---- for the tests: the room's other viewers and what the room received ----

    /** What clients sent, oldest first. */
    public static List<Map<String, Object>> received() {
        return RECEIVED;
    }

    /** Whether user uid's client is in the room. */
    public static boolean isIn(long roomId, long uid) {
        return find(roomId, uid) != null;
    }

    /** Another viewer, uid named name, comes into the room. */
    public static void enter(long roomId, long uid, String name) throws IOException {
        LiveEndpoints.NAMES.put(uid, name);
        Viewer viewer = new Viewer(roomId, uid, 2, null);
        VIEWERS.add(viewer);
        joined(viewer);
    }

    /** Another viewer in the room says text; false when the room silenced them. */
    public static boolean say(long roomId, long uid, String text) {
        Viewer viewer = find(roomId, uid);
        if (LiveEndpoints.isSilenced(roomId, uid)) {
            return false;
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("content", text);
        comment(viewer, System.currentTimeMillis(), content);
        return true;
    }

    /** Another viewer in the room (one that entered) sends gift giftId to user toUserId. */
    public static void give(long roomId, long uid, long giftId, long toUserId) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("g", new LinkedHashMap<>(Map.of("gd", giftId)));
        content.put("ti", toUserId);
        gift(find(roomId, uid), 0, content);
    }

    /** The viewer hears that the room's anchor set (27) or cancelled (28) him as an admin: the app takes 27/28 as its own user's role. */
    private static void admin(long roomId, long uid, boolean add) {
        Viewer target = find(roomId, uid);
        if (target != null) {
            target.admin = add;
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("u", target != null ? user(target) : null);
        content.put("m", LiveEndpoints.nameOf(uid) + (add ? " 成为了管理员" : " 不再是管理员"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", add ? 27 : 28);
        m.put("i", uid);
        m.put("m", content);
        if (target != null) {
            send(target, m);
        }
    }

    /**
     * The room's server restarts: each client is told where to come back and after how many
     * seconds, and is disconnected.
     */
    public static void reboot(long roomId, long seconds) throws IOException {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("ip", address());
        content.put("reConnectTime", seconds);
        content.put("roomId", roomId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", 11);
        m.put("m", content);
        for (Viewer viewer : VIEWERS) {
            if (viewer.roomId == roomId && viewer.socket != null) {
                send(viewer, m);
                VIEWERS.remove(viewer);
                viewer.socket.close();
            }
        }
    }

    static int viewerCount(long roomId) {
        int count = 0;
        for (Viewer viewer : VIEWERS) {
            if (viewer.roomId == roomId) {
                count++;
            }
        }
        return count;
    }

    static Viewer find(long roomId, long uid) {
        for (Viewer viewer : VIEWERS) {
            if (viewer.roomId == roomId && viewer.uid == uid) {
                return viewer;
            }
        }
        return null;
    }

    // ---- the socket ----

    @SuppressWarnings("unchecked")
    private static void serve(Socket socket) {
        Viewer viewer = null;
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String path = CoreSocket.handshake(in, out);
            Map<String, String> query = query(path);
            viewer = new Viewer(Long.parseLong(query.get("room_id")), parseLong(query.get("source_id")),
                    parseLong(query.get("source")), socket);
            if (LiveEndpoints.roomOf(viewer.roomId) == null) {
                return;
            }
            VIEWERS.add(viewer);
            joined(viewer);
            LiveSocketAudio.joined(viewer);
            LiveSideEndpoints.watched(viewer.uid);
            while (true) {
                int[] opcode = new int[1];
                byte[] payload = CoreSocket.readFrame(in, opcode);
                if (payload == null) {
                    break;
                }
                if (opcode[0] == 8) {
                    CoreSocket.send(out, 8, payload);
                    break;
                } else if (opcode[0] == 9) {
                    CoreSocket.send(out, 10, payload);
                } else if (opcode[0] == 2) {
                    Map<String, Object> message = MSGPACK.readValue(payload, Map.class);
                    message.put("room", viewer.roomId);
                    RECEIVED.add(message);
                    answer(viewer, message);
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            if (viewer != null && VIEWERS.remove(viewer)) {
                LiveSocketAudio.left(viewer);
                sendOnlineUsers(viewer.roomId);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, String> query(String path) {
        Map<String, String> query = new LinkedHashMap<>();
        int start = path.indexOf('?');
        if (start < 0) {
            return query;
        }
        for (String pair : path.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** What the room sees of what a viewer sent. */
    @SuppressWarnings("unchecked")
    private static void answer(Viewer viewer, Map<String, Object> message) throws IOException {
        int type = ((Number) message.get("p")).intValue();
        long clientId = message.get("d") instanceof Number ? ((Number) message.get("d")).longValue() : 0;
        Map<String, Object> content = message.get("m") instanceof Map ? (Map<String, Object>) message.get("m") : new LinkedHashMap<>();
        LiveEndpoints.Room room = LiveEndpoints.roomOf(viewer.roomId);
        switch (type) {
            case 1:
                if (room.silenced.contains(viewer.uid)) {
                    refuse(viewer, clientId, -21, "你已被禁言");
                } else {
                    comment(viewer, clientId, content);
                }
                break;
            case 21:
            case 51:
                silence(viewer, clientId, type == 21, ((Number) content.get("toUserId")).longValue());
                break;
            case 24:
                barrage(viewer, clientId, content);
                break;
            case 27:
            case 28:
                if (viewer.uid == room.anchorId) {
                    admin(viewer.roomId, ((Number) content.get("toUserId")).longValue(), type == 27);
                }
                break;
            case 6:
                gift(viewer, clientId, content);
                break;
            case 52:
            case 226:
                // the push room's mic link and widget
                LiveSocketPush.answer(viewer, type, clientId, content);
                break;
            case 2:
            case 3:
            case 5:
                // follow, love, share: the room sees who did it, and what
                Map<String, Object> shown = new LinkedHashMap<>(content);
                shown.put("u", user(viewer));
                shown.put("m", type == 2 ? "关注了主播" : type == 3 ? "点亮了" : "分享了直播间");
                broadcast(viewer.roomId, frame(viewer, type, clientId, shown));
                break;
            default:
                // the audio room's seats (and its close), the anchors' PK, then the room's plays:
                // red envelopes, games, wishes
                if (LiveSocketAudio.answer(viewer, type, clientId, content)) {
                    break;
                } else if (type == 111) {
                    LiveSocketPk.answer(viewer, type, clientId, content);
                } else {
                    LiveSocketPlay.answer(viewer, type, clientId, content);
                }
                break;
        }
    }

    /** The sender's message is refused (type 9) with an error code and its reason. */
    static void refuse(Viewer viewer, long clientId, int errorCode, String reason) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("errorCode", errorCode);
        content.put("m", reason);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", 9);
        m.put("i", viewer.uid);
        m.put("d", clientId);
        m.put("m", content);
        send(viewer, m);
    }

    /** The viewer's coins after a payment, as the balance message (type 14). */
    static void sendBalance(Viewer viewer) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("balance", LiveEndpoints.coins(viewer.uid));
        content.put("packageCoin", 0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", 14);
        m.put("i", viewer.uid);
        m.put("m", content);
        send(viewer, m);
    }

    /** Takes cost coins from the viewer; false (and a refusal, -2: too little) when they lack them. */
    static boolean pay(Viewer viewer, long clientId, long cost) {
        if (!LiveEndpoints.pay(viewer.uid, cost)) {
            refuse(viewer, clientId, -2, "余额不足");
            return false;
        }
        sendBalance(viewer);
        return true;
    }

    /** The anchor or an admin silences (or lets speak again) a viewer of the room. */
    private static void silence(Viewer viewer, long clientId, boolean silent, long toUserId) {
        LiveEndpoints.Room room = LiveEndpoints.roomOf(viewer.roomId);
        if (viewer.uid != room.anchorId && !room.admins.contains(viewer.uid)) {
            refuse(viewer, clientId, -22, "没有禁言的权限");
            return;
        }
        if (silent) {
            room.silenced.add(toUserId);
        } else {
            room.silenced.remove(toUserId);
        }
        Viewer target = find(viewer.roomId, toUserId);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("u", target != null ? user(target) : null);
        content.put("m", LiveEndpoints.nameOf(toUserId) + (silent ? " 被禁言" : " 被解除禁言"));
        broadcast(viewer.roomId, frame(viewer, silent ? 21 : 51, clientId, content));
    }

    /** A paid barrage: its price is taken from the sender, then it flies over the room. */
    private static void barrage(Viewer viewer, long clientId, Map<String, Object> content) {
        long price = content.get("price") instanceof Number ? ((Number) content.get("price")).longValue() : 0;
        if (!pay(viewer, clientId, price)) {
            return;
        }
        Map<String, Object> shown = new LinkedHashMap<>();
        shown.put("u", user(viewer));
        shown.put("m", content.get("content"));
        shown.put("type", content.get("type"));
        broadcast(viewer.roomId, frame(viewer, 24, clientId, shown));
    }

    /** A gift: its price times the count is taken from the sender and goes to the anchor. */
    @SuppressWarnings("unchecked")
    private static void gift(Viewer viewer, long clientId, Map<String, Object> content) {
        long giftId = ((Number) ((Map<String, Object>) content.get("g")).get("gd")).longValue();
        long count = content.get("cc") instanceof Number ? Math.max(1, ((Number) content.get("cc")).longValue()) : 1;
        Object[] gift = LiveEndpoints.GIFTS.getOrDefault(giftId, LiveSocketPk.PROPS.get(giftId));
        if (gift == null) {
            refuse(viewer, clientId, -3, "礼物不存在");
            return;
        }
        long cost = (Long) gift[1] * count;
        if (!pay(viewer, clientId, cost)) {
            return;
        }
        LiveEndpoints.Room room = LiveEndpoints.roomOf(viewer.roomId);
        synchronized (room) {
            room.giftCount += cost;
            room.giftWeekCount += cost;
        }
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("gd", giftId);
        Map<String, Object> shown = new LinkedHashMap<>();
        shown.put("u", user(viewer));
        shown.put("g", g);
        shown.put("c", count);
        shown.put("cc", count);
        shown.put("ti", content.get("ti"));
        shown.put("dg", content.get("dg"));
        shown.put("m", "送出" + count + "个" + gift[0]);
        broadcast(viewer.roomId, frame(viewer, 6, clientId, shown));
        LiveSocketPlay.wishGift(viewer, giftId, count, cost);
        LiveSocketPlay.bigGift(viewer, cost);
        long toUserId = content.get("ti") instanceof Number ? ((Number) content.get("ti")).longValue() : 0;
        LiveSocketAudio.gifted(viewer.roomId, toUserId, cost);
        LiveSocketPk.gifted(viewer.roomId, toUserId, giftId, cost);
        LiveSideEndpoints.giftSent(viewer.uid, LiveEndpoints.nameOf(viewer.uid), room.anchorId, room.anchorName, cost);
    }

    private static void comment(Viewer viewer, long clientId, Map<String, Object> content) {
        LiveEndpoints.Room room = LiveEndpoints.roomOf(viewer.roomId);
        String text = String.valueOf(content.get("content"));
        synchronized (room.comments) {
            room.comments.add(text);
        }
        Map<String, Object> shown = new LinkedHashMap<>();
        shown.put("u", user(viewer));
        shown.put("content", text);
        shown.put("effectId", content.getOrDefault("effectId", 0));
        broadcast(viewer.roomId, frame(viewer, 1, clientId, shown));
    }

    /** A viewer came in: the room sees them enter and its list of viewers changes. */
    private static void joined(Viewer viewer) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("u", user(viewer));
        content.put("m", "进入了直播间");
        broadcast(viewer.roomId, frame(viewer, 4, 0, content));
        sendOnlineUsers(viewer.roomId);
        LiveSocketPlay.wishJoined(viewer);
        send(viewer, guardCount(LiveEndpoints.roomOf(viewer.roomId).anchorId));
    }

    /** A guard of the anchor was bought: each of the anchor's rooms hears the new count. */
    static void guardsChanged(long anchorId) {
        for (LiveEndpoints.Room room : new ArrayList<>(LiveEndpoints.ROOMS.values())) {
            if (room.anchorId == anchorId) {
                broadcast(room.id, guardCount(anchorId));
            }
        }
    }

    /** The anchor's guard count (150), which the room's header shows. */
    private static Map<String, Object> guardCount(long anchorId) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("count", LiveSideEndpoints.guardCount(anchorId));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", 150);
        m.put("m", content);
        return m;
    }

    private static void sendOnlineUsers(long roomId) {
        List<Object> users = new ArrayList<>();
        for (Viewer viewer : VIEWERS) {
            if (viewer.roomId == roomId) {
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("i", viewer.uid);
                user.put("s", viewer.origin);
                user.put("l", 1);
                users.add(user);
            }
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("onlineUsers", users);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", 22);
        m.put("c", LiveEndpoints.roomOf(roomId).visitors());
        m.put("m", content);
        broadcast(roomId, m);
        sendNobleCount(roomId);
    }

    /** How many of the room's viewers hold a noble level (140), as its noble entry shows it. */
    private static void sendNobleCount(long roomId) {
        long nobles = 0;
        for (Viewer viewer : VIEWERS) {
            if (viewer.roomId == roomId && CoreEndpoints.nobleLevel(viewer.uid) > 0) {
                nobles++;
            }
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("nobleCount", nobles);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", 140);
        m.put("m", content);
        broadcast(roomId, m);
    }

    /** A viewer as the messages carry their sender (LiveUser's keys). */
    static Map<String, Object> user(Viewer viewer) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("i", viewer.uid);
        u.put("or", viewer.origin);
        u.put("n", LiveEndpoints.nameOf(viewer.uid));
        u.put("a", "u" + viewer.uid + ".png");
        u.put("t", "av");
        u.put("l", 1);
        u.put("m", viewer.admin ? 1 : 0);
        return u;
    }

    /** A message of the room from a viewer, with the room's counts. */
    static Map<String, Object> frame(Viewer from, int type, long clientId, Map<String, Object> content) {
        LiveEndpoints.Room room = LiveEndpoints.roomOf(from.roomId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", type);
        m.put("i", from.uid);
        m.put("o", from.origin);
        m.put("d", clientId);
        m.put("t", System.currentTimeMillis());
        m.put("c", room.visitors());
        if (room.giftCount > 0) {
            m.put("g", room.giftCount);
            m.put("w", room.giftWeekCount);
        }
        m.put("m", content);
        return m;
    }

    static void broadcast(long roomId, Map<String, Object> message) {
        for (Viewer viewer : VIEWERS) {
            if (viewer.roomId == roomId) {
                send(viewer, message);
            }
        }
    }

    static void send(Viewer viewer, Map<String, Object> message) {
        if (viewer.out == null) {
            return;
        }
        try {
            CoreSocket.send(viewer.out, 2, MSGPACK.writeValueAsBytes(message));
        } catch (IOException e) {
            VIEWERS.remove(viewer);
        }
    }
}

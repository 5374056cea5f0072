// Stand-in for the live service's audio-room messages on the room socket (LiveSocket): the nine
// seats of each audio room (seat 0 is the emcee's), taken and left (203/204), invitations (212),
// muting (206), the emcee set by the owner (205), seat emoji (208), gifts to one seat or all seats
// (6/56, the receivers' coupons grow) and the owner's close (12). The room hears each change as the
// seat list (211). The room's other viewers, played by the tests, accept an invitation at once.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LiveSocketAudio {

    /** A taken seat: who sits there, whether the mic is muted, the coupons the seat received. */
    static final class Seat {
        final long uid;
        final long origin;
        boolean muted;
        long coupon;

        Seat(long uid, long origin) {
            this.uid = uid;
            this.origin = origin;
        }
    }

    /** Each audio room's nine seats (null: empty). */
    private static final Map<Long, Seat[]> SEATS = new ConcurrentHashMap<>();
    /** Users invited to a seat by the emcee, per room. */
    private static final Map<Long, List<Long>> INVITED = new ConcurrentHashMap<>();

    private LiveSocketAudio() {
    }

    // ---- for the tests ----

    /** Another viewer of the room (entered through LiveSocket.enter) takes seat pos. */
    public static void takeSeat(long roomId, long uid, int pos) {
        synchronized (seats(roomId)) {
            seats(roomId)[pos] = new Seat(uid, 2);
        }
        sendSeats(roomId);
    }

    /** The user id on seat pos, or 0 when the seat is empty. */
    public static long seated(long roomId, int pos) {
        Seat seat = seats(roomId)[pos];
        return seat != null ? seat.uid : 0;
    }

    public static boolean isMuted(long roomId, int pos) {
        Seat seat = seats(roomId)[pos];
        return seat != null && seat.muted;
    }

    public static long coupon(long roomId, int pos) {
        Seat seat = seats(roomId)[pos];
        return seat != null ? seat.coupon : 0;
    }

    // ---- called by LiveSocket ----

    static boolean isAudioRoom(long roomId) {
        LiveEndpoints.Room room = LiveEndpoints.roomOf(roomId);
        return room != null && room.roomType == 1;
    }

    /** A client came into an audio room: it gets the seats as they are. */
    static void joined(LiveSocket.Viewer viewer) {
        if (isAudioRoom(viewer.roomId)) {
            // under the seats' lock, so a change sent meanwhile can't reach the client before this older state
            synchronized (seats(viewer.roomId)) {
                LiveSocket.send(viewer, seatsMessage(viewer.roomId));
            }
        }
    }

    /** A client went away: its seat is free again. */
    static void left(LiveSocket.Viewer viewer) {
        if (isAudioRoom(viewer.roomId) && positionOf(viewer.roomId, viewer.uid) >= 0) {
            synchronized (seats(viewer.roomId)) {
                seats(viewer.roomId)[positionOf(viewer.roomId, viewer.uid)] = null;
            }
            sendSeats(viewer.roomId);
        }
    }

    /** What an audio room's client sent about the seats; false when it is not about them. */
    @SuppressWarnings("unchecked")
    static boolean answer(LiveSocket.Viewer viewer, int type, long clientId, Map<String, Object> content) {
        if (!isAudioRoom(viewer.roomId)) {
            return false;
        }
        switch (type) {
            case 203:
                take(viewer, clientId, num(content, "position"), num(content, "userId"), num(content, "userSource"));
                return true;
            case 204:
                leave(viewer, clientId, (int) num(content, "position"));
                return true;
            case 205:
                setEmcee(viewer, clientId, num(content, "set") == 1, num(content, "userId"), num(content, "userSource"));
                return true;
            case 206:
                mute(viewer, clientId, (int) num(content, "position"), num(content, "mute") == 1);
                return true;
            case 208:
                emoji(viewer, clientId, num(content, "position"));
                return true;
            case 212:
                invite(viewer, clientId, num(content, "userId"), num(content, "userSource"), (int) num(content, "invite"));
                return true;
            case 56:
                giftAll(viewer, clientId, content);
                return true;
            case 12:
                close(viewer, clientId);
                return true;
            default:
                return false;
        }
    }

    /** A gift to user toUserId of an audio room: its cost counts on their seat. */
    static void gifted(long roomId, long toUserId, long cost) {
        if (!isAudioRoom(roomId) || positionOf(roomId, toUserId) < 0) {
            return;
        }
        synchronized (seats(roomId)) {
            seats(roomId)[positionOf(roomId, toUserId)].coupon += cost;
        }
        sendSeats(roomId);
    }

    // ---- the rules ----

    private static long num(Map<String, Object> content, String key) {
        return content.get(key) instanceof Number ? ((Number) content.get(key)).longValue() : 0;
    }

    static Seat[] seats(long roomId) {
        return SEATS.computeIfAbsent(roomId, id -> new Seat[9]);
    }

    private static int positionOf(long roomId, long uid) {
        Seat[] seats = seats(roomId);
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null && seats[i].uid == uid) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isOwner(LiveSocket.Viewer viewer) {
        return viewer.uid == LiveEndpoints.roomOf(viewer.roomId).anchorId;
    }

    /** The emcee (seat 0) and the owner manage the seats. */
    private static boolean manages(LiveSocket.Viewer viewer) {
        return isOwner(viewer) || positionOf(viewer.roomId, viewer.uid) == 0;
    }

    /**
     * A seat is taken: the emcee's or owner's acceptance seats the user it names; a user's own ask
     * for seat 0 (free) or a move to a free seat is done at once; any other ask goes to the emcee,
     * and when no emcee or owner is in the room to answer it, the user is seated.
     */
    private static void take(LiveSocket.Viewer viewer, long clientId, long position, long userId, long userSource) {
        long roomId = viewer.roomId;
        int pos = (int) position;
        Seat[] seats = seats(roomId);
        if (pos < 0 || pos >= seats.length) {
            LiveSocket.refuse(viewer, clientId, -1, "麦位不存在");
            return;
        }
        if (userId != 0 && userId != viewer.uid) {
            if (!manages(viewer)) {
                LiveSocket.refuse(viewer, clientId, -22, "没有权限");
                return;
            }
            seat(viewer, clientId, pos, userId, userSource);
            return;
        }
        LiveEndpoints.Room room = LiveEndpoints.roomOf(roomId);
        if (pos == 0 && !isOwner(viewer) && !room.admins.contains(viewer.uid)) {
            LiveSocket.refuse(viewer, clientId, -22, "只有主持人可以上主持麦");
            return;
        }
        LiveSocket.Viewer emcee = seats[0] != null ? client(roomId, seats[0].uid) : client(roomId, room.anchorId);
        if (pos == 0 || positionOf(roomId, viewer.uid) >= 0 || emcee == null || emcee == viewer) {
            seat(viewer, clientId, pos, viewer.uid, viewer.origin);
            return;
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("r", true);
        content.put("i", pos);
        content.put("u", viewer.uid);
        content.put("s", viewer.origin);
        content.put("t", 20);
        content.put("us", LiveSocket.user(viewer));
        LiveSocket.send(emcee, LiveSocket.frame(viewer, 203, clientId, content));
    }

    private static void seat(LiveSocket.Viewer viewer, long clientId, int pos, long uid, long origin) {
        long roomId = viewer.roomId;
        synchronized (seats(roomId)) {
            Seat[] seats = seats(roomId);
            if (seats[pos] != null && seats[pos].uid != uid) {
                LiveSocket.refuse(viewer, clientId, -1, "该麦位已有人");
                return;
            }
            int old = positionOf(roomId, uid);
            Seat seat = old >= 0 ? seats[old] : new Seat(uid, origin);
            if (old >= 0) {
                seats[old] = null;
            }
            seats[pos] = seat;
        }
        sendSeats(roomId);
    }

    /** A user leaves their seat, or the emcee or owner takes someone off one. */
    private static void leave(LiveSocket.Viewer viewer, long clientId, int pos) {
        long roomId = viewer.roomId;
        synchronized (seats(roomId)) {
            Seat[] seats = seats(roomId);
            if (pos < 0 || pos >= seats.length || seats[pos] == null) {
                return;
            }
            if (seats[pos].uid != viewer.uid && !manages(viewer)) {
                LiveSocket.refuse(viewer, clientId, -22, "没有权限");
                return;
            }
            seats[pos] = null;
        }
        sendSeats(roomId);
    }

    /** The owner makes a user the emcee (seat 0) or takes the seat back from them. */
    private static void setEmcee(LiveSocket.Viewer viewer, long clientId, boolean set, long userId, long userSource) {
        if (!isOwner(viewer)) {
            LiveSocket.refuse(viewer, clientId, -22, "只有房主可以设置主持");
            return;
        }
        if (set) {
            LiveEndpoints.roomOf(viewer.roomId).admins.add(userId);
            seat(viewer, clientId, 0, userId, userSource);
        } else {
            LiveEndpoints.roomOf(viewer.roomId).admins.remove(userId);
            if (seated(viewer.roomId, 0) == userId) {
                leave(viewer, clientId, 0);
            }
        }
    }

    /** The seat's user, the emcee or the owner turns a seat's mic off or on. */
    private static void mute(LiveSocket.Viewer viewer, long clientId, int pos, boolean mute) {
        long roomId = viewer.roomId;
        Seat[] seats = seats(roomId);
        if (pos < 0 || pos >= seats.length || seats[pos] == null) {
            return;
        }
        if (seats[pos].uid != viewer.uid && !manages(viewer)) {
            LiveSocket.refuse(viewer, clientId, -22, "没有权限");
            return;
        }
        seats[pos].muted = mute;
        sendSeats(roomId);
    }

    /** A seated user shows an emoji of the live configuration's expressions on their seat. */
    private static void emoji(LiveSocket.Viewer viewer, long clientId, long emojiId) {
        Object[] emoji = LivePkAudioEndpoints.EMOJI.get(emojiId);
        if (positionOf(viewer.roomId, viewer.uid) < 0 || emoji == null) {
            LiveSocket.refuse(viewer, clientId, -1, "上麦后才能发送表情");
            return;
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("u", LiveSocket.user(viewer));
        content.put("m", emoji[0]);
        content.put("giftId", emojiId);
        content.put("pic", emoji[1]);
        LiveSocket.broadcast(viewer.roomId, LiveSocket.frame(viewer, 208, clientId, content));
    }

    /**
     * The emcee or owner invites a user to a seat (212 to them), or an invited user accepts
     * (invite is the seat asked for). The room's other viewers, with no client, accept at once.
     */
    private static void invite(LiveSocket.Viewer viewer, long clientId, long userId, long userSource, int invite) {
        long roomId = viewer.roomId;
        List<Long> invited = INVITED.computeIfAbsent(roomId, id -> new java.util.concurrent.CopyOnWriteArrayList<>());
        if (userId == viewer.uid) {
            if (!invited.remove(userId)) {
                LiveSocket.refuse(viewer, clientId, -1, "邀请已失效");
                return;
            }
            seat(viewer, clientId, freeSeat(roomId, Math.max(1, invite)), userId, userSource);
            return;
        }
        if (!manages(viewer)) {
            LiveSocket.refuse(viewer, clientId, -22, "没有权限");
            return;
        }
        LiveSocket.Viewer target = LiveSocket.find(roomId, userId);
        if (target == null) {
            LiveSocket.refuse(viewer, clientId, -1, "用户不在房间");
            return;
        }
        if (target.socket == null) {
            seat(viewer, clientId, freeSeat(roomId, 1), userId, target.origin);
            return;
        }
        invited.add(userId);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("u", LiveSocket.user(viewer));
        content.put("userId", userId);
        content.put("userSource", userSource);
        LiveSocket.send(target, LiveSocket.frame(viewer, 212, clientId, content));
    }

    private static int freeSeat(long roomId, int from) {
        Seat[] seats = seats(roomId);
        for (int i = from; i < seats.length; i++) {
            if (seats[i] == null) {
                return i;
            }
        }
        return from;
    }

    /** One gift to every seated user but the sender: paid once per receiver, counted on each seat. */
    @SuppressWarnings("unchecked")
    private static void giftAll(LiveSocket.Viewer viewer, long clientId, Map<String, Object> content) {
        long giftId = ((Number) ((Map<String, Object>) content.get("g")).get("gd")).longValue();
        Object[] gift = LiveEndpoints.GIFTS.get(giftId);
        List<Seat> receivers = new ArrayList<>();
        for (Seat seat : seats(viewer.roomId)) {
            if (seat != null && seat.uid != viewer.uid) {
                receivers.add(seat);
            }
        }
        if (gift == null || receivers.isEmpty()) {
            LiveSocket.refuse(viewer, clientId, -3, gift == null ? "礼物不存在" : "麦上没有人");
            return;
        }
        long price = (Long) gift[1];
        if (!LiveSocket.pay(viewer, clientId, price * receivers.size())) {
            return;
        }
        LiveEndpoints.Room room = LiveEndpoints.roomOf(viewer.roomId);
        synchronized (room) {
            room.giftCount += price * receivers.size();
            room.giftWeekCount += price * receivers.size();
        }
        for (Seat seat : receivers) {
            seat.coupon += price;
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("gd", giftId);
            Map<String, Object> shown = new LinkedHashMap<>();
            shown.put("u", LiveSocket.user(viewer));
            shown.put("g", g);
            shown.put("c", 1);
            shown.put("cc", 1);
            shown.put("ti", seat.uid);
            shown.put("m", "送给" + LiveEndpoints.nameOf(seat.uid) + "1个" + gift[0]);
            LiveSocket.broadcast(viewer.roomId, LiveSocket.frame(viewer, 6, clientId, shown));
        }
        sendSeats(viewer.roomId);
    }

    /** The owner closes the room: it ends, its seats empty and every client hears the close. */
    private static void close(LiveSocket.Viewer viewer, long clientId) {
        if (!isOwner(viewer)) {
            LiveSocket.refuse(viewer, clientId, -22, "只有房主可以关闭房间");
            return;
        }
        LiveEndpoints.endRoom(viewer.roomId);
        SEATS.remove(viewer.roomId);
        LiveSocket.broadcast(viewer.roomId, LiveSocket.frame(viewer, 12, clientId, new LinkedHashMap<>()));
    }

    /** The seat list (211): one entry per seat, null for an empty one. */
    private static Map<String, Object> seatsMessage(long roomId) {
        List<Object> mics = new ArrayList<>();
        for (Seat seat : seats(roomId)) {
            if (seat == null) {
                mics.add(null);
                continue;
            }
            LiveSocket.Viewer sitter = LiveSocket.find(roomId, seat.uid);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("i", seat.uid);
            user.put("or", seat.origin);
            user.put("n", LiveEndpoints.nameOf(seat.uid));
            user.put("a", "u" + seat.uid + ".png");
            user.put("t", "av");
            user.put("l", 1);
            user.put("m", sitter != null && sitter.admin ? 1 : 0);
            Map<String, Object> mic = new LinkedHashMap<>();
            mic.put("m", seat.muted ? 1 : 0);
            mic.put("d", seat.uid);
            mic.put("s", seat.origin);
            mic.put("c", seat.coupon);
            mic.put("u", user);
            mics.add(mic);
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("mics", mics);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", 211);
        m.put("t", System.currentTimeMillis());
        m.put("m", content);
        return m;
    }

    static void sendSeats(long roomId) {
        synchronized (seats(roomId)) {
            LiveSocket.broadcast(roomId, seatsMessage(roomId));
        }
    }

    private static LiveSocket.Viewer client(long roomId, long uid) {
        LiveSocket.Viewer viewer = LiveSocket.find(roomId, uid);
        return viewer != null && viewer.socket != null ? viewer : null;
    }
}

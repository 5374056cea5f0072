// Stand-in for the live service's PK between anchors on the room socket (LiveSocket): an anchor
// invites another room's anchor (111, status 1) or asks for a random match (17); the invited anchor
// answers: an anchor with a client answers from its own app (4 accept, 5 reject), the others from
// their PK settings (with "only anchors I follow" on, an anchor they do not follow is rejected).
// An accepted PK begins in both rooms (112, status 6); gifts to either anchor add to their side's
// points (112, status 11), its props a fog (13) or a healing salve (14); closing it (12) ends it
// (8 the result, the winner's win count grows, 10 the end). Random matching with nobody to match is
// a miss (21 with index 0 or -1).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unchecked")
public final class LiveSocketPk {

    /** How long an invitation waits for its answer and how long a PK lasts, in seconds. */
    static final int INVITE_SECONDS = 30;
    static final int PK_SECONDS = 300;
    /** How long a stand-in anchor takes to answer, in milliseconds. */
    private static final long ANSWER_DELAY = 500;

    /** A PK between two rooms: the initiator's and the receiver's, with their points. */
    static final class Pk {
        final long round;
        final LiveEndpoints.Room initiator;
        final LiveEndpoints.Room receiver;
        boolean started;
        long initiatorPoint;
        long receiverPoint;

        Pk(long round, LiveEndpoints.Room initiator, LiveEndpoints.Room receiver) {
            this.round = round;
            this.initiator = initiator;
            this.receiver = receiver;
        }
    }

    /** The PK (pending or going on) of each room in one, by room id. */
    private static final Map<Long, Pk> PKS = new ConcurrentHashMap<>();
    /** PKs each anchor won. */
    private static final Map<Long, Long> WINS = new ConcurrentHashMap<>();
    private static long sRound = 1000;
    private static final ScheduledExecutorService LATER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "live-socket-pk");
        thread.setDaemon(true);
        return thread;
    });

    private LiveSocketPk() {
    }

    // ---- for the tests and the endpoints ----

    public static long wins(long anchorId) {
        return WINS.getOrDefault(anchorId, 0L);
    }

    /** Sets how many PKs an anchor won before. */
    public static void setWins(long anchorId, long wins) {
        WINS.put(anchorId, wins);
    }

    /** Whether the room is in a PK that began. */
    public static boolean inPk(long roomId) {
        Pk pk = PKS.get(roomId);
        return pk != null && pk.started;
    }

    /** The rooms of other anchors on air that an anchor may invite (not in a PK, video rooms). */
    static List<LiveEndpoints.Room> candidates(long anchorId) {
        List<LiveEndpoints.Room> rooms = new ArrayList<>();
        for (LiveEndpoints.Room room : new ArrayList<>(LiveEndpoints.ROOMS.values())) {
            if (room.status != 0 && room.roomType == 0 && room.anchorId != anchorId && !PKS.containsKey(room.id)) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    // ---- called by LiveSocket ----

    /** A PK message (111) from an anchor's client. */
    static void answer(LiveSocket.Viewer viewer, int type, long clientId, Map<String, Object> content) {
        if (type != 111) {
            return;
        }
        LiveEndpoints.Room room = LiveEndpoints.roomOf(viewer.roomId);
        if (room == null || room.anchorId != viewer.uid) {
            LiveSocket.refuse(viewer, clientId, -22, "只有主播可以PK");
            return;
        }
        int status = (int) num(content, "pkStatus");
        switch (status) {
            case 1:
                invite(room, LiveEndpoints.roomOf(num(content, "receiverRoom")));
                break;
            case 2: {
                Pk pk = PKS.get(room.id);
                if (pk != null && !pk.started && pk.initiator == room) {
                    end(pk);
                    send(pk, pk.initiator, pkMessage(2, pk, 0, 0));
                    send(pk, pk.receiver, pkMessage(2, pk, 0, 0));
                }
                break;
            }
            case 4:
            case 5: {
                // the invited anchor's own answer (its message names the initiator first)
                Pk pk = PKS.get(room.id);
                if (pk != null && !pk.started && pk.receiver == room) {
                    answered(pk, status == 4);
                }
                break;
            }
            case 17:
                randomMatch(room);
                break;
            case 18: {
                sendTo(anchorClient(room), pkMessage(18, null, room.anchorId, room.id));
                break;
            }
            case 12:
                close(room);
                break;
            default:
                break;
        }
    }

    /**
     * The PK props, sold as gifts (name, price, combo): a fog (213) to an anchor hides the other
     * side's points for FOG_SECONDS, a healing salve (214) gives the anchor's side HEALING_SECONDS.
     */
    static final Map<Long, Object[]> PROPS = Map.of(213L, new Object[]{"迷雾", 20L, true}, 214L, new Object[]{"疗伤药", 20L, true});
    static final int FOG_SECONDS = 10;
    static final int HEALING_SECONDS = 30;

    /** A gift to an anchor in a PK counts as points on their side; both rooms see the bar and the props' times. */
    static void gifted(long roomId, long toUserId, long giftId, long cost) {
        Pk pk = PKS.get(roomId);
        if (pk == null || !pk.started) {
            return;
        }
        synchronized (pk) {
            if (toUserId == pk.initiator.anchorId || toUserId == 0) {
                pk.initiatorPoint += cost;
            } else if (toUserId == pk.receiver.anchorId) {
                pk.receiverPoint += cost;
            } else {
                return;
            }
        }
        roomMessage(pk, 11, 0);
        if (PROPS.containsKey(giftId)) {
            boolean toInitiator = toUserId == pk.initiator.anchorId || toUserId == 0;
            Map<String, Object> prop = roomMessageOf(pk, giftId == 213 ? 13 : 14, 0);
            Map<String, Object> content = (Map<String, Object>) prop.get("m");
            if (giftId == 213) {
                content.put(toInitiator ? "rft" : "ift", new LinkedHashMap<>(Map.of("ms", FOG_SECONDS, "ss", 0)));
                content.put(toInitiator ? "ift" : "rft", new LinkedHashMap<>(Map.of("ms", 0, "ss", 0)));
            } else {
                content.put(toInitiator ? "ict" : "rct", HEALING_SECONDS);
            }
            LiveSocket.broadcast(pk.initiator.id, prop);
            LiveSocket.broadcast(pk.receiver.id, prop);
        }
    }

    // ---- the rules ----

    private static long num(Map<String, Object> content, String key) {
        return content.get(key) instanceof Number ? ((Number) content.get(key)).longValue() : 0;
    }

    private static void invite(LiveEndpoints.Room from, LiveEndpoints.Room to) {
        LiveSocket.Viewer initiator = anchorClient(from);
        if (to == null || to.status == 0 || PKS.containsKey(to.id) || PKS.containsKey(from.id) || to == from) {
            Pk refused = new Pk(0, from, to != null ? to : from);
            sendTo(initiator, pkMessage(5, refused, 0, 0));
            return;
        }
        Pk pk = new Pk(nextRound(), from, to);
        PKS.put(from.id, pk);
        PKS.put(to.id, pk);
        Map<String, Object> waiting = pkMessage(1, pk, 0, 0);
        sendTo(initiator, waiting);
        LiveSocket.Viewer receiver = anchorClient(to);
        if (receiver != null) {
            sendTo(receiver, waiting);
        } else {
            boolean accepts = accepts(to.anchorId, from.anchorId);
            LATER.schedule(() -> answered(pk, accepts), ANSWER_DELAY, TimeUnit.MILLISECONDS);
        }
    }

    /** An anchor without a client answers from its settings. */
    private static boolean accepts(long anchorId, long inviter) {
        return !LivePkAudioEndpoints.followPeerTrigger(anchorId)
                || CoreEndpoints.followsOf(anchorId).contains("2:" + inviter);
    }

    private static void answered(Pk pk, boolean accepted) {
        if (PKS.get(pk.initiator.id) != pk || pk.started) {
            return;
        }
        if (!accepted) {
            end(pk);
            send(pk, pk.initiator, pkMessage(5, pk, 0, 0));
            return;
        }
        Map<String, Object> accept = pkMessage(4, pk, 0, 0);
        send(pk, pk.initiator, accept);
        send(pk, pk.receiver, accept);
        begin(pk);
    }

    /** A random match: the first anchor on air that accepts; none online or none accepting is a miss. */
    private static void randomMatch(LiveEndpoints.Room from) {
        LiveSocket.Viewer initiator = anchorClient(from);
        sendTo(initiator, pkMessage(17, null, from.anchorId, from.id));
        List<LiveEndpoints.Room> rooms = candidates(from.anchorId);
        LATER.schedule(() -> {
            for (LiveEndpoints.Room to : rooms) {
                if (anchorClient(to) == null && accepts(to.anchorId, from.anchorId) && !PKS.containsKey(to.id)) {
                    Pk pk = new Pk(nextRound(), from, to);
                    PKS.put(from.id, pk);
                    PKS.put(to.id, pk);
                    send(pk, from, pkMessage(19, pk, 0, 0));
                    begin(pk);
                    return;
                }
            }
            Map<String, Object> miss = pkMessage(21, null, from.anchorId, from.id);
            ((Map<String, Object>) miss.get("m")).put("index", rooms.isEmpty() ? 0 : -1);
            sendTo(initiator, miss);
        }, ANSWER_DELAY, TimeUnit.MILLISECONDS);
    }

    private static void begin(Pk pk) {
        pk.started = true;
        roomMessage(pk, 6, PK_SECONDS);
    }

    /** One side closes the PK: the result by points (the winner's count grows), then its end. */
    private static void close(LiveEndpoints.Room room) {
        Pk pk = PKS.get(room.id);
        if (pk == null) {
            return;
        }
        end(pk);
        if (!pk.started) {
            return;
        }
        int result = pk.initiatorPoint > pk.receiverPoint ? 1 : pk.receiverPoint > pk.initiatorPoint ? 2 : 0;
        if (result != 0) {
            WINS.merge(result == 1 ? pk.initiator.anchorId : pk.receiver.anchorId, 1L, Long::sum);
        }
        Map<String, Object> done = roomMessageOf(pk, 8, 0);
        ((Map<String, Object>) done.get("m")).put("pr", result);
        LiveSocket.broadcast(pk.initiator.id, done);
        LiveSocket.broadcast(pk.receiver.id, done);
        roomMessage(pk, 10, 0);
    }

    private static void end(Pk pk) {
        PKS.remove(pk.initiator.id, pk);
        PKS.remove(pk.receiver.id, pk);
    }

    private static synchronized long nextRound() {
        return ++sRound;
    }

    private static LiveSocket.Viewer anchorClient(LiveEndpoints.Room room) {
        LiveSocket.Viewer viewer = LiveSocket.find(room.id, room.anchorId);
        return viewer != null && viewer.socket != null ? viewer : null;
    }

    private static void send(Pk pk, LiveEndpoints.Room to, Map<String, Object> message) {
        sendTo(anchorClient(to), message);
    }

    private static void sendTo(LiveSocket.Viewer client, Map<String, Object> message) {
        if (client != null) {
            LiveSocket.send(client, message);
        }
    }

    /** An invitation-stage message (111) about the PK, or about one anchor alone. */
    private static Map<String, Object> pkMessage(int status, Pk pk, long anchorId, long roomId) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("pkStatus", status);
        if (pk != null) {
            content.put("round_id", pk.round);
            content.put("initiatorSourceId", pk.initiator.anchorId);
            content.put("initiatorSource", MeEndpoints.sourceOf(pk.initiator.anchorId));
            content.put("initiatorName", pk.initiator.anchorName);
            content.put("initiatorAvatar", "u" + pk.initiator.anchorId + ".png");
            content.put("initiatorMicId", 1);
            content.put("roomId", pk.initiator.id);
            content.put("receiverSourceId", pk.receiver.anchorId);
            content.put("receiverSource", MeEndpoints.sourceOf(pk.receiver.anchorId));
            content.put("receiverRoom", pk.receiver.id);
            content.put("receiverMicId", 2);
            content.put("channel", "pk" + pk.round);
            content.put("pkLeftTime", INVITE_SECONDS);
        } else {
            content.put("initiatorSourceId", anchorId);
            content.put("initiatorSource", MeEndpoints.sourceOf(anchorId));
            content.put("roomId", roomId);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", 111);
        m.put("t", System.currentTimeMillis());
        m.put("m", content);
        return m;
    }

    /** A PK room message (112) to both rooms: status, time left and each side. */
    private static void roomMessage(Pk pk, int status, int leftSeconds) {
        Map<String, Object> m = roomMessageOf(pk, status, leftSeconds);
        LiveSocket.broadcast(pk.initiator.id, m);
        LiveSocket.broadcast(pk.receiver.id, m);
    }

    private static Map<String, Object> roomMessageOf(Pk pk, int status, int leftSeconds) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("ps", status);
        content.put("r", pk.round);
        content.put("c", "pk" + pk.round);
        content.put("pl", leftSeconds);
        content.put("ii", pk.initiator.anchorId);
        content.put("is", MeEndpoints.sourceOf(pk.initiator.anchorId));
        content.put("in", pk.initiator.anchorName);
        content.put("ia", "u" + pk.initiator.anchorId + ".png");
        content.put("ir", pk.initiator.id);
        content.put("im", 1);
        content.put("iw", wins(pk.initiator.anchorId));
        content.put("ip", pk.initiatorPoint);
        content.put("iv", pk.initiator.visitors());
        content.put("ri", pk.receiver.anchorId);
        content.put("rs", MeEndpoints.sourceOf(pk.receiver.anchorId));
        content.put("rn", pk.receiver.anchorName);
        content.put("ra", "u" + pk.receiver.anchorId + ".png");
        content.put("rr", pk.receiver.id);
        content.put("rm", 2);
        content.put("rw", wins(pk.receiver.anchorId));
        content.put("rp", pk.receiverPoint);
        content.put("rv", pk.receiver.visitors());
        content.put("ty", 3);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", 112);
        m.put("t", System.currentTimeMillis());
        m.put("m", content);
        return m;
    }
}

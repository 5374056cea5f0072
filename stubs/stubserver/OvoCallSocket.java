package stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.msgpack.jackson.dataformat.MessagePackFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the one-to-one call channel (the app dials it at wss://host/access1v1): a WebSocket
 * server over TLS on 127.0.0.1 whose frames are binary MessagePack maps, as the live room sockets'.
 * Its certificate is made for 127.0.0.1 when it starts, and the JVM's trust store is pointed at it.
 * <p>
 * It answers the dial protocol from what each side of a room sends (LiveDialRequestMessage,
 * type 121, its "m" holding the dial status): a user's dial (1) rings the anchor waiting in the
 * room (2) and tells the user to wait (1); the anchor's accept (3) connects both (3, with the
 * stream's channel); an anchor's call to a user she names (5) rings that user on the room's
 * channel (2, also when the user comes in later, 4), whose answer (6) connects both; a hang-up (2)
 * cancels a ringing call (4) or ends a connected one (5, with its length and cost) for both; a
 * heartbeat (999) is answered with the side's call status. Each minute of a connected call is paid
 * by the caller as it begins, at the anchor's price, and the new balance is sent (type 14); when
 * the balance can't pay the next minute the caller is warned (8, alertType 1, the seconds left),
 * and a minute it can't pay ends the call. Replies are type 122
 * (LiveDialResponseMessage). A gift (type 6, LiveGiftMsg) that the caller sends in a connected call
 * is paid from the caller's diamonds and counted for the anchor; one they can't pay is refused
 * (type 9, -2).
 */
public final class OvoCallSocket {

    private static final ObjectMapper MSGPACK = new ObjectMapper(new MessagePackFactory());
    private static final String PASSWORD = "stand-in";
    /** The seconds a call rings before the app gives up (its timeout adds 5 s). */
    static final int RING_SECONDS = 30;
    /** The length of a charged minute; a test may shorten it. */
    public static volatile long minuteMillis = 60_000;
    private static final ScheduledExecutorService MINUTES = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ovo-call-minutes");
        thread.setDaemon(true);
        return thread;
    });

    private static final Object STARTING = new Object();
    private static ServerSocket sServer;
    private static final List<Client> CLIENTS = new CopyOnWriteArrayList<>();
    private static final Map<Long, Call> CALLS = new LinkedHashMap<>();
    /** The dial requests the sides sent, oldest first: the room, the sender and the status. */
    public static final List<Map<String, Object>> RECEIVED = new CopyOnWriteArrayList<>();
    private static long sNextRound = 7000;

    /** One connected side: the room it dialled into and the user it signed in as. */
    private static final class Client {
        final Socket socket;
        final long room;
        final long uid;
        /** The call status this side is in, as its heartbeat compares it (0 idle ... 4 over). */
        int status;

        Client(Socket socket, long room, long uid) {
            this.socket = socket;
            this.room = room;
            this.uid = uid;
        }
    }

    /** The call of a room: who called whom, and since when it is connected. */
    private static final class Call {
        long round;
        long anchor;
        long user;
        int callType;
        long connectedAt;
        boolean connected;
        /** The diamonds of the gifts sent in the call. */
        long gifts;
        /** The minutes paid so far and their diamonds; the next minute's charge. */
        long minutes;
        long paid;
        ScheduledFuture<?> next;
    }

    private OvoCallSocket() {
    }

    /** Starts once (under its own lock: select1v1 calls it holding OvoEndpoints' lock, which the call's own code takes inside this class's); answers host:port, which select1v1 gives the app as the room's server. */
    public static String start() throws Exception {
        synchronized (STARTING) {
            if (sServer == null) {
                File keystore = keystore();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keystore)) {
                    keys.load(in, PASSWORD.toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, PASSWORD.toCharArray());
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(kmf.getKeyManagers(), null, null);
                sServer = tls.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                // The app's sockets trust the platform's store: here, this server's certificate.
                System.setProperty("javax.net.ssl.trustStore", keystore.getAbsolutePath());
                System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                Thread accept = new Thread(() -> {
                    while (true) {
                        try {
                            Socket socket = sServer.accept();
                            new Thread(() -> serve(socket), "ovo-call-socket").start();
                        } catch (IOException e) {
                            return;
                        }
                    }
                }, "ovo-call-socket-accept");
                accept.setDaemon(true);
                accept.start();
            }
            return "127.0.0.1:" + sServer.getLocalPort();
        }
    }

    /** A key pair and a certificate for 127.0.0.1, made by the JDK's keytool. */
    private static File keystore() throws Exception {
        File dir = Files.createTempDirectory("ovo-call").toFile();
        File keystore = new File(dir, "call.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "call", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", keystore.getAbsolutePath(), "-storepass", PASSWORD,
                "-keypass", PASSWORD).redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        if (process.waitFor() != 0 || !keystore.exists()) {
            throw new IOException("keytool could not make the call channel's certificate");
        }
        return keystore;
    }

    /** Whether a side of the room is connected as the user uid. */
    public static boolean isConnected(long room, long uid) {
        for (Client client : CLIENTS) {
            if (client.room == room && client.uid == uid) {
                return true;
            }
        }
        return false;
    }

    /** The dial statuses that uid sent, oldest first. */
    public static List<Integer> sent(long uid) {
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        for (Map<String, Object> request : RECEIVED) {
            if (Long.valueOf(uid).equals(request.get("uid"))) {
                statuses.add((Integer) request.get("status"));
            }
        }
        return statuses;
    }

    @SuppressWarnings("unchecked")
    private static void serve(Socket socket) {
        Client client = null;
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String path = CoreSocket.handshake(in, out);
            Map<String, String> query = query(path);
            client = new Client(socket, number(query.get("room_id")), number(query.get("source_id")));
            CLIENTS.add(client);
            OvoEndpoints.Anchor anchor = OvoEndpoints.anchorOfRoom(client.room);
            if (anchor != null && OvoEndpoints.idOf(anchor) != client.uid) {
                anchor.viewers.put(client.uid, LocalDate.now());
            }
            int[] opcode = new int[1];
            while (true) {
                byte[] payload = CoreSocket.readFrame(in, opcode);
                if (payload == null || opcode[0] == 8) {
                    break;
                }
                if (opcode[0] == 9) {
                    synchronized (socket) {
                        CoreSocket.send(out, 10, payload);
                    }
                    continue;
                }
                Map<String, Object> message = MSGPACK.readValue(payload, Map.class);
                if (Integer.valueOf(121).equals(message.get("p")) && message.get("m") instanceof Map) {
                    dial(client, (Map<String, Object>) message.get("m"));
                } else if (Integer.valueOf(6).equals(message.get("p")) && message.get("m") instanceof Map) {
                    gift(client, number(String.valueOf(message.get("d"))), (Map<String, Object>) message.get("m"));
                }
            }
        } catch (Exception e) {
            // The side went away.
        } finally {
            if (client != null) {
                CLIENTS.remove(client);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static synchronized void dial(Client from, Map<String, Object> request) throws IOException {
        int status = ((Number) request.get("type")).intValue();
        Map<String, Object> seen = new LinkedHashMap<>();
        seen.put("room", from.room);
        seen.put("uid", from.uid);
        seen.put("status", status);
        RECEIVED.add(seen);
        OvoEndpoints.Anchor anchor = OvoEndpoints.anchorOfRoom(from.room);
        long anchorId = anchor == null ? 0 : OvoEndpoints.idOf(anchor);
        boolean isAnchor = from.uid == anchorId;
        Call call = CALLS.get(from.room);
        switch (status) {
            case 1: // a user dials the anchor of the room
                if (anchor == null || peer(from.room, anchorId) == null) {
                    reply(from, 4, call, "主播不在线");
                } else if (call != null) {
                    reply(from, 4, call, "主播正在通话中");
                } else {
                    call = new Call();
                    call.round = ++sNextRound;
                    call.anchor = anchorId;
                    call.user = from.uid;
                    call.callType = number(String.valueOf(request.get("callType"))) > 0 ? (int) number(String.valueOf(request.get("callType"))) : 1;
                    CALLS.put(from.room, call);
                    reply(from, 1, call, null);
                    reply(peer(from.room, anchorId), 2, call, null);
                }
                break;
            case 3: // the anchor answers
            case 6: // the invitee answers the anchor's call
                if (call != null && !call.connected && from.uid == (status == 3 ? call.anchor : call.user)) {
                    call.connected = true;
                    call.connectedAt = System.currentTimeMillis();
                    if (anchor != null) {
                        anchor.dates.add(LocalDate.now());
                    }
                    reply(peer(from.room, status == 3 ? call.user : call.anchor), 3, call, null);
                    reply(from, 3, call, null);
                    minute(from.room, call);
                }
                break;
            case 2: // a side hangs up, refuses or cancels
                if (call != null && (from.uid == call.anchor || from.uid == call.user)) {
                    CALLS.remove(from.room);
                    Client other = peer(from.room, from.uid == call.anchor ? call.user : call.anchor);
                    if (call.connected) {
                        end(from, other, call, from.uid == call.anchor ? "anchor hung up" : "user hung up");
                    } else {
                        reply(other, 4, call, isAnchor ? "主播拒绝了通话" : "对方已挂断");
                        from.status = 4;
                    }
                }
                break;
            case 5: // the anchor waits for calls in the room, or calls (invites) the user it names
                long invitee = number(String.valueOf(request.get("userId")));
                if (isAnchor && call == null && invitee > 0 && invitee != anchorId) {
                    call = new Call();
                    call.round = ++sNextRound;
                    call.anchor = anchorId;
                    call.user = invitee;
                    call.callType = 1;
                    CALLS.put(from.room, call);
                    reply(from, 1, call, null);
                    reply(peer(from.room, invitee), 2, call, null);
                } else {
                    from.status = 2;
                }
                break;
            case 999: // heartbeat
                reply(from, 999, call, null);
                break;
            default: // 4: reconnect; the side is told where its call stands (an invitee is rung)
                if (call != null && call.connected) {
                    reply(from, 7, call, null);
                } else if (call != null && from.uid == call.user) {
                    reply(from, 2, call, null);
                } else {
                    reply(from, 999, call, null);
                }
                break;
        }
    }

    /** A minute of the connected call begins: charged, or the call ends, as the class says. */
    private static synchronized void minute(long room, Call call) throws IOException {
        if (CALLS.get(room) != call) {
            return;
        }
        OvoEndpoints.Anchor anchor = OvoEndpoints.anchor(call.anchor);
        long price = anchor == null ? 0 : anchor.price;
        Client user = peer(room, call.user);
        if (!LiveEndpoints.pay(call.user, price)) {
            CALLS.remove(room);
            end(user, peer(room, call.anchor), call, "balance ran out");
            return;
        }
        call.minutes++;
        call.paid += price;
        if (anchor != null) {
            anchor.income += price;
        }
        long left = call.connectedAt + call.minutes * minuteMillis - System.currentTimeMillis();
        if (user != null) {
            balance(user, 0);
            if (OvoEndpoints.diamonds(call.user) < price) {
                Map<String, Object> m = content(8, call, "余额不足，通话即将结束\n充值后可继续通话");
                m.put("alertType", 1);
                m.put("duration", Math.max(0, (left + 999) / 1000));
                send(user, 122, 0, 0, m);
            }
        }
        call.next = MINUTES.schedule(() -> {
            try {
                minute(room, call);
            } catch (IOException ignored) {
                // The caller went away; the call stays until a side hangs up.
            }
        }, Math.max(0, left), TimeUnit.MILLISECONDS);
    }

    /** The user's diamonds (type 14), which the app shows as its balance. */
    private static void balance(Client to, long clientId) throws IOException {
        Map<String, Object> balance = new LinkedHashMap<>();
        balance.put("balance", OvoEndpoints.diamonds(to.uid));
        balance.put("packageCoin", 0L);
        send(to, 14, to.uid, clientId, balance);
    }

    /** Ends a connected call for both sides: its length and what its paid minutes cost (nothing more is charged). */
    private static void end(Client from, Client other, Call call, String closeDesc) throws IOException {
        if (call.next != null) {
            call.next.cancel(false);
        }
        long seconds = Math.max(1, (System.currentTimeMillis() - call.connectedAt + 500) / 1000);
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("duration", seconds);
        extra.put("couponCount", call.paid);
        extra.put("giftCount", call.gifts);
        extra.put("closeDesc", closeDesc);
        for (Client side : new Client[]{from, other}) {
            if (side != null) {
                Map<String, Object> m = content(5, call, "通话已结束");
                m.putAll(extra);
                send(side, 122, 0, 0, m);
                side.status = 4;
            }
        }
    }

    private static Client peer(long room, long uid) {
        for (Client client : CLIENTS) {
            if (client.room == room && client.uid == uid) {
                return client;
            }
        }
        return null;
    }

    private static void reply(Client to, int type, Call call, String alert) throws IOException {
        if (to == null) {
            return;
        }
        Map<String, Object> m = content(type, call, alert);
        if (type == 999) {
            m.put("status", to.status);
        } else if (type == 1 || type == 2) {
            to.status = 2;
            m.put("duration", (long) RING_SECONDS);
        } else if (type == 3 || type == 7) {
            to.status = 3;
        } else if (type == 4) {
            to.status = 4;
        }
        send(to, 122, 0, 0, m);
    }

    private static Map<String, Object> content(int type, Call call, String alert) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        if (alert != null) {
            m.put("content", alert);
        }
        if (call != null) {
            m.put("roundId", call.round);
            m.put("callType", call.callType);
            m.put("anchorId", call.anchor);
            m.put("anchorSource", (long) MeEndpoints.sourceOf(call.anchor));
            OvoEndpoints.Anchor anchor = OvoEndpoints.anchor(call.anchor);
            if (anchor != null && anchor.name != null) {
                m.put("anchorName", anchor.name);
            }
            m.put("userId", call.user);
            String name = OvoEndpoints.nameOf(Long.toString(call.user));
            m.put("userName", name == null ? "用户" + call.user : name);
            m.put("userSource", 1L);
            m.put("micChannel", "ovo-" + call.round);
            m.put("micAnchorId", (int) call.anchor);
            m.put("micUserId", (int) call.user);
        }
        return m;
    }

    /** A gift in the call: its price times the count is taken from the caller and counted for the anchor. */
    @SuppressWarnings("unchecked")
    private static synchronized void gift(Client from, long clientId, Map<String, Object> request) throws IOException {
        Call call = CALLS.get(from.room);
        long giftId = request.get("g") instanceof Map ? number(String.valueOf(((Map<String, Object>) request.get("g")).get("gd"))) : 0;
        long count = Math.max(1, number(String.valueOf(request.get("cc"))));
        Object[] gift = LiveEndpoints.GIFTS.get(giftId);
        if (call == null || !call.connected || from.uid != call.user || gift == null) {
            refuse(from, clientId, -3, gift == null ? "礼物不存在" : "现在不能送礼物");
            return;
        }
        long cost = (Long) gift[1] * count;
        if (!LiveEndpoints.pay(from.uid, cost)) {
            refuse(from, clientId, -2, "余额不足");
            return;
        }
        call.gifts += cost;
        OvoEndpoints.Anchor anchor = OvoEndpoints.anchor(call.anchor);
        if (anchor != null) {
            anchor.income += cost;
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("i", from.uid);
        user.put("or", 1L);
        String name = OvoEndpoints.nameOf(Long.toString(from.uid));
        user.put("n", name == null ? "用户" + from.uid : name);
        Map<String, Object> shown = new LinkedHashMap<>();
        shown.put("u", user);
        shown.put("g", Map.of("gd", giftId));
        shown.put("c", count);
        shown.put("cc", count);
        shown.put("ti", call.anchor);
        shown.put("ri", call.round);
        shown.put("m", "送出" + count + "个" + gift[0]);
        balance(from, clientId);
        // Both sides show the gift; the anchor's gift count comes with the call's data (6).
        for (Client side : new Client[]{from, peer(from.room, call.anchor)}) {
            if (side != null) {
                send(side, 6, from.uid, clientId, shown);
                Map<String, Object> data = content(6, call, null);
                data.put("duration", (System.currentTimeMillis() - call.connectedAt) / 1000);
                data.put("giftCount", call.gifts);
                send(side, 122, 0, 0, data);
            }
        }
    }

    /** The sender's message is refused (type 9) with an error code and its reason. */
    private static void refuse(Client to, long clientId, int errorCode, String reason) throws IOException {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("errorCode", errorCode);
        content.put("m", reason);
        send(to, 9, to.uid, clientId, content);
    }

    private static void send(Client to, int type, long from, long clientId, Map<String, Object> content) throws IOException {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("p", type);
        message.put("i", from);
        message.put("d", clientId);
        message.put("t", System.currentTimeMillis());
        message.put("m", content);
        byte[] frame = MSGPACK.writeValueAsBytes(message);
        synchronized (to.socket) {
            CoreSocket.send(to.socket.getOutputStream(), 2, frame);
        }
    }

    private static Map<String, String> query(String path) {
        Map<String, String> query = new LinkedHashMap<>();
        int at = path.indexOf('?');
        if (at >= 0) {
            for (String pair : path.substring(at + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

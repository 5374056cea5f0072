/*
 * Joins a room's call channel on the stub socket server as a given uid over an OkHttp WebSocket
 * and exchanges MessagePack-encoded maps. Every outgoing frame wraps a payload map with the sender
 * uid under "i" and a frame type under "p". Incoming frames whose "p" is 122 have their "m" map
 * kept in received, in arrival order, and statuses reads each kept map's "type". Tests poll isOpen
 * before sending and call close when done.
 */
package qsbk.app.live.ovo;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.msgpack.jackson.dataformat.MessagePackFactory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import stubserver.OvoCallSocket;

/** The other side of a call in a test: a client of the call channel that sends dial statuses. */
final class OvoCallPeer extends WebSocketListener {

    /**
     * A single mapper shared by all peers, encoding and decoding MessagePack.
     */
    private static final ObjectMapper MSGPACK = new ObjectMapper(new MessagePackFactory());
    /**
     * OkHttp's reader thread appends here while the test thread reads, which is why a
     * copy-on-write list is used.
     */
    final List<Map<String, Object>> received = new CopyOnWriteArrayList<>();
    private final long mUid;
    private final WebSocket mSocket;
    /**
     * Volatile because onOpen runs on OkHttp's thread while tests poll isOpen from theirs.
     */
    private volatile boolean mOpen;

    OvoCallPeer(long room, long uid) throws Exception {
        mUid = uid;
        // OvoCallSocket.start() supplies the host part, and the query carries the room, the uid
        // and source=2.
        String url = "wss://" + OvoCallSocket.start() + "/access1v1?room_id=" + room + "&source_id=" + uid + "&source=2";
        // A read timeout of 0 turns it off, so the channel is not dropped while the test waits
        // between frames.
        mSocket = new OkHttpClient.Builder().readTimeout(0, TimeUnit.SECONDS).build()
                .newWebSocket(new Request.Builder().url(url).build(), this);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        mOpen = true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        try {
            Map<String, Object> message = MSGPACK.readValue(bytes.toByteArray(), Map.class);
            // Frames of any other type are ignored; a decode failure is rethrown as
            // IllegalStateException on the listener thread.
            if (Integer.valueOf(122).equals(message.get("p"))) {
                received.add((Map<String, Object>) message.get("m"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    boolean isOpen() {
        return mOpen;
    }

    /** The dial statuses (and their data) that came to this side, oldest first. */
    List<Integer> statuses() {
        // A fresh snapshot on each call, so frames that arrive later do not change a list a test
        // already holds.
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        for (Map<String, Object> m : received) {
            statuses.add(((Number) m.get("type")).intValue());
        }
        return statuses;
    }

    /** Sends a dial request with the status, as the app's LiveDialRequestMessage does. */
    void send(int status) throws Exception {
        // The payload carries only the status under "type" and goes out as frame type 121.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", status);
        send(121, m);
    }

    /** Sends one of the gift to the anchor, as the app's LiveGiftMsg does. */
    void gift(long anchor, long giftId) throws Exception {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ti", anchor);
        m.put("ts", 2);
        m.put("g", Map.of("gd", giftId));
        m.put("cc", 1);
        send(6, m);
    }

    private void send(int type, Map<String, Object> m) throws Exception {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("i", mUid);
        message.put("p", type);
        message.put("m", m);
        mSocket.send(ByteString.of(MSGPACK.writeValueAsBytes(message)));
    }

    void close() {
        // Close code 1000 is the normal closure code of the WebSocket standard.
        mSocket.close(1000, null);
    }
}

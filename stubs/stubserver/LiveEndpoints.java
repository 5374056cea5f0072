// The live part's endpoints on the server stand-in: the hot list of rooms and a room's detail.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LiveEndpoints {

    /** The anchor of the one room that is on air. */
    public static final String ANCHOR_NAME = "Lily";
    public static final long ANCHOR_ID = 3001;
    public static final long ROOM_ID = 88001;

    private LiveEndpoints() {
    }

    static void register() {
        StubServer.register("/v1/live/stream/qb/list", r -> list());
        StubServer.register("/v1/live/detail", LiveEndpoints::detail);
    }

    /** The room as the feeds give it (CommonVideo's JSON names). */
    static Map<String, Object> room() {
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("name", ANCHOR_NAME);
        author.put("headurl", "");
        author.put("source", 2);
        author.put("source_id", ANCHOR_ID);
        author.put("platform_id", ANCHOR_ID);
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("id", ROOM_ID);
        room.put("room_id", ROOM_ID);
        room.put("stream_id", "s" + ROOM_ID);
        room.put("status", 1);
        room.put("visitors_count", 12);
        room.put("live_url", "rtmp://127.0.0.1/live/s" + ROOM_ID);
        room.put("author", author);
        return room;
    }

    private static Object list() {
        List<Object> feeds = new ArrayList<>();
        feeds.add(room());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err", 0);
        m.put("feeds", feeds);
        m.put("has_more", false);
        return m;
    }

    private static Object detail(StubServer.Request r) {
        Map<String, Object> m = room();
        if (!String.valueOf(ANCHOR_ID).equals(r.get("creator_id"))) {
            m = new LinkedHashMap<>();
            m.put("err", -1500);
            m.put("err_msg", "the room has ended");
            return m;
        }
        m.put("err", 0);
        return m;
    }
}

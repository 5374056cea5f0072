// The room socket stand-in's part for the anchor's push room (LiveSocket hands it these frames):
// the mic link (type 52 between the anchor and the viewer it invites, 53 to the room's others),
// the widget the anchor places (226), and the face stickers viewers send the anchor (114), whose
// bundles this server serves as zips. It keeps each room's mic link and widget.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LiveSocketPush {

    /** A room's mic link: the viewer, its channel, and the operation it is at (1 invited, 2 audio, 3 video). */
    public static final class Mic {
        public long uid;
        public long source;
        public String channel;
        public int operation;
    }

    private static final Map<Long, Mic> MICS = new ConcurrentHashMap<>();
    /** Each room's widget as the anchor last placed it (the message's content). */
    private static final Map<Long, Map<String, Object>> WIDGETS = new ConcurrentHashMap<>();
    /** The face stickers: id, name, shown for ms, type (2 a PK punishment). */
    private static final Object[][] STICKERS = {{1, "cat", 3000L, 1}, {2, "crown", 3000L, 1}, {9, "pig", 10000L, 2}};

    /** The widgets: id, type (1 text, 2 picture), name, list. */
    private static final Object[][] WIDGET_LIST = {{11, 1, "对话气泡", "text_dec"}, {21, 2, "爱心", "pattern_dec"}, {22, 2, "星星", "pattern_dec"}};

    private LiveSocketPush() {
    }

    /** What the room sees of a push-room frame a client sent. */
    @SuppressWarnings("unchecked")
    static void answer(LiveSocket.Viewer viewer, int type, long clientId, Map<String, Object> content) {
        LiveEndpoints.Room room = LiveEndpoints.roomOf(viewer.roomId);
        if (type == 52) {
            int operation = ((Number) content.get("op")).intValue();
            if (operation == 1 && viewer.uid == room.anchorId) {
                invite(viewer, clientId, number(content.get("s")), number(content.get("si")));
            } else if (operation == 5) {
                Mic mic = MICS.remove(viewer.roomId);
                if (mic != null && (viewer.uid == room.anchorId || viewer.uid == mic.uid)) {
                    mic(viewer, clientId, mic, 5);
                }
            } else if (operation >= 2 && operation <= 4) {
                answerMic(viewer, clientId, operation);
            }
        } else if (type == 226 && viewer.uid == room.anchorId) {
            if (number(content.get("kind")) == -1) {
                WIDGETS.remove(viewer.roomId);
            } else {
                WIDGETS.put(viewer.roomId, content);
            }
            for (LiveSocket.Viewer other : LiveSocket.VIEWERS) {
                if (other.roomId == viewer.roomId && other != viewer) {
                    LiveSocket.send(other, LiveSocket.frame(viewer, 226, clientId, content));
                }
            }
        }
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static LiveSocket.Viewer find(long roomId, long uid) {
        for (LiveSocket.Viewer viewer : LiveSocket.VIEWERS) {
            if (viewer.roomId == roomId && viewer.uid == uid) {
                return viewer;
            }
        }
        return null;
    }

    /** The anchor invites a viewer of the room to the mic, on the channel of its stream. */
    private static void invite(LiveSocket.Viewer anchor, long clientId, long source, long uid) {
        LiveSocket.Viewer target = find(anchor.roomId, uid);
        if (target == null) {
            LiveSocket.refuse(anchor, clientId, -52, "对方已离开直播间");
            return;
        }
        if (MICS.containsKey(anchor.roomId)) {
            LiveSocket.refuse(anchor, clientId, -53, "正在连麦中");
            return;
        }
        LiveSideEndpoints.Broadcast broadcast = LiveSideEndpoints.broadcastOfRoom(anchor.roomId);
        Mic mic = new Mic();
        mic.uid = uid;
        mic.source = source;
        mic.channel = broadcast != null ? broadcast.streamId : "mic" + anchor.roomId;
        mic.operation = 1;
        MICS.put(anchor.roomId, mic);
        mic(anchor, clientId, mic, 1);
    }

    /** The invited viewer answers: 2 with audio, 3 with video, 4 busy. */
    private static void answerMic(LiveSocket.Viewer viewer, long clientId, int operation) {
        Mic mic = MICS.get(viewer.roomId);
        if (mic == null || mic.uid != viewer.uid || mic.operation != 1) {
            LiveSocket.refuse(viewer, clientId, -54, "连麦邀请已失效");
            return;
        }
        if (operation == 4) {
            MICS.remove(viewer.roomId);
        } else {
            mic.operation = operation;
        }
        mic(viewer, clientId, mic, operation);
    }

    /** Tells the anchor and the mic's viewer (52), and the room's others (53, not for an invite). */
    private static void mic(LiveSocket.Viewer from, long clientId, Mic mic, int operation) {
        long anchorId = LiveEndpoints.roomOf(from.roomId).anchorId;
        LiveSocket.Viewer micViewer = find(from.roomId, mic.uid);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("op", operation);
        content.put("c", mic.channel);
        content.put("s", mic.source);
        content.put("si", mic.uid);
        content.put("u", micViewer != null ? LiveSocket.user(micViewer) : null);
        for (LiveSocket.Viewer viewer : LiveSocket.VIEWERS) {
            if (viewer.roomId != from.roomId) {
                continue;
            }
            boolean party = viewer.uid == anchorId || viewer.uid == mic.uid;
            if (party || operation != 1) {
                LiveSocket.send(viewer, LiveSocket.frame(from, party ? 52 : 53, clientId, content));
            }
        }
    }

    // ---- for the tests: what a viewer of the room does, and the room's state ----

    /** The viewer (in the room by LiveSocket.enter) answers the anchor's mic invite: 2 audio, 3 video, 4 busy. */
    public static void answerMic(long roomId, long uid, int operation) {
        LiveSocket.Viewer viewer = find(roomId, uid);
        answerMic(viewer, System.currentTimeMillis(), operation);
    }

    /** The room's mic link, or null. */
    public static Mic mic(long roomId) {
        return MICS.get(roomId);
    }

    /** The widget the anchor placed in the room (its id, kind, left, top, text), or null. */
    public static Map<String, Object> widget(long roomId) {
        return WIDGETS.get(roomId);
    }

    /** The viewer sends the room's anchor the face sticker: the room gets it to show on the anchor's face. */
    public static void faceSticker(long roomId, long uid, int stickId) throws Exception {
        LiveSocket.Viewer viewer = find(roomId, uid);
        for (Map<String, Object> sticker : stickers(false)) {
            if (number(sticker.get("stickId")) == stickId) {
                Map<String, Object> content = new LinkedHashMap<>(sticker);
                content.put("type", 1);
                content.put("u", LiveSocket.user(viewer));
                LiveSocket.broadcast(roomId, LiveSocket.frame(viewer, 114, System.currentTimeMillis(), content));
            }
        }
    }

    /** How many likes (type 3) the room's clients sent. */
    static int likes(long roomId) {
        int likes = 0;
        for (Map<String, Object> message : LiveSocket.RECEIVED) {
            if (number(message.get("p")) == 3 && number(message.get("room")) == roomId) {
                likes++;
            }
        }
        return likes;
    }

    /** The widgets an anchor can place, for the live configuration: text ones and picture ones. */
    static Map<String, Object> widgets() throws Exception {
        Map<String, Object> widgets = new LinkedHashMap<>();
        for (String kind : new String[]{"text_dec", "pattern_dec"}) {
            List<Object> list = new ArrayList<>();
            for (Object[] widget : WIDGET_LIST) {
                if (widget[3].equals(kind)) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("id", widget[0]);
                    data.put("type", widget[1]);
                    data.put("name", widget[2]);
                    data.put("url", StubServer.start() + "/widget/" + widget[0] + ".png");
                    list.add(data);
                }
            }
            widgets.put(kind, list);
        }
        return widgets;
    }

    // ---- the sticker bundles ----

    /** The face stickers (punish: the PK punishment ones) as the beauty configuration lists them. */
    static List<Map<String, Object>> stickers(boolean punish) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] sticker : STICKERS) {
            if (((int) sticker[3] == 2) == punish) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("stickId", sticker[0]);
                data.put("name", sticker[1]);
                data.put("time", sticker[2]);
                data.put("downloadUrl", StubServer.start() + "/sticker/" + sticker[1] + ".zip");
                data.put("img", StubServer.start() + "/sticker/" + sticker[1] + ".png");
                data.put("md5", md5(zip((String) sticker[1])));
                list.add(data);
            }
        }
        return list;
    }

    /** A bundle: a zip whose one folder, named as the sticker, holds its configuration. */
    static StubServer.Binary stickerZip(String path) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
        return StubServer.Binary.of(zip(name), "application/zip");
    }

    private static byte[] zip(String name) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry(name + "/config.json");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("{\"effect\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The endpoints of core's jobs: sessions (the token, its renewal, the clock check), follows, the
 * review state, the noble catalogue and each user's nobles, upload tokens with the storage that
 * takes the uploads, and the frame animations of gifts as zips.
 */
public final class CoreEndpoints {

    /** A session lasts a week; in its last day each request renews it. */
    private static final long SESSION_SECONDS = 7 * 24 * 3600;
    private static final long RENEW_WINDOW_SECONDS = 24 * 3600;
    /** How far the app's clock may be from the server's. */
    private static final long MAX_CLOCK_GAP_SECONDS = 300;

    private static final class Session {
        final long uid;
        final long expiresAt;

        Session(long uid, long expiresAt) {
            this.uid = uid;
            this.expiresAt = expiresAt;
        }
    }

    /** An upload the storage took: its bytes and the custom variables sent with it. */
    public static final class StoredFile {
        public final byte[] data;
        public final Map<String, String> variables;

        StoredFile(byte[] data, Map<String, String> variables) {
            this.data = data;
            this.variables = variables;
        }
    }

    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<Long, Set<String>> FOLLOWS = new ConcurrentHashMap<>();
    private static final Map<Long, Map<Long, Long>> NOBLES = new ConcurrentHashMap<>();
    private static final Set<Integer> VERSIONS_IN_REVIEW = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> UPLOAD_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, StoredFile> STORAGE = new ConcurrentHashMap<>();
    /** What the storage answers besides the file's facts, by token, as the token's return body asks. */
    private static final Map<String, Map<String, Object>> RETURN_BODIES = new ConcurrentHashMap<>();
    private static volatile long sClockSkewSeconds;

    private CoreEndpoints() {
    }

    static void register() {
        StubServer.register("/v1/review/mask/info", CoreEndpoints::reviewInfo);
        StubServer.register("/user/follow", r -> withSession(r, s -> follow(r, s, true)));
        StubServer.register("/user/unfollow", r -> withSession(r, s -> follow(r, s, false)));
        StubServer.register("/noble_config", r -> nobleConfig());
        StubServer.register("/noble/loadstatus", r -> withSession(r, CoreEndpoints::nobleStatus));
        StubServer.register("/v1/upload/token", r -> withSession(r, s -> uploadToken(s)));
        StubServer.register("/", CoreEndpoints::storageUpload);
        StubServer.register("/static/gift/frames.zip", r -> giftZipAnswer(r));
        StubServer.register("/h5/index.html", r -> "<html><body>h5</body></html>");
    }

    // ---- the state, as a test or another part's sign-in sets it up ----

    /** Signs uid in for ttlSeconds and returns the session's token. */
    public static String openSession(long uid, long ttlSeconds) {
        String token = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(token, new Session(uid, now() + ttlSeconds));
        return token;
    }

    public static String openSession(long uid) {
        return openSession(uid, SESSION_SECONDS);
    }

    /** The user whose session the token is, or 0 when it is none or has expired. */
    static long uidOf(String token) {
        Session session = token == null ? null : SESSIONS.get(token);
        return session == null || session.expiresAt < now() ? 0 : session.uid;
    }

    /** Moves the server's clock, as a server whose time differs from the device's. */
    public static void setClockSkew(long seconds) {
        sClockSkewSeconds = seconds;
    }

    public static void putVersionInReview(int versionCode) {
        VERSIONS_IN_REVIEW.add(versionCode);
    }

    /** Whom uid follows, as "source:uid". */
    public static Set<String> followsOf(long uid) {
        return FOLLOWS.getOrDefault(uid, Set.of());
    }

    /** The upload stored under key, or null. */
    public static StoredFile stored(String key) {
        return STORAGE.get(key);
    }

    // ---- endpoints ----

    private interface Authed {
        Map<String, Object> answer(Session session) throws Exception;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000 + sClockSkewSeconds;
    }

    private static Map<String, Object> error(int err, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err", err);
        m.put("err_msg", msg);
        return m;
    }

    /**
     * Checks the app's clock (ts) and the session (token); a session in its last day is renewed and
     * the new token goes back as renew_token.
     */
    private static Object withSession(StubServer.Request r, Authed authed) throws Exception {
        String ts = r.get("ts");
        if (ts != null) {
            long diff = now() - Long.parseLong(ts);
            if (Math.abs(diff) > MAX_CLOCK_GAP_SECONDS) {
                Map<String, Object> m = error(-9999, "系统时间不正确");
                m.put("ts_diff", String.valueOf(diff));
                return m;
            }
        }
        String token = r.get("token");
        Session session = token == null ? null : SESSIONS.get(token);
        if (session == null || session.expiresAt < now()) {
            return error(-401, "登录已过期，请重新登录");
        }
        Map<String, Object> answer = authed.answer(session);
        Object err = answer.get("err");
        if (session.expiresAt - now() < RENEW_WINDOW_SECONDS && (err == null || Integer.valueOf(0).equals(err))) {
            SESSIONS.remove(token);
            String renewed = openSession(session.uid);
            answer.put("renew_token", renewed);
        }
        return answer;
    }

    private static JsonObject jsonBody(StubServer.Request r) {
        String text = r.body == null ? "" : new String(r.body, StandardCharsets.UTF_8).trim();
        return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
    }

    private static String field(StubServer.Request r, JsonObject body, String name) {
        if (body.has(name)) {
            return body.get(name).getAsString();
        }
        return r.get(name);
    }

    private static Object reviewInfo(StubServer.Request r) {
        String version = r.get("version_code");
        boolean review = version != null && VERSIONS_IN_REVIEW.contains(Integer.parseInt(version));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err", 0);
        m.put("review", review ? 1 : 0);
        m.put("show1v1", 1);
        return m;
    }

    private static Map<String, Object> follow(StubServer.Request r, Session s, boolean follow) {
        JsonObject body = jsonBody(r);
        String prefix = follow ? "f_" : "unf_";
        String source = field(r, body, prefix + "source");
        String uid = field(r, body, prefix + "uid");
        if (source == null || uid == null) {
            return error(1, "参数错误");
        }
        Set<String> set = FOLLOWS.computeIfAbsent(s.uid, k -> ConcurrentHashMap.newKeySet());
        if (follow) {
            set.add(source + ":" + uid);
        } else {
            set.remove(source + ":" + uid);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("is_follow", follow ? 1 : 0);
        return m;
    }

    private static final String[] NOBLE_NAMES = {"骑士", "子爵", "伯爵"};
    private static final String[] NOBLE_PRIVILEGES = {"贵族勋章", "进场特效", "专属头像框", "聊天气泡", "专属礼物", "防禁言"};

    private static Object nobleConfig() {
        Map<String, Object> nobles = new LinkedHashMap<>();
        for (int i = 0; i < NOBLE_NAMES.length; i++) {
            long level = i + 1;
            Map<String, Object> noble = new LinkedHashMap<>();
            noble.put("level", level);
            noble.put("name", NOBLE_NAMES[i]);
            noble.put("medal", "https://static.live-host.example/noble/medal_" + level + ".png");
            Map<String, Object> price = new LinkedHashMap<>();
            price.put("first", 100 * level);
            price.put("renew", 80 * level);
            // The diamonds given back with it, as many as it costs.
            price.put("first_present", String.valueOf(100 * level));
            price.put("renew_present", String.valueOf(80 * level));
            noble.put("price", price);
            nobles.put(String.valueOf(level), noble);
        }
        // The privileges, each with its picture lit and dark; a level lights the first two per level.
        List<Object> privileges = new ArrayList<>();
        Map<String, List<Integer>> light = new LinkedHashMap<>();
        for (int i = 0; i < NOBLE_PRIVILEGES.length; i++) {
            Map<String, Object> privilege = new LinkedHashMap<>();
            privilege.put("id", i + 1);
            privilege.put("label", NOBLE_PRIVILEGES[i]);
            privilege.put("icon", AdEndpoints.picture(60, 60) + "&color=F5B800");
            privilege.put("light_icon", AdEndpoints.picture(60, 60) + "&color=F5B800");
            privilege.put("dark_icon", AdEndpoints.picture(60, 60) + "&color=9E9E9E");
            Map<String, Object> frame = new LinkedHashMap<>();
            frame.put("pic", AdEndpoints.picture(120, 120) + "&color=F5B800");
            frame.put("title", NOBLE_PRIVILEGES[i]);
            frame.put("des", "开通" + NOBLE_NAMES[i / 2] + "及以上贵族可享");
            privilege.put("frame", Map.of("0", frame));
            privileges.add(privilege);
            for (int level = i / 2 + 1; level <= NOBLE_NAMES.length; level++) {
                light.computeIfAbsent(String.valueOf(level), k -> new ArrayList<>()).add(i + 1);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("noble_map", nobles);
        m.put("noble_privilege", privileges);
        m.put("noble_light", light);
        return m;
    }

    /**
     * The user's status of each level by level, a level never bought as not bought (status 0);
     * the reply is the map itself, as the app reads it.
     */
    private static Map<String, Object> nobleStatus(Session s) {
        Map<String, Object> m = new LinkedHashMap<>();
        Map<Long, Long> held = NOBLES.getOrDefault(s.uid, Map.of());
        for (long level = 1; level <= NOBLE_NAMES.length; level++) {
            Long expiry = held.get(level);
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("active", expiry != null && expiry > now());
            status.put("status", expiry == null ? 0 : expiry > now() ? 1 : 2);
            status.put("has_buy", expiry != null);
            if (expiry != null) {
                status.put("expired_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(expiry * 1000)));
            }
            m.put(String.valueOf(level), status);
        }
        return m;
    }

    /** The highest noble level uid holds now; 0 for none. */
    static long nobleLevel(long uid) {
        long level = 0;
        for (Map.Entry<Long, Long> e : NOBLES.getOrDefault(uid, Map.of()).entrySet()) {
            if (e.getValue() > now()) {
                level = Math.max(level, e.getKey());
            }
        }
        return level;
    }

    /** Gives uid the noble level for days, as the pay part's purchase does. */
    public static void grantNoble(long uid, long level, int days) {
        NOBLES.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).put(level, now() + days * 24L * 3600);
    }

    /**
     * A token for one upload under key, as the token endpoint issues; an upload that names no key
     * is stored under the key its token was issued for (the storage chooses it).
     */
    public static String issueUploadToken(String key) {
        String token = UUID.randomUUID().toString();
        UPLOAD_TOKENS.put(key, token);
        return token;
    }

    /** As above, and the storage's answer to the upload also carries returnBody's fields. */
    public static String issueUploadToken(String key, Map<String, Object> returnBody) {
        String token = issueUploadToken(key);
        RETURN_BODIES.put(token, returnBody);
        return token;
    }

    private static Map<String, Object> uploadToken(Session s) {
        String key = "image/" + s.uid + "/" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
        String token = UUID.randomUUID().toString();
        UPLOAD_TOKENS.put(key, token);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err", 0);
        m.put("key", key);
        m.put("token", token);
        return m;
    }

    /**
     * The storage's form upload: token and key must be a pair the token endpoint issued. It keeps
     * the file and answers with its key, hash, size, and the picture's size when it is one.
     */
    private static Object storageUpload(StubServer.Request r) throws Exception {
        if (!"upload.qiniu.example".equals(r.host) || !"POST".equals(r.method)) {
            return error(404, "no endpoint /");
        }
        Map<String, byte[]> parts = multipart(r);
        String key = text(parts.get("key"));
        String token = text(parts.get("token"));
        byte[] file = parts.get("file");
        if (key == null && token != null) {
            for (Map.Entry<String, String> issued : UPLOAD_TOKENS.entrySet()) {
                if (token.equals(issued.getValue())) {
                    key = issued.getKey();
                }
            }
        }
        if (key == null || token == null || !token.equals(UPLOAD_TOKENS.remove(key)) || file == null) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("error", "invalid upload token");
            return m;
        }
        Map<String, String> variables = new HashMap<>();
        for (Map.Entry<String, byte[]> e : parts.entrySet()) {
            if (e.getKey().startsWith("x:")) {
                variables.put(e.getKey(), text(e.getValue()));
            }
        }
        STORAGE.put(key, new StoredFile(file, variables));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("hash", md5(file));
        m.put("size", file.length);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
        if (image != null) {
            m.put("width", image.getWidth());
            m.put("height", image.getHeight());
        }
        m.putAll(variables);
        m.putAll(RETURN_BODIES.getOrDefault(token, Map.of()));
        return m;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(StubServer.Request r) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = r.headers.get("content-type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int headerStart = pos + boundary.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, boundary, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] value = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                parts.put(name, value);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- gift frame animations ----

    private static final Color[] FRAME_COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * The frames of a gift's animation as the resource server keeps them: one PNG a frame, named
     * by number, in a zip.
     */
    public static byte[] giftFramesZip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < FRAME_COLORS.length; i++) {
                BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
                java.awt.Graphics2D g = image.createGraphics();
                g.setColor(FRAME_COLORS[i]);
                g.fillRect(0, 0, 120, 120);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                ZipEntry entry = new ZipEntry(i + ".png");
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(png.toByteArray());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static Object giftZipAnswer(StubServer.Request r) throws Exception {
        return StubServer.Binary.of(giftFramesZip(), "application/zip");
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

}

// The server stand-in's endpoints for live's one-to-one video calls (onematch), live pay and
// recommendations. Answers come from the request and the in-memory state below.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class OvoEndpoints {

    private static final AtomicLong ORDER_IDS = new AtomicLong(5000);

    /** Gift orders (the newcomer's special gift) by id: who buys, for whom, which gift, paid. */
    public static final Map<String, Map<String, Object>> GIFT_ORDERS = new LinkedHashMap<>();

    /** What an anchor has set up for calls; users who have the call privilege have one. */
    public static final class Anchor {
        public int price = 10;
        public String cover = "";
        public int showVideoStatus = 1;
        public String showVideoUrl;
        public double income;
        public long roomId;
        public boolean callOnHold;
    }

    /** The text of the notice that a user without the privilege is shown; $...$ marks the link. */
    public static final String PERMISSION_TEXT = "Video calls are open to certified anchors. $Apply$ to become one.";
    public static final String PERMISSION_PATH = "/web/common";

    /** Anchors by user id (the token's user). */
    private static final Map<String, Anchor> ANCHORS = new LinkedHashMap<>();

    private OvoEndpoints() {
    }

    /** Gives the user the call privilege (an anchor's), as the certification does. */
    public static synchronized Anchor grantPrivilege(long uid) {
        return ANCHORS.computeIfAbsent(Long.toString(uid), id -> new Anchor());
    }

    public static synchronized Anchor anchor(long uid) {
        return ANCHORS.get(Long.toString(uid));
    }

    /** The user a request is made for: the id in the session token the app sends ("token-<id>"). */
    static String uid(StubServer.Request r) {
        String token = r.get("token");
        if (token == null) {
            token = r.headers.get("token");
        }
        return token == null ? "" : token.substring(token.lastIndexOf('-') + 1);
    }

    static void register() {
        StubServer.register("/v1/alicharge/buygift", r -> buyGift(r, false));
        StubServer.register("/v1/wxcharge/buygift", r -> buyGift(r, true));
        StubServer.register("/v1/onematch/anchor/prepare4date", OvoEndpoints::prepare);
    }

    /** An order for the gift: it stays unpaid, as no payment service reaches this server. */
    private static Object buyGift(StubServer.Request r, boolean wechat) {
        if (r.get("gift_id") == null || "0".equals(r.get("gift_id"))) {
            return error(1, "No such gift");
        }
        String orderId = Long.toString(ORDER_IDS.incrementAndGet());
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("user", value(r.get("token")));
        order.put("to", r.get("toid"));
        order.put("gift", r.get("gift_id"));
        order.put("money", r.get("money"));
        order.put("paid", false);
        GIFT_ORDERS.put(orderId, order);
        Map<String, Object> answer = ok();
        if (wechat) {
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("appid", "WECHAT_APP_ID");
            res.put("partnerid", "stub");
            res.put("prepayid", "wx" + orderId);
            res.put("package", "Sign=WXPay");
            res.put("noncestr", orderId);
            res.put("timestamp", Long.toString(System.currentTimeMillis() / 1000));
            res.put("sign", "unsigned");
            answer.put("res", res);
        } else {
            answer.put("res", "out_trade_no=" + orderId + "&total_amount=" + r.get("money") + "&subject=gift " + r.get("gift_id"));
        }
        return answer;
    }

    /** The call settings of the user; a user without the privilege gets the notice to apply. */
    private static synchronized Object prepare(StubServer.Request r) {
        Anchor anchor = ANCHORS.get(uid(r));
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("tips", anchor == null ? "Apply for video calls first" : "Waiting for calls");
        config.put("price_intro", "Diamonds per minute");
        List<String> prices = new ArrayList<>();
        for (int price : new int[]{10, 20, 50, 100}) {
            prices.add(Integer.toString(price));
        }
        config.put("price_range", prices);
        if (anchor == null) {
            Map<String, Object> permission = new LinkedHashMap<>();
            permission.put("txt", PERMISSION_TEXT);
            permission.put("rdt_url", PERMISSION_PATH);
            config.put("permission_req", permission);
        } else {
            config.put("my_price", anchor.price);
            config.put("income", anchor.income);
            config.put("cover", anchor.cover);
            config.put("allow_free_card", true);
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("st", anchor.showVideoStatus);
            video.put("vurl", anchor.showVideoUrl);
            video.put("preview", anchor.cover);
            config.put("show_video", video);
        }
        Map<String, Object> answer = ok();
        answer.put("data1v1", config);
        return answer;
    }

    private static String value(String value) {
        return value == null ? "" : value;
    }

    static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err", 0);
        return answer;
    }

    static Map<String, Object> error(int code, String message) {
        Map<String, Object> answer = ok();
        answer.put("err", code);
        answer.put("err_msg", message);
        return answer;
    }
}

package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the pay part's server endpoints: the diamond items and balance, the orders for
 * WeChat Pay and Alipay (which stay unpaid: no payment service reaches this server), the
 * withdrawal account, page and records, and the real-name check state. Each user's state is
 * kept in memory, keyed by the user id the request carries.
 */
public class PayEndpoints {

    /** Above this price a WeChat order is refused, as the app hides WeChat Pay above it. */
    static final int WECHAT_PAY_MAX = 500;

    private static final AtomicLong ORDER_IDS = new AtomicLong(1000);

    /** The diamond items on sale: id, diamonds, price in yuan, display only. */
    private static final List<Map<String, Object>> ITEMS = new ArrayList<>();
    /** Orders by id: the item and whether a payment for it has come in. */
    private static final Map<String, Map<String, Object>> ORDERS = new HashMap<>();
    private static final Map<String, String[]> ACCOUNTS = new HashMap<>();
    private static final Map<String, int[]> VERIFY = new HashMap<>();
    /** Withdrawal (type 0) and exchange (type 1) records of each user. */
    private static final Map<String, List<List<Map<String, Object>>>> RECORDS = new HashMap<>();

    static {
        item(1, 60, 6, 0);
        item(2, 300, 30, 0);
        item(3, 980, 98, 0);
        item(4, 6480, 648, 0);
        item(5, 30000, 3000, 1);
    }

    private static void item(long id, long diamonds, int price, int displayOnly) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("pd", id);
        item.put("cn", diamonds);
        item.put("pr", price);
        item.put("ct", price >= 98 ? "+$" + diamonds / 10 : "");
        item.put("mt", displayOnly);
        ITEMS.add(item);
    }

    static void register() {
        StubServer.register("/v1/charge/list", r -> {
            Map<String, Object> answer = ok();
            answer.put("balance", Long.toString(OvoEndpoints.diamonds(user(r))));
            answer.put("feed", ITEMS);
            answer.put("banner", new ArrayList<>());
            answer.put("help_url", "https://static.live-app.example/html/charge_help.html");
            answer.put("help_msg", "充值帮助");
            return answer;
        });
        StubServer.register("/v1/wxcharge/charge", r -> order(r, true));
        StubServer.register("/v1/alicharge/charge", r -> order(r, false));

        StubServer.register("/user/bind/account", r -> {
            String account = param(r, "account");
            String name = param(r, "name");
            // An Alipay account is a phone number or an e-mail address.
            if (account == null || !(account.matches("1\\d{10}") || account.matches("[^@\\s]+@[^@\\s]+\\.[a-z]+"))) {
                return error(1, "支付宝账号须是手机号或邮箱");
            }
            if (name == null || name.trim().isEmpty()) {
                return error(2, "请填写姓名");
            }
            ACCOUNTS.put(user(r), new String[]{account, name});
            return ok();
        });
        StubServer.register("/user/withdraw/info", r -> {
            List<List<Map<String, Object>>> records = records(user(r));
            Map<String, Object> answer = ok();
            answer.put("available", "0.00");
            answer.put("today", "0.00");
            answer.put("total", total(records.get(0)));
            answer.put("notice", "提现将在三个工作日内到账");
            answer.put("notice_url", "https://static.live-app.example/html/withdraw_notice.html");
            answer.put("help_url", "https://static.live-app.example/html/withdraw_help.html");
            String[] account = ACCOUNTS.get(user(r));
            answer.put("account", account == null ? "" : account[0]);
            return answer;
        });
        StubServer.register("/user/withdraw/record", r -> {
            int type = Integer.parseInt(value(r.get("type"), "0"));
            int page = Integer.parseInt(value(r.get("page"), "1"));
            List<Map<String, Object>> all = records(user(r)).get(type == 1 ? 1 : 0);
            int from = Math.min(all.size(), (page - 1) * 10);
            Map<String, Object> answer = ok();
            answer.put("records", all.subList(from, Math.min(all.size(), from + 10)));
            answer.put("total", total(all));
            answer.put("info", "提现有疑问请联系我们");
            answer.put("info_url", "https://static.live-app.example/html/withdraw_help.html");
            return answer;
        });
        StubServer.register("/v1/realnameverify/isverified_v2", r -> {
            int[] verify = VERIFY.getOrDefault(r.get("source_id"), new int[]{0, 0});
            Map<String, Object> answer = ok();
            answer.put("code", verify[0]);
            answer.put("manual", verify[1]);
            return answer;
        });
    }

    /** Puts a user's real-name check in a state: its code and manual review value. */
    public static void setVerify(String userId, int code, int manual) {
        VERIFY.put(userId, new int[]{code, manual});
    }

    private static Object order(StubServer.Request r, boolean wechat) {
        Map<String, Object> item = null;
        for (Map<String, Object> candidate : ITEMS) {
            if (String.valueOf(candidate.get("pd")).equals(r.get("pd"))) {
                item = candidate;
            }
        }
        if (item == null) {
            return error(1, "没有这个商品");
        }
        if (((Integer) item.get("mt")) == 1) {
            return error(2, "请联系客服购买此商品");
        }
        int price = (Integer) item.get("pr");
        if (wechat && price > WECHAT_PAY_MAX) {
            return error(3, "微信支付单笔最多" + WECHAT_PAY_MAX + "元");
        }
        String orderId = Long.toString(ORDER_IDS.incrementAndGet());
        Map<String, Object> order = new HashMap<>();
        order.put("user", user(r));
        order.put("item", item);
        order.put("paid", false);
        ORDERS.put(orderId, order);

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
            answer.put("res", "out_trade_no=" + orderId + "&total_amount=" + price + "&subject=" + item.get("cn") + "钻石");
        }
        answer.put("order_id", orderId);
        answer.put("desc", item.get("cn") + "钻石");
        answer.put("content_image_url", "https://static.live-app.example/img/diamond_" + item.get("pd") + ".png");
        return answer;
    }

    private static List<List<Map<String, Object>>> records(String user) {
        return RECORDS.computeIfAbsent(user, u -> {
            List<List<Map<String, Object>>> lists = new ArrayList<>();
            lists.add(new ArrayList<>());
            lists.add(new ArrayList<>());
            return lists;
        });
    }

    private static String total(List<Map<String, Object>> records) {
        double total = 0;
        for (Map<String, Object> record : records) {
            total += Double.parseDouble((String) record.get("money"));
        }
        return String.format("%.2f", total);
    }

    /** The user a request is made for: the user of the session token the app sends with each request. */
    private static String user(StubServer.Request r) {
        return OvoEndpoints.uid(r);
    }

    /** A field of the request: from its query or form, or from its JSON body, which POSTs carry. */
    private static String param(StubServer.Request r, String name) {
        if (r.get(name) != null) {
            return r.get(name);
        }
        try {
            JsonObject body = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
            return body.has(name) ? body.get(name).getAsString() : null;
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    private static String value(String value, String otherwise) {
        return value == null || value.isEmpty() ? otherwise : value;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err", 0);
        return answer;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> answer = ok();
        answer.put("err", code);
        answer.put("err_msg", message);
        return answer;
    }
}

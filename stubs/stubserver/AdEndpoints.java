package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The ad part's endpoints of the server stand-in: the own ads (splash, page activities, feed), the
 * immersive list's API ads with their tracking, and the reward of a watched reward video. The ads
 * are what has been published here (publish), as an ad console would; the tracking hits and the
 * rewards are recorded as they come.
 */
public class AdEndpoints {
    static final String HOST = "https://api.community-host.example";
    /** Own ads by list: "splash", "activity", "feed"; the immersive API ads under "immersion". */
    private static final Map<String, List<Map<String, Object>>> ADS = new LinkedHashMap<>();
    /** Tracking hits as "event:ad id", in the order they came. */
    public static final List<String> TRACKED = new CopyOnWriteArrayList<>();
    /** Ads opened toward the ad medal, as "provider:type", in the order they came. */
    public static final List<String> MEDAL_REPORTS = new CopyOnWriteArrayList<>();
    /** Rewards granted, by trans_id: the request's fields. */
    public static final Map<String, Map<String, String>> REWARDS = new LinkedHashMap<>();
    static int sIntervalSeconds;
    static int sOtherIntervalSeconds;

    static void register() {
        StubServer.register("/ad/splash", request -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("err", 0);
            answer.put("intervalT", sIntervalSeconds);
            answer.put("initInterval", sOtherIntervalSeconds);
            synchronized (ADS) {
                for (String list : new String[]{"splash", "activity", "feed"}) {
                    answer.put(list, new ArrayList<>(ADS.getOrDefault(list, new ArrayList<>())));
                }
            }
            return answer;
        });
        // A plain picture of the size asked for, in the colour asked for.
        StubServer.register("/ad/pic", request -> {
            int w = Integer.parseInt(request.params.getOrDefault("w", "72"));
            int h = Integer.parseInt(request.params.getOrDefault("h", "128"));
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(Color.decode("#" + request.params.getOrDefault("color", "15A0FF")));
            g.fillRect(0, 0, w, h);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return StubServer.Binary.of(out.toByteArray(), "image/png");
        });
        StubServer.register("/ad/immersion_video", request -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            List<Map<String, Object>> data = new ArrayList<>();
            synchronized (ADS) {
                for (Map<String, Object> ad : ADS.getOrDefault("immersion", new ArrayList<>())) {
                    Map<String, Object> item = new LinkedHashMap<>(ad);
                    String id = String.valueOf(ad.get("ad_id"));
                    item.put("impression_urls", List.of(HOST + "/ad/track?event=show&ad_id=" + id));
                    item.put("click_urls", List.of(HOST + "/ad/track?event=click&ad_id=" + id));
                    data.add(item);
                }
            }
            answer.put("err", 0);
            answer.put("data", data);
            return answer;
        });
        StubServer.register("/ad/track", request -> {
            TRACKED.add(request.get("event") + ":" + request.get("ad_id"));
            return Map.of("err", 0);
        });
        StubServer.register("/medal/ad/report", request -> {
            MEDAL_REPORTS.add(request.get("provider") + ":" + request.get("type"));
            return Map.of("err", 0, "count", MEDAL_REPORTS.size());
        });
        StubServer.register("/mission/reward_video/complete", request -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            synchronized (REWARDS) {
                // One reward per transaction: a repeated trans_id grants nothing more.
                REWARDS.putIfAbsent(request.get("trans_id"), new LinkedHashMap<>(request.params));
                int coins = 0;
                for (Map<String, String> reward : REWARDS.values()) {
                    if (reward.get("user_id").equals(request.get("user_id"))) {
                        coins += Integer.parseInt(reward.get("reward_amount"));
                    }
                }
                answer.put("err", 0);
                answer.put("coins", coins);
            }
            return answer;
        });
    }

    /** Publishes an ad to a list, as the ad console does. */
    public static void publish(String list, Map<String, Object> ad) {
        synchronized (ADS) {
            ADS.computeIfAbsent(list, k -> new ArrayList<>()).add(ad);
        }
    }

    /** Takes every published ad down, and forgets the hits and the rewards. */
    public static void clear() {
        synchronized (ADS) {
            ADS.clear();
        }
        TRACKED.clear();
        MEDAL_REPORTS.clear();
        synchronized (REWARDS) {
            REWARDS.clear();
        }
        sIntervalSeconds = 0;
        sOtherIntervalSeconds = 0;
    }

    /** The picture URL that /ad/pic answers. */
    public static String picture(int width, int height) {
        return HOST + "/ad/pic?w=" + width + "&h=" + height;
    }
}

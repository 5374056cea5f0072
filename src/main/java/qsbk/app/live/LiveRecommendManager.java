package qsbk.app.live;

import org.json.JSONArray;

/** The live recommendation that the feeds insert, once it is loaded. */
public class LiveRecommendManager {
    public static JSONArray LIVE_RECOMMEND;
}

package qsbk.app.model.live;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** A package of recommended lives; the feeds insert one live of it. */
public class LivePackage {
    public List<Live> lives;

    /**
     * The first and second packages of the recommendation (an array of {"lives": [...]}), the
     * second null when there is only one; null when there is none.
     */
    public static Pair<LivePackage, LivePackage> getLiveRecommendPackages(JSONArray recommend) {
        LivePackage first = parse(recommend.optJSONObject(0));
        if (first == null) {
            return null;
        }
        return new Pair<>(first, parse(recommend.optJSONObject(1)));
    }

    private static LivePackage parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        LivePackage livePackage = new LivePackage();
        JSONArray lives = json.optJSONArray("lives");
        livePackage.lives = new Gson().fromJson(lives == null ? "[]" : lives.toString(), new TypeToken<List<Live>>() {
        }.getType());
        return livePackage;
    }
}

/*
 * Stores the user's personalized-ad switch in a private SharedPreferences file and combines it
 * with the global "personal_ads_type" flag from the index config. The result is "1" for
 * personalized ads and "0" for non-personalized ads. The JSON helper wraps that result in a
 * one-element name/value array.
 */
package qsbk.app.me.settings;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.IndexConfig;
import qsbk.app.QsbkApp;

/**
 * Pref for settings
 */
public class SettingPref {

    private static final String FILE = "_Privacy_";
    private static final String KEY = "ad_recommend";
    // 默认开启个性化广告推荐
    private static final boolean INDIVIDUATE_AD_SUGGEST_DEFAULT = true;

    /**
     * A null context yields the default, so the user counts as opted in.
     */
    public static boolean isIndividuateAdSuggestOpen(Context context) {
        if (context == null) {
            return INDIVIDUATE_AD_SUGGEST_DEFAULT;
        }
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(KEY, INDIVIDUATE_AD_SUGGEST_DEFAULT);
    }

    /**
     * A null context silently drops the change.
     */
    public static void setIndividuateAdSuggest(Context context, boolean isOpen) {
        if (context == null) {
            return;
        }
        // apply() writes to disk asynchronously, but later reads through the same preferences see
        // the new value at once.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY, isOpen).apply();
    }

    public static final String personalAdTypeJsonString(Context context) {
        try {
            String personalAdType = SettingPref.personalAdType(context);
            JSONObject obj = new JSONObject();
            obj.put("name", "personal_ads_type");
            obj.put("value", personalAdType);
            JSONArray arr = new JSONArray();
            arr.put(obj);
            // Example output: [{"name":"personal_ads_type","value":"1"}].
            return arr.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 个性化广告类型
     *
     * @return 全局开关 personal_ads_type 为 1 且用户关闭个性化广告推荐时输出 0（非个性化），否则都输出 1
     */
    public static final String personalAdType(Context context) {
        IndexConfig indexConfig = QsbkApp.indexConfig();
        // Example: a flag of 1 with the user switch off gives "0". A missing config, a flag of 0,
        // or the switch on all give "1".
        if (indexConfig != null && indexConfig.optInt("personal_ads_type", 0) == 1 && !isIndividuateAdSuggestOpen(context)) {
            // 全局开关开启且用户关闭，则是0 非个性化
            return "0";
        }
        // 其他情况都是1 个性化
        return "1";
    }

}

/*
 * Stores the whole keyword list as one JSON array string under a single preference key. Saving
 * reads the list, moves the keyword to the front or inserts it there, trims it and writes all of
 * it back, so every call rewrites the stored list.
 */
package qsbk.app.business.share.shared;

import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.utils.SharePreferenceUtils;

/**
 * The article search history: the latest keywords first, each once, at most MAX_COUNT.
 */
public class SearchHistoryUtil {
    private static final String KEY = "search_article_history";
    private static final int MAX_COUNT = 10;

    public static void saveSearchKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<String> keywords = getSearchKeywords();
        // remove(Object) drops an equal earlier entry, so a repeated search moves to the front
        // instead of appearing twice: saving a into [b, a, c] gives [a, b, c].
        keywords.remove(keyword);
        keywords.add(0, keyword);
        while (keywords.size() > MAX_COUNT) {
            keywords.remove(keywords.size() - 1);
        }
        save(keywords);
    }

    public static List<String> getSearchKeywords() {
        List<String> keywords = new ArrayList<>();
        String stored = SharePreferenceUtils.getSharePreferencesValue(KEY);
        // An empty or unparsable stored value yields an empty list rather than an error. The list
        // returned is new and mutable, which saveSearchKeyword relies on when it edits it.
        if (!TextUtils.isEmpty(stored)) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    keywords.add(array.optString(i));
                }
            } catch (Exception ignored) {
            }
        }
        return keywords;
    }

    public static void clearSearchKeywords() {
        save(new ArrayList<String>());
    }

    private static void save(List<String> keywords) {
        SharePreferenceUtils.setSharePreferencesValue(KEY, new JSONArray(keywords).toString());
    }
}

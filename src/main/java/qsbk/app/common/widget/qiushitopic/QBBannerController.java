/*
 * One static call builds the banner URL, runs a SimpleHttpTask on the thread pool, and parses the
 * "banners" array into QBBanner objects for the listener. An empty list means the load worked but
 * returned no banners; null means failure.
 */
package qsbk.app.common.widget.qiushitopic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.core.AsyncTask;
import qsbk.app.model.qarticle.QBBanner;

/**
 * Loads the banners of one place of the app (Constants.BANNER_MY_PROFILE and the like); the
 * listener gets them on the main thread, or null when they can't be loaded.
 */
public class QBBannerController {
    /**
     * %s is filled with the banner type passed to load.
     */
    private static final String BANNER_PATH = "/banner/list?type=%s";

    public interface OnQBBannerLoadListener {
        void onBannerLoad(List<QBBanner> bannerList);
    }

    public static void load(final OnQBBannerLoadListener listener, String type) {
        // The domain is joined to the path before formatting. Type "x" gives CONTENT_DOMAINS +
        // "/banner/list?type=x".
        String url = String.format(Constants.CONTENT_DOMAINS + BANNER_PATH, type);
        new SimpleHttpTask(url, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                List<QBBanner> banners = new ArrayList<>();
                JSONArray array = response.optJSONArray("banners");
                // A missing "banners" array yields an empty list, not null.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    // Entries that aren't JSON objects are skipped.
                    if (json != null) {
                        banners.add(QBBanner.parse(json));
                    }
                }
                listener.onBannerLoad(banners);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure hands the listener null instead of a list, whatever the code or message.
                listener.onBannerLoad(null);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}

package qsbk.app.utils;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.SharedKey;
import qsbk.app.activity.RedirectActivity;
import qsbk.app.activity.SimpleWebActivity;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.core.AsyncTask;
import qsbk.app.core.net.okhttp.OkHttpHelper;

/**
 * The app's own ads: the splash creatives, the activity floats of the pages and the own feed ads.
 * loadSplashAd asks the ad server for them, keeps the answer in the preferences and the splash
 * pictures in getDataDir(), so the next start can show a splash without waiting for the network.
 */
public class SplashAdManager {
    private static final String TAG = "SplashAdManager";
    private static final String KEY_GROUP = "splash_ad_group";

    private static volatile SplashAdManager sInstance;

    private SplashAdGroup mGroup;
    private boolean mLoading;
    private final List<Runnable> mTasksOnLoaded = new ArrayList<>();

    public static SplashAdManager instance() {
        if (sInstance == null) {
            synchronized (SplashAdManager.class) {
                if (sInstance == null) {
                    sInstance = new SplashAdManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The pictures are kept here, one file per picture named "I" and the hash of its URL.
     */
    public static File getDataDir() {
        File dir = new File(QsbkApp.mContext.getFilesDir(), "splash_ad");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    static File getPictureFile(String picUrl) {
        return new File(getDataDir(), "I" + picUrl.hashCode());
    }

    public void updateLastShow() {
        SharePreferenceUtils.setSharePreferencesValue(SharedKey.LAST_SHOW_SPLASH_AD_TIME, System.currentTimeMillis());
    }

    /**
     * The last answer of the ad server, from the preferences after a restart; null before the
     * first answer.
     */
    public synchronized SplashAdGroup getGroup() {
        if (mGroup == null) {
            String cached = SharePreferenceUtils.getSharePreferencesValue(KEY_GROUP);
            if (!TextUtils.isEmpty(cached)) {
                try {
                    mGroup = new SplashAdGroup(new JSONObject(cached));
                } catch (JSONException e) {
                    LogUtil.e(TAG, "cached group: " + e);
                }
            }
        }
        return mGroup;
    }

    /**
     * The own splash to show at this start: one that runs now and whose picture is cached, once
     * the server's interval (intervalT, in seconds) has passed since the last splash.
     */
    public SplashAdItem getSplashAdToShow() {
        SplashAdGroup group = getGroup();
        if (group == null || !intervalPassed(SharedKey.LAST_SHOW_SPLASH_AD_TIME, SharedKey.SHOW_SPLASH_AD_INTERVAL)) {
            return null;
        }
        return group.getSplashItem();
    }

    /**
     * Whether a third-party splash may show: the server's interval for it (initInterval, in
     * seconds) has passed since the last one.
     */
    public boolean canShowOtherSplashAd() {
        return intervalPassed(SharedKey.LAST_SHOW_SPLASH_INIT_AD_TIME, SharedKey.SHOW_SPLASH_INIT_AD_INTERVAL);
    }

    private static boolean intervalPassed(String lastShowKey, String intervalKey) {
        long lastShow = SharePreferenceUtils.getSharePreferencesLongValue(lastShowKey);
        long interval = SharePreferenceUtils.getSharePreferencesIntValue(intervalKey) * 1000L;
        return System.currentTimeMillis() - lastShow >= interval;
    }

    /**
     * Runs the task once, when the load under way (or the next one) has finished, whatever its
     * outcome.
     */
    public synchronized void doTaskOnLoaded(Runnable task) {
        mTasksOnLoaded.add(task);
    }

    public synchronized void loadSplashAd() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        SimpleHttpTask task = new SimpleHttpTask(Constants.CONTENT_DOMAINS + "/ad/splash", new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                SharePreferenceUtils.setSharePreferencesValue(SharedKey.SHOW_SPLASH_AD_INTERVAL, data.optInt("intervalT"));
                SharePreferenceUtils.setSharePreferencesValue(SharedKey.SHOW_SPLASH_INIT_AD_INTERVAL, data.optInt("initInterval"));
                SplashAdGroup group = new SplashAdGroup(data);
                // The pictures come before the group is kept, so a kept splash always has its
                // picture.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                    group.cachePictures();
                    synchronized (SplashAdManager.this) {
                        mGroup = group;
                    }
                    SharePreferenceUtils.setSharePreferencesValue(KEY_GROUP, data.toString());
                    onLoaded();
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.e(TAG, "load splash ad: " + code + " " + msg);
                onLoaded();
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onLoaded() {
        List<Runnable> tasks;
        synchronized (this) {
            mLoading = false;
            tasks = new ArrayList<>(mTasksOnLoaded);
            mTasksOnLoaded.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public interface AdCloseListener {
        void onAdClose(SplashAdItem item);
    }

    /**
     * One answer of the ad server: the splash items, the activity items by page ("me"...) and the
     * own feed items.
     */
    public static class SplashAdGroup {
        private final List<SplashAdItem> mSplashItems;
        private final List<SplashAdItem> mActivityItems;
        private final List<SplashAdItem> mFeedItems;

        SplashAdGroup(JSONObject data) {
            mSplashItems = SplashAdItem.listOf(data.optJSONArray("splash"));
            mActivityItems = SplashAdItem.listOf(data.optJSONArray("activity"));
            mFeedItems = SplashAdItem.listOf(data.optJSONArray("feed"));
        }

        public SplashAdItem getActivityItem(String page) {
            for (SplashAdItem item : mActivityItems) {
                if (TextUtils.equals(page, item.page)) {
                    return item;
                }
            }
            return null;
        }

        /** The first splash item that runs now and whose picture is cached. */
        public SplashAdItem getSplashItem() {
            for (SplashAdItem item : mSplashItems) {
                if (item.isRunning() && !TextUtils.isEmpty(item.picUrl) && getPictureFile(item.picUrl).exists()) {
                    return item;
                }
            }
            return null;
        }

        /** The own feed items that run now and that the user has not closed. */
        public List<SplashAdItem> getFeedItems() {
            List<SplashAdItem> items = new ArrayList<>();
            for (SplashAdItem item : mFeedItems) {
                if (item.isRunning() && !item.isClosed()) {
                    items.add(item);
                }
            }
            return items;
        }

        void cachePictures() {
            for (SplashAdItem item : mSplashItems) {
                if (!TextUtils.isEmpty(item.picUrl) && !getPictureFile(item.picUrl).exists()) {
                    download(item.picUrl, getPictureFile(item.picUrl));
                }
            }
        }

        private static void download(String url, File file) {
            File part = new File(file.getPath() + ".part");
            Request request = new Request.Builder().url(url).build();
            try (Response response = OkHttpHelper.getOkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    LogUtil.e(TAG, "download " + url + ": " + response.code());
                    return;
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                part.renameTo(file);
            } catch (IOException e) {
                LogUtil.e(TAG, "download " + url + ": " + e);
                part.delete();
            }
        }
    }

    public static class SplashAdItem implements Serializable {
        public int id;
        public String type;
        public String title;
        public String desc;
        public String picUrl;
        /** Seconds the splash stays. */
        public int delay;
        public String topicId;
        public String webLink;
        public boolean needShare;
        public boolean need_nav;
        public String deeplinkUrl;
        /** Seconds since 1970. */
        public int startTime;
        public int endTime;
        /** The page an activity item floats on. */
        public String page;
        public boolean allowClose;

        private boolean closed;
        private transient AdCloseListener mCloseListener;

        static List<SplashAdItem> listOf(JSONArray array) {
            List<SplashAdItem> items = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    items.add(new SplashAdItem(json));
                }
            }
            return items;
        }

        SplashAdItem(JSONObject json) {
            id = json.optInt("id");
            type = json.optString("type");
            title = json.optString("title");
            desc = json.optString("desc");
            picUrl = json.optString("pic_url");
            delay = json.optInt("delay");
            topicId = json.optString("topic_id");
            webLink = json.optString("web_link");
            needShare = json.optBoolean("need_share");
            need_nav = json.optBoolean("need_nav", true);
            deeplinkUrl = json.optString("deeplink_url");
            startTime = json.optInt("start_time");
            endTime = json.optInt("end_time");
            page = json.optString("page");
            allowClose = json.optBoolean("allow_close");
        }

        boolean isRunning() {
            int now = (int) (System.currentTimeMillis() / 1000);
            return now >= startTime && now < endTime;
        }

        public void setAdCloseListener(AdCloseListener listener) {
            mCloseListener = listener;
        }

        public boolean isClosed() {
            return closed;
        }

        public void onClose() {
            closed = true;
            if (mCloseListener != null) {
                mCloseListener.onAdClose(this);
            }
        }

        /**
         * An activity page, opened with the signed-in user's token, as the web games are.
         */
        public void onWebActClick(Activity activity) {
            String link = webLink;
            if (QsbkApp.isUserLogin() && !TextUtils.isEmpty(link)) {
                link += (link.contains("?") ? "&" : "?") + "token=" + QsbkApp.getLoginUserInfo().token;
            }
            SimpleWebActivity.launch(activity, link, needShare, need_nav);
        }

        /**
         * A tap on an activity or feed item: its page for the web types, its deep link otherwise.
         */
        public void onActionClick(Activity activity) {
            if ("web".equals(type)) {
                SimpleWebActivity.launch(activity, webLink, needShare, need_nav);
            } else if ("web_act".equals(type)) {
                onWebActClick(activity);
            } else if ("deeplink".equals(type)) {
                RedirectActivity.navigateToActivity(activity, deeplinkUrl);
            }
        }
    }
}

/*
 * Builds a feed video or image ad item from one JSON object returned by the ad API and fires
 * third-party tracking URLs as background GET requests that carry the shared WebView user agent.
 * Impression and click URL lists fire only on the first show and the first click, together with
 * FeedsAdStat2 reports. play_urls supplies one URL for each of the 0/25/50/75/100 progress marks
 * plus pause and resume. onVideoProgress picks a progress slot from exact position values, onPause
 * and onVideoResume pair up so that resume fires only after a pause, and onVideoPlayComplete
 * resets the progress state so a replay can fire the marks again.
 */
package qsbk.app.ad.feedsad.immersionapi;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import qsbk.app.activity.RedirectActivity;
import qsbk.app.ad.feedsad.BaseVideoAdItemData;
import qsbk.app.ad.feedsad.FeedsAdStat2;
import qsbk.app.ad.feedsad.StatParams;
import qsbk.app.common.exception.QiushibaikeException;
import qsbk.app.core.AsyncTask;
import qsbk.app.utils.CustomHttpClient;

public class ImmersionApiAdItem extends BaseVideoAdItemData {
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "image";
    public String id;
    public String title;
    public String desc;
    public String iconUrl;
    public String from;
    public String btnDesc;
    public String videoUrl;
    public String imageUrl;
    public String type = TYPE_VIDEO;
    public int width;
    public int height;
    public int videoLength;
    public long validTime;

    public String landingUrl;
    public List<String> impressionUrls = new ArrayList<>();
    public List<String> clickUrls = new ArrayList<>();
    public String progress0Url;
    public String progress25Url;
    public String progress50Url;
    public String progress75Url;
    public String progress100Url;
    /**
     * Slots 0 to 4 hold the 0, 25, 50, 75 and 100 marks, in the order onVideoProgress indexes
     * them; a mark missing from the JSON leaves its slot null.
     */
    public String[] progressUrls = new String[5];
    public String pauseUrl;
    public String resumeUrl;
    /**
     * Index of the last progress slot fired, or -1 for none; this keeps the same mark from firing
     * twice in a row.
     */
    private int mProgressIndex = -1;

    private boolean isReportedShow;
    private boolean isClicked;
    private String name;
    private StatParams mStatParams;
    /**
     * Set by onPause and cleared by onVideoResume, so the resume URL is only sent after a pause.
     */
    private boolean mOnPaused;


    public ImmersionApiAdItem(JSONObject data, StatParams statParams) {
        mStatParams = statParams;
        id = data.optString("ad_id");
        String adName = data.optString("ad_name", "");
        // The name "remix" is stored as "QiuBai", which getStatParams reports with config source
        // "own".
        if (TextUtils.equals(adName, "remix")) {
            adName = "QiuBai";
        }
        name = adName;
        title = data.optString("ad_titile");
        desc = data.optString("ad_desc");
        iconUrl = data.optString("icon_url");
        from = data.optString("ad_provider");
        btnDesc = data.optString("act_str");
        videoUrl = data.optString("video_url");
        imageUrl = data.optString("image_url");
        // Without a "type" key the item is treated as video.
        type = data.optString("type", TYPE_VIDEO);
        width = data.optInt("w");
        height = data.optInt("h");
        // valid_time is read as seconds and added to the load time, so 300 makes the item expire
        // 300000 ms after parsing; a missing key gives 0, and the item expires at load time.
        validTime = System.currentTimeMillis() + data.optInt("valid_time") * 1000;
        videoLength = data.optInt("video_length");

        landingUrl = data.optString("landing_url");
        // Empty entries are kept here and skipped later, when the URLs are fired.
        JSONArray clicks = data.optJSONArray("click_urls");
        if (null != clicks && clicks.length() > 0) {
            for (int i = 0; i < clicks.length(); i++) {
                clickUrls.add(clicks.optString(i));
            }
        }

        JSONArray iesn = data.optJSONArray("impression_urls");
        if (null != iesn && iesn.length() > 0) {
            for (int i = 0; i < iesn.length(); i++) {
                impressionUrls.add(iesn.optString(i));
            }
        }

        // Only the first URL of each rate, pause or resume array is kept; an absent or empty array
        // leaves that URL null.
        JSONObject urls = data.optJSONObject("play_urls");
        if (null != urls) {
            JSONArray e0 = urls.optJSONArray("rate_0");
            if (null != e0 && e0.length() > 0) {
                progress0Url = e0.optString(0);
                progressUrls[0] = progress0Url;
            }
            JSONArray e25 = urls.optJSONArray("rate_25");
            if (null != e25 && e25.length() > 0) {
                progress25Url = e25.optString(0);
                progressUrls[1] = progress25Url;
            }
            JSONArray e50 = urls.optJSONArray("rate_50");
            if (null != e50 && e50.length() > 0) {
                progress50Url = e50.optString(0);
                progressUrls[2] = progress50Url;
            }

            JSONArray e75 = urls.optJSONArray("rate_75");
            if (null != e75 && e75.length() > 0) {
                progress75Url = e75.optString(0);
                progressUrls[3] = progress75Url;
            }
            JSONArray e100 = urls.optJSONArray("rate_100");
            if (null != e100 && e100.length() > 0) {
                progress100Url = e100.optString(0);
                progressUrls[4] = progress100Url;
            }

            JSONArray resume = urls.optJSONArray("resume");
            if (null != resume && resume.length() > 0) {
                resumeUrl = resume.optString(0);
            }

            JSONArray pause = urls.optJSONArray("pause");
            if (null != pause && pause.length() > 0) {
                pauseUrl = pause.optString(0);
            }
        }
    }

    /**
     * Strict comparison: the item is invalid from the expiry millisecond onward.
     */
    public boolean isValid() {
        return System.currentTimeMillis() < validTime;
    }

    public boolean isVideoAd() {
        return TextUtils.equals(type, TYPE_VIDEO);
    }

    public boolean isImage() {
        return TextUtils.equals(type, TYPE_IMAGE);
    }

    @Override
    public void onShow(View view, int position) {
        // Later shows return at once, so the impression URLs and the show statistic each go out
        // once per item.
        if (isReportedShow) return;
        if (impressionUrls.size() > 0) {
            for (int i = 0; i < impressionUrls.size(); i++) {
                String url = impressionUrls.get(i);
                if (!TextUtils.isEmpty(url)) {
                    requestTargetUrl(url);
                }
            }
        }
        FeedsAdStat2.onShow(getStatParams().pos(position));
        isReportedShow = true;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getImage() {
        return imageUrl;
    }

    @Override
    public String getIcon() {
        return iconUrl;
    }

    @Override
    public String getBtnDesc() {
        return btnDesc;
    }

    @Override
    public boolean isDownload() {
        return false;
    }

    @Override
    public String getFrom() {
        return from;
    }

    /**
     * Navigation to the landing page runs on every click, and any exception from it is printed and
     * swallowed. The statistic and click tracking URLs go out only on the first click, with the
     * statistic sent before the URLs.
     */
    @Override
    public void onClick(View view, int position) {
        try {
            if (!TextUtils.isEmpty(landingUrl)) {
                RedirectActivity.navigateToActivity(view.getContext(), landingUrl);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (isClicked) return;
        FeedsAdStat2.onClick(getStatParams().pos(position));
        if (clickUrls.size() > 0) {
            for (int i = 0; i < clickUrls.size(); i++) {
                String url = clickUrls.get(i);
                if (!TextUtils.isEmpty(url)) {
                    requestTargetUrl(url);
                }
            }
        }
        isClicked = true;
    }

    /**
     * Each call submits one GET to the shared thread pool and ignores the response; exceptions are
     * printed and dropped, so a failed tracking hit is not retried.
     */
    public void requestTargetUrl(String url) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", ImmersionApiAdProvider.getUA());

                try {
                    CustomHttpClient.getInstance().httpRequest(url, null, "GET", headers, false);
                } catch (QiushibaikeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStart(Context context) {

    }

    /**
     * Does nothing unless onPause ran first and a resume URL exists; with no resume URL the paused
     * flag stays set.
     */
    public void onVideoResume() {
        if (!TextUtils.isEmpty(resumeUrl) && mOnPaused) {
            mOnPaused = false;
            requestTargetUrl(resumeUrl);
        }
    }

    /**
     * The pause URL is sent on every call, with no de-duplication, unlike the resume URL.
     */
    public void onPause() {
        mOnPaused = true;

        if (!TextUtils.isEmpty(pauseUrl)) {
            requestTargetUrl(pauseUrl);
        }
    }

    /**
     * On each call this sets the name, type "video", config source ("own" for QiuBai, "other"
     * otherwise), scene and browse type on the StatParams given to the constructor.
     */
    @Override
    public StatParams getStatParams() {
        return mStatParams.name(name).type("video").configSource(TextUtils.equals(name, "QiuBai") ? "own" : "other").sceneType("FeedFlow").browseType("immersive");
    }

    @Override
    public void onError(Context context, int what, int extra) {

    }

    /**
     * Only the exact values 0, 25, 50, 75 and 99 select a slot, and 99 maps to the 100% slot; for
     * example 50 gives index 2 and fires progressUrls[2]. Any other value is ignored.
     */
    @Override
    public void onVideoProgress(int currentPos) {
        int index = -1;

        if (currentPos == 99) {
            index = 4;
        } else if (currentPos == 75) {
            index = 3;
        } else if (currentPos == 50) {
            index = 2;
        } else if (currentPos == 25) {
            index = 1;
        } else if (currentPos == 0) {
            index = 0;
        }

        // Only consecutive repeats are suppressed: 25, then 50, then 25 again fires the 25% URL
        // twice.
        if (index < 0 || index == mProgressIndex || progressUrls.length <= index) {
            return;
        }

        mProgressIndex = index;

        String url = progressUrls[index];
        if (!TextUtils.isEmpty(url)) {
            requestTargetUrl(url);
        }
    }

    @Override
    public String getVideo() {
        return videoUrl;
    }

    @Override
    public float getVideoAspectRatio() {
        // A zero height is replaced by 1 in the field itself to avoid dividing by zero, so width
        // 640 with height 0 yields 640.
        if (height == 0) height = 1;
        return width * 1.0f / height;
    }

    @Override
    public void onVideoPlayComplete(Context context) {
        // Clearing the index lets the marks fire again when the video replays.
        mProgressIndex = -1;
    }
}

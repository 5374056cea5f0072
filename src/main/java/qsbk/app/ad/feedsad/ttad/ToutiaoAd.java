/*
 * Base provider for Toutiao feed ads. init ties the provider to an activity's lifecycle, builds
 * the SDK loader, the slot and the stat parameters, then starts a first fetch. Subclasses supply
 * fetchAd, the slot and the code id, and pass each rendered ad to onAdRequestSuccess, which queues
 * it in mAdItems on the main looper. popAd hands ads out oldest first, moves each one into
 * mUsedAdItems and fetches again once the queue is empty. mIsAdRequesting is shared with
 * subclasses and holds off new requests while one is in flight. destroyAllAd runs on ON_DESTROY
 * and releases every ad in both lists.
 */
package qsbk.app.ad.feedsad.ttad;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.LinkedList;
import java.util.List;

import qsbk.app.ad.feedsad.AdProvider;
import qsbk.app.ad.feedsad.BaseAdItemData;
import qsbk.app.ad.feedsad.FeedsAdStat2;
import qsbk.app.ad.feedsad.IFeedsAdLoaded;
import qsbk.app.ad.feedsad.StatParams;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.utils.Statistic;

public abstract class ToutiaoAd implements AdProvider, LifecycleObserver {
    private static final int AD_COUNT = 1;
    /**
     * Static and shared by every instance; each posts with itself as token, so destroyAllAd on one
     * provider drops only its own posts.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    public static final String STAT_NAME = "TouTiao";
    /**
     * Taken from the runtime class, so log lines name the concrete subclass rather than this base
     * class.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Read through getRatio. A value of zero or less stops tryFetchAd from fetching and makes
     * getPopCountDividRatio return Float.MAX_VALUE.
     */
    protected int ratio;
    protected String mScene;
    protected String mAdBrowseType;
    IFeedsAdLoaded listener;
    TTAdNative mTTAdNative;
    protected boolean DEBUG = true;
    protected boolean mIsAdRequesting;
    /**
     * Rendered ads waiting to be shown, oldest first. Additions arrive only through main-looper
     * posts from onAdRequestSuccess.
     */
    protected List<BaseAdItemData> mAdItems = new LinkedList<>();
    /**
     * Ads already handed out by popAd. They stay here only so that destroyAllAd can still release
     * them.
     */
    protected List<BaseAdItemData> mUsedAdItems = new LinkedList<>();
    private Lifecycle mLifecycle;
    // 统计用
    protected StatParams mStatParams;
    /**
     * Starts at 1 and grows by one for each ad popAd returns. getPopCountDividRatio divides it by
     * ratio.
     */
    private int popAdCount = 1;
    /**
     * Built once in init from the subclass's getAdSlot and reused by every fetchAd call.
     */
    AdSlot adSlot;

    public ToutiaoAd(int ratio, String scene) {
        this.ratio = ratio;
        this.mScene = scene;
    }

    @Override
    public int getAdCount() {
        return mAdItems.size();
    }

    @Override
    public int getRatio() {
        return ratio;
    }

    @Override
    public void init(final AppCompatActivity activity, final IFeedsAdLoaded listener) {
        // The observer registration makes destroyAllAd run on the activity's ON_DESTROY. If it
        // throws, the error is only printed and init carries on.
        mLifecycle = activity.getLifecycle();
        try {
            mLifecycle.addObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.listener = listener;
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        mTTAdNative = ttAdManager.createAdNative(activity);

        // mTTAdNative and adSlot must be assigned before tryFetchAd below, because the subclasses'
        // fetchAd uses both of them.
        adSlot = getAdSlot();
        mAdBrowseType = Statistic.getStatBrowseTypeByActivity(activity);
        // Every ad made by this provider receives these parameters through getStatParams, so they
        // need to be built before the first fetch.
        mStatParams = FeedsAdStat2.buidParams().name(STAT_NAME).adId(getAdCodeId()).sceneType(mScene).configSource("own").browseType(mAdBrowseType);
        tryFetchAd();
    }

    @Override
    public BaseAdItemData popAd() {
        BaseAdItemData itemData = null;
        // Takes the oldest queued ad. When the queue is empty, nothing is moved and null is
        // returned.
        if (mAdItems != null && mAdItems.size() > 0) {
            itemData = mAdItems.remove(0);
            mUsedAdItems.add(itemData);
            increasePopAdCount();
        }
        // Fetches again once the queue is empty, including right after the last ad was popped.
        // tryFetchAd ignores the call while a request is still in flight.
        if (mAdItems == null || mAdItems.size() < 1) {
            tryFetchAd();
        }
        LogUtils.d(TAG, "mAdItems.size : " + mAdItems.size() + " mUsedAdItems.size " + mUsedAdItems.size());
        return itemData;
    }

    @Override
    public void exit() {

    }

    public void increasePopAdCount() {
        popAdCount++;
    }

    @Override
    public void tryFetchAd() {
        // Both guards must pass: no request in flight and a positive ratio. Otherwise the call
        // does nothing.
        if (!mIsAdRequesting && ratio > 0) {
            LogUtils.d(TAG, "tryFetchAd : ");
            fetchAd();
        }
    }

    @Override
    public float getPopCountDividRatio() {
        if (ratio <= 0) {
            return Float.MAX_VALUE;
        }
        // Example: with ratio 5, after two pops popAdCount is 3, which gives 3 / 5 = 0.6.
        return popAdCount * 1.0f / ratio;
    }

    @Override
    public StatParams getStatParams() {
        return mStatParams;
    }


    public void onAdRequestSuccess(TTNativeExpressAd ad) {
        if (DEBUG) Log.i(TAG, "onAdRequestSuccess ");
        // The queuing is posted to the main looper with this provider as the token. As a result,
        // mAdItems is only changed on the main thread, and destroyAllAd can cancel posts that have
        // not run yet.
        handler.postAtTime(() -> {
            // 计入加载
            FeedsAdStat2.onLoad(getStatParams());
            // The load is counted before the null check, so it is counted even for a null ad.
            if (ad != null) {
                BaseAdItemData item = new ToutiaoAdItemData(ad, getStatParams());
                // If the activity is already destroyed by the time the post runs, the ad is
                // released here instead of being queued into lists that nothing will clear again.
                if (mLifecycle != null && mLifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    item.onDestroy();
                } else {
                    mAdItems.add(item);
                }
            }
        }, this, SystemClock.uptimeMillis());
    }

    /**
     * Only clears the requesting flag, so a later tryFetchAd, for example from popAd, can start a
     * new request. The exception itself is ignored.
     */
    public void onAdrequestFail(Exception ex) {
        mIsAdRequesting = false;
    }


    public abstract String getAdCodeId();

    public abstract AdSlot getAdSlot();

    public abstract int getFetchAdCount();

    /**
     * Runs on ON_DESTROY. It releases queued and handed-out ads alike, empties both lists, and
     * then removes this provider's pending posts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroyAllAd() {
        if (mAdItems != null && mAdItems.size() > 0) {
            for (int i = 0; i < mAdItems.size(); i++) {
                BaseAdItemData itemData = mAdItems.get(i);
                if (itemData != null) {
                    itemData.onDestroy();
                }
                if (DEBUG) Log.i(TAG, "unused item ondestory ");
            }
            mAdItems.clear();
        }

        if (mUsedAdItems != null && mUsedAdItems.size() > 0) {
            for (int i = 0; i < mUsedAdItems.size(); i++) {
                BaseAdItemData itemData = mUsedAdItems.get(i);
                if (itemData != null) {
                    itemData.onDestroy();
                }
                if (DEBUG) Log.i(TAG, "item ondestory ");
            }
            mUsedAdItems.clear();
        }
        handler.removeCallbacksAndMessages(this);
    }

    /**
     * The two comment scene names each map to their own code id. Any other scene, null included,
     * gets the default id.
     */
    public static String getAdIdByScenes(String mScene) {
        if ("QBCommentAdConfig".equals(mScene)) {
            return "945770589";
        } else if ("QBFCommentAdConfig".equals(mScene)) {
            return "945770593";
        }
        return "945763824";
    }
}

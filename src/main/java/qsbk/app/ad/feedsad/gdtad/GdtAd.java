/*
 * Keeps a queue of native feed ads for one ad slot and hands them out to a feed one at a time.
 * init() registers this object on the activity lifecycle, creates the SDK loader and starts the
 * first load. Load results arrive in onAdRequestSuccess, which moves them onto the main thread and
 * appends them to mAdItems before notifying the listener. popAd() moves the head ad into
 * mUsedAdItems and starts a refill when the queue runs low. Lifecycle callbacks resume or destroy
 * every ad in both lists.
 */
package qsbk.app.ad.feedsad.gdtad;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.LinkedList;
import java.util.List;

import qsbk.app.ad.feedsad.AdProvider;
import qsbk.app.ad.feedsad.FeedsAdStat2;
import qsbk.app.ad.feedsad.IFeedsAdLoaded;
import qsbk.app.ad.feedsad.StatParams;
import qsbk.app.utils.Statistic;

public class GdtAd implements AdProvider, LifecycleObserver {

    private final static String TAG = "GdtAd";
    /**
     * Number of ads asked for in each loadData call.
     */
    private final static int AD_COUNT = 3;
    public static final String IMMERSION_ID_2 = "8051867644814608";
    public static final String CIRCLE_COMMENTS_ID_2 = "1081867674406185";

    public static final String CIRCLE_LIST_DEFAULT_ID_2 = "6031568634419869";
    public static final String QIUSHI_LIST_DEFAULT_ID_2 = "2011663653890975";
    public static final String QIUSHI_COMMENTS_ID_2 = "6001663633392772";



    public static final String STATISTIC_TAG = "GDT";
    public static final boolean DEBUG = false;
    /**
     * Feed spacing value from the constructor, used as the divisor in getPopCountDividRatio; zero
     * or negative turns fetching off.
     */
    private final int ratio;
    NativeUnifiedAD mAdManager;
    /**
     * mAdItems holds loaded ads that are still waiting to be shown; mUsedAdItems keeps the ones
     * already handed out so the lifecycle callbacks still reach them.
     */
    protected List<GdtAdItemData> mAdItems = new LinkedList<>();
    protected List<GdtAdItemData> mUsedAdItems = new LinkedList<>();

    /**
     * Static and bound to the main looper, so every instance shares it; each task is posted with
     * its owning instance as the token.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 1 and goes up by one for each ad that popAd actually hands out.
     */
    private int popAdCount = 1;
    /**
     * Stays true while a load is outstanding, so tryFetchAd cannot start a second one.
     */
    private boolean mIsAdRequesting;
    private Lifecycle mLifecycle;
    private String mPostId;
    private StatParams mStatParams;
    private String mAdBrowseType;
    private String mScene;
    /**
     * Only stores the arguments; no SDK object exists until init runs.
     */
    public GdtAd(int ratio, String postId, String scene) {
        this.ratio = ratio;
        mPostId = postId;
        mScene = scene;
    }

    @Override
    public int getAdCount() {
        return mAdItems.size();
    }

    @Override
    public void exit() {
    }

    @Override
    public int getRatio() {
        return ratio;
    }


    @Override
    public void init(AppCompatActivity context, IFeedsAdLoaded listener) {
        mLifecycle = context.getLifecycle();
        try {
            // The SDK loader calls back into this object, so it has to be registered for ON_RESUME
            // and ON_DESTROY before any ad exists.
            mLifecycle.addObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loader is created here, so fetchAd and popAd depend on init having run first.
        mAdManager = new NativeUnifiedAD(context, mPostId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                onAdRequestSuccess(list, listener);
            }

            @Override
            public void onNoAD(AdError adError) {
                onAdrequestFail(new IllegalStateException(adError.getErrorMsg()));
            }
        });

        mAdBrowseType = Statistic.getStatBrowseTypeByActivity(context);
        // One StatParams object is shared by the request and load stats and by every GdtAdItemData
        // built from this slot.
        mStatParams = FeedsAdStat2.buidParams()
                .name(STATISTIC_TAG)
                .adId(mPostId)
                .sceneType(mScene)
                .configSource("own")
                .browseType(mAdBrowseType);
        tryFetchAd();
    }

    @Override
    public GdtAdItemData popAd() {
        // Returns null when the queue is empty, but the refill check below still runs in that
        // case.
        GdtAdItemData poppedAd = null;
        if (null != mAdItems && mAdItems.size() > 0) {
            poppedAd = mAdItems.remove(0);
            mUsedAdItems.add(poppedAd);
            increasePopAdCount();
        }
        // With 3 queued ads, the first pop leaves 2 and does not fetch; the second pop leaves 1
        // and starts a load. The mIsAdRequesting check inside tryFetchAd stops duplicate loads.
        if (mAdItems == null || mAdItems.size() <= 1) {

            tryFetchAd();
        }
        return poppedAd;
    }

    public void increasePopAdCount() {
        ++popAdCount;
    }

    @Override
    public void tryFetchAd() {
        if (!mIsAdRequesting && ratio > 0) {
            fetchAd();
        }
    }

    @Override
    public void fetchAd() {
        try {
            // The flag is set before loadData so a callback arriving during the call sees it. If
            // loadData throws, the request stat is skipped and onAdrequestFail clears the flag.
            mIsAdRequesting = true;
            mAdManager.loadData(AD_COUNT);
            FeedsAdStat2.onRequest(getStatParams());
        } catch (Exception e) {
            onAdrequestFail(e);
        }
    }

    @Override
    public float getPopCountDividRatio() {
        // With fetching off, the maximum float is returned, so this slot's ratio is as large as
        // possible.
        if (ratio <= 0) {
            return Float.MAX_VALUE;
        }
        // With ratio 5, the result is 1/5 = 0.2 before any pop, and 5/5 = 1.0 after four pops.
        return popAdCount * 1.0f / ratio;
    }

    @Override
    public StatParams getStatParams() {
        return mStatParams;
    }

    public void onAdRequestSuccess(List<NativeUnifiedADData> ads, final IFeedsAdLoaded listener) {
        // The runnable is posted at the current uptime with this instance as its token, so it runs
        // on the main thread, and destroyAllAd can drop it if it has not run yet.
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                FeedsAdStat2.onLoad(getStatParams());
                if (null != ads && ads.size() > 0) {
                    for (NativeUnifiedADData ad : ads) {
                        mAdItems.add(new GdtAdItemData(ad, getStatParams()));
                    }
                }
                // The listener is called only if the queue is non-empty afterwards, which can
                // include ads left over from earlier loads.
                if (mAdItems != null && mAdItems.size() > 0 && listener != null) {
                    listener.onFeedsAdLoaded();
                }
            }
        }, GdtAd.this, SystemClock.uptimeMillis());
        // The flag is cleared on the callback thread right after posting, so a new request can
        // start before the queued runnable has added these ads.
        mIsAdRequesting = false;
    }

    public void onAdrequestFail(Exception fail){
        // Only the flag is reset. No retry happens until the next popAd or tryFetchAd call.
        mIsAdRequesting = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resumeAllAd() {
        // Both the shown ads and the waiting ads get onResume.
        if (null != mUsedAdItems && mUsedAdItems.size() > 0) {
            for (int i = 0; i < mUsedAdItems.size(); ++i) {
                mUsedAdItems.get(i).onResume();
            }
        }

        if (null != mAdItems && mAdItems.size() > 0) {
            for (int i = 0; i < mAdItems.size(); ++i) {
                mAdItems.get(i).onResume();
            }

        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroyAllAd() {
        // Both lists are destroyed item by item and then emptied, so the object holds no ads after
        // ON_DESTROY.
        GdtAdItemData adItemData;
        if (null != mAdItems && mAdItems.size() > 0) {
            for (int i = 0; i < mAdItems.size(); ++i) {
                adItemData = mAdItems.get(i);
                if (null != adItemData) {
                    adItemData.onDestory();
                }
            }
            mAdItems.clear();
        }
        if (null != mUsedAdItems && mUsedAdItems.size() > 0) {
            for (int i = 0; i < mUsedAdItems.size(); ++i) {
                adItemData = mUsedAdItems.get(i);
                if (null != adItemData) {
                    adItemData.onDestory();
                }
            }
            mUsedAdItems.clear();
        }
        // mHandler is static, so only pending tasks posted with this instance as token are
        // dropped, including its load results not yet added.
        mHandler.removeCallbacksAndMessages(this);
    }

}

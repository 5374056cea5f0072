/*
 * Serves the app's own feed ads through the BaseAdProvider queue. init stores the list's listener
 * and starts a fetch. fetchAd copies the feed items of SplashAdManager's current group into
 * mAdItems, or waits for the group to load and then does so on the main thread. popAd then hands
 * out QbAdItem wrappers. Every item shares one StatParams, so the name, source and type set on it
 * apply to all of them.
 */
package qsbk.app.ad.feedsad.qbad;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import qsbk.app.ad.feedsad.BaseAdItemData;
import qsbk.app.ad.feedsad.BaseAdProvider;
import qsbk.app.ad.feedsad.FeedsAdStat2;
import qsbk.app.ad.feedsad.IFeedsAdLoaded;
import qsbk.app.ad.feedsad.StatParams;
import qsbk.app.utils.SplashAdManager;

/**
 * The app's own feed ads ("QiuBai"), taken from the own-ad answer that SplashAdManager loads. They
 * are shown at the ratio given to the constructor; 0 or less shows none.
 */
public class QbAd extends BaseAdProvider<QbAd.QbAdItem> {
    public static final String STAT_NAME = "QiuBai";
    /**
     * Posting through this handler runs fill on the main thread, whichever thread the load
     * callback arrives on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private IFeedsAdLoaded mListener;
    /**
     * This one object is shared by the provider and every item it makes; each item's onShow and
     * onClick set pos on it just before reporting.
     */
    private final StatParams mStatParams = FeedsAdStat2.buidParams().name(STAT_NAME).configSource(FeedsAdStat2.VALUE_SOURCE_OWN);

    public QbAd(int ratio) {
        this.ratio = ratio;
    }

    @Override
    public void init(AppCompatActivity activity, IFeedsAdLoaded adLoaded) {
        super.init(activity, adLoaded);
        mListener = adLoaded;
        // tryFetchAd fetches only while the queue is empty and ratio is above 0, so a QbAd(0)
        // never fetches.
        tryFetchAd();
    }

    @Override
    public void exit() {
    }

    /**
     * Takes the own feed items of the last answer; without one yet, loads it and takes them when
     * it arrives.
     */
    @Override
    public void fetchAd() {
        SplashAdManager manager = SplashAdManager.instance();
        SplashAdManager.SplashAdGroup group = manager.getGroup();
        if (group != null) {
            fill(group.getFeedItems());
        } else {
            // The task is registered before the load starts. The group is read again inside the
            // task, and if it is still null, nothing is added.
            manager.doTaskOnLoaded(() -> MAIN.post(() -> {
                SplashAdManager.SplashAdGroup loaded = manager.getGroup();
                if (loaded != null) {
                    fill(loaded.getFeedItems());
                }
            }));
            manager.loadSplashAd();
        }
    }

    private void fill(List<SplashAdManager.SplashAdItem> items) {
        for (SplashAdManager.SplashAdItem item : items) {
            mAdItems.add(new QbAdItem(item, mStatParams));
        }
        // The load is reported even for a group with no feed items, but the listener is told only
        // when something was added.
        FeedsAdStat2.onLoad(getStatParams());
        if (!items.isEmpty() && mListener != null) {
            mListener.onFeedsAdLoaded();
        }
    }

    @Override
    public StatParams getStatParams() {
        return mStatParams;
    }

    /**
     * One own ad; a tap follows the item's type. Show and click are each reported once.
     */
    public static class QbAdItem extends BaseAdItemData {
        private final SplashAdManager.SplashAdItem mItem;
        private final StatParams mStatParams;
        private boolean isShowReported;
        private boolean isClickReported;

        QbAdItem(SplashAdManager.SplashAdItem item, StatParams statParams) {
            mItem = item;
            mStatParams = statParams;
            // This sets the type on the shared StatParams, so each new item writes "pic" again
            // into the same object.
            statParams.type("pic");
        }

        @Override
        public String getTitle() {
            return mItem.title;
        }

        @Override
        public String getDesc() {
            return mItem.desc;
        }

        @Override
        public String getBtnDesc() {
            return "";
        }

        @Override
        public String getIcon() {
            return "";
        }

        @Override
        public String getImage() {
            return mItem.picUrl;
        }

        @Override
        public String getFrom() {
            return "";
        }

        @Override
        public boolean isDownload() {
            return "download".equals(mItem.type);
        }

        @Override
        public StatParams getStatParams() {
            return mStatParams;
        }

        @Override
        public void onClick(View view, int invokeIndex) {
            // The view's context may wrap the activity. When no activity is found, the tap does
            // nothing but is still reported.
            Activity activity = activityOf(view.getContext());
            if (activity != null) {
                mItem.onActionClick(activity);
            }
            // The flag is per item, so each item reports one click however often it is tapped.
            if (!isClickReported) {
                FeedsAdStat2.onClick(getStatParams().pos(invokeIndex));
                isClickReported = true;
            }
        }

        @Override
        public void onShow(View view, int invokeIndex) {
            if (!isShowReported) {
                FeedsAdStat2.onShow(getStatParams().pos(invokeIndex));
                isShowReported = true;
            }
        }

        /**
         * Unwraps ContextWrapper layers until an Activity appears: a themed wrapper around an
         * activity yields that activity, while an application context yields null.
         */
        private static Activity activityOf(Context context) {
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            return context instanceof Activity ? (Activity) context : null;
        }
    }
}

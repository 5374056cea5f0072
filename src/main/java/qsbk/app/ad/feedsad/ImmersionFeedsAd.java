/*
 * Inserts ads into the immersive Qiushi feed list, taking each ad from one of several AdProvider
 * sources according to their configured ratios. The constructor reads "QBVideoImmersionAdConfig"
 * from the app's index config to set the on/off switch, the first position, the interval, the
 * video ad duration and each provider's ratio. Providers are added only when the user is not in
 * NewUserAdShowAbtest group B. init must be called with an activity before ads can be inserted.
 * insertQiushiImmersionAd picks positions, and for each one getImmersionAdItemData re-sorts the
 * providers and pops an ad from the first one that has stock.
 */
package qsbk.app.ad.feedsad;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import qsbk.app.QsbkApp;
import qsbk.app.ad.feedsad.gdtad.GdtAd;
import qsbk.app.ad.feedsad.immersionapi.ImmersionApiAdProvider;
import qsbk.app.ad.feedsad.qbad.QbAd;
import qsbk.app.ad.feedsad.ttad.ToutiaoImmersiveAd;
import qsbk.app.business.abtest.NewUserAdShowAbtest;
import qsbk.app.model.qarticle.Article;
import qsbk.app.utils.LogUtil;

/**
 * 糗事沉浸式feeds广告
 * <p>
 * 根据给出的配比，插入从各个provider获得的广告
 * <p>
 */

public class ImmersionFeedsAd implements IFeedsAdLoaded {
    private static final String TAG = "ImmersionFeedsAd";

    /**
     * Starts on and stays on when the config is missing or has no "isShowAd" key.
     */
    private boolean mFeedsAdSwitcher = true;

    private List<AdProvider> mProviders = new LinkedList<>();

    //沉浸式适用
    private int[] mInsertRelativePositionImmersion = {4, 8};
    /**
     * This static field is shared by all instances. Each construction that reaches the config
     * resets it, falling back to 3000 when the key is absent. A construction that returns early
     * leaves the last value in place.
     */
    public static int mVideoAdDuration = 3000;

    public static ImmersionFeedsAd newInstance() {
        return new ImmersionFeedsAd();
    }

    /**
     * An early return leaves the defaults in place: switch on, positions {4, 8} and no providers.
     * With no providers, insertQiushiImmersionAd does nothing.
     */
    private ImmersionFeedsAd() {
        JSONObject indexConfigJson = null;
        if (QsbkApp.indexConfig() == null) {
            return;
        }
        indexConfigJson = QsbkApp.indexConfig().optJSONObject("QBVideoImmersionAdConfig");
        if (indexConfigJson == null) return;
        //是否有效
        if (indexConfigJson.has("isShowAd")) {
            setFeedsAdSwitcherState(indexConfigJson.optBoolean("isShowAd", true));
        }
        //默认位置
        if (indexConfigJson.has("qbfAdPosition")) {
            JSONArray jsonArray = indexConfigJson.optJSONArray("qbfAdPosition");
            // The positions are only overridden when the array has at least two entries. Each
            // entry that is not an int falls back to its current default.
            if (jsonArray.length() >= 2) {
                mInsertRelativePositionImmersion[0] = jsonArray.optInt(0, mInsertRelativePositionImmersion[0]);
                mInsertRelativePositionImmersion[1] = jsonArray.optInt(1, mInsertRelativePositionImmersion[1]);
            }
        }
        mVideoAdDuration = indexConfigJson.optInt("videoAdDuration", 3000);
        JSONObject analytics = indexConfigJson.optJSONObject("feedAdRatio");
        // When "feedAdRatio" is missing, an empty object makes every optInt below use its default:
        // MobVistaAd 100, GDTFeed 3, TTFeedAd 3 and banner 0.
        if (analytics == null) {
            analytics = new JSONObject();
        }
        if (!NewUserAdShowAbtest.isGroupB()) {
            LogUtil.i("qsbk.abtest", "ImmerionsFeedsAd，不在B组，初始化第三方和直播广告");

            //沉浸式使用mobvistaapi提供第三方广告
            mProviders.add(new ImmersionApiAdProvider(analytics.optInt("MobVistaAd", 100)));
            mProviders.add(new GdtAd(analytics.optInt("GDTFeed", 3), "YOUR_GDT_POS_ID", "FeedFlow"));
            mProviders.add(new ToutiaoImmersiveAd(analytics.optInt("TTFeedAd", 3), "FeedFlow"));
            // The QbAd provider is only added for a positive banner ratio, so it is absent by
            // default.
            int qbAdRatio = analytics.optInt("banner", 0);
            if (qbAdRatio > 0) {
                mProviders.add(new QbAd(qbAdRatio));
            }
        } else {
            //B组人群不初始化第三方广告以及直播
            LogUtil.w("qsbk.abtest", "ImmerionsFeedsAd，位于B组，不初始化第三方广告和直播");
        }

    }


    /**
     * Registers this object as each provider's load callback. onFeedsAdLoaded is empty, so a
     * finished load does not insert anything by itself.
     */
    public void init(AppCompatActivity activity) {
        for (AdProvider provider : mProviders) {
            provider.init(activity, this);
        }
    }


    /**
     * Synchronized, so concurrent callers cannot interleave sorting and popping in the shared
     * provider list. Insertion stops early on an empty list, no providers, the switch off or a
     * negative first position.
     */
    public synchronized void insertQiushiImmersionAd(int startIndex, ArrayList<Object> list) {
        if (list.size() == 0) {
            return;
        }

        if (mProviders.size() == 0) {
            return;
        }

        if (!getFeedsAdSwitcherState()) {
            return;
        }

        int currentUploadNum = mInsertRelativePositionImmersion[0];
        if (currentUploadNum < 0) {
            return;
        }
        // Single-ad case: when the list ends exactly at the first position, or an Article sits
        // there, one ad goes at that index and the method returns. In this case startIndex is not
        // checked. Example: with a size of 4 and a first position of 4, the ad is appended at
        // index 4.
        if (list.size() == currentUploadNum || (list.size() > (currentUploadNum) && list.get(currentUploadNum) instanceof Article)) {
            int position = currentUploadNum;
            //获取所有可用广告列表的第一个广告
            AdItemData ad = getImmersionAdItemData();
            if (ad != null) {
                addItem(list, position, ad);
            }
            return;
        }
        int interval = mInsertRelativePositionImmersion[1];
        if (interval <= 0) {
            return;
        }
        // list.size() is re-read on each pass while insertions grow the list, and the interval
        // counts the ads already inserted. Example: first 4, interval 8, size 20 and every ad
        // found: ads go in at 4, 12 and 20, and the loop stops at 28 against size 23.
        for (int position = currentUploadNum; position < list.size(); position += interval) {
            //只在startIndex及之后插入广告
            if (position >= startIndex) {
                AdItemData ad = getImmersionAdItemData();
                if (ad != null) {
                    addItem(list, position, ad);
                }
            }
        }
    }


    /**
     * Sorts mProviders in place, and that order persists between calls. Providers with a ratio of
     * 0 are skipped entirely. A provider with a positive ratio but no ads gets tryFetchAd, so it
     * may have stock by a later call. The first valid provider whose popAd returns non-null
     * supplies the result, and the method returns null if none does.
     */
    private AdItemData getImmersionAdItemData() {
        AdItemData result = null;
        //按已弹出次数与配比的比值升序排列，优先使用比值小的provider
        Collections.sort(mProviders, new Comparator<AdProvider>() {
            @Override
            public int compare(AdProvider o1, AdProvider o2) {
                return Float.compare(o1.getPopCountDividRatio(), o2.getPopCountDividRatio());
            }
        });
        List<AdProvider> validProviders = new LinkedList<>();
        for (int i = 0; i < mProviders.size(); i++) {
            AdProvider adProvider = mProviders.get(i);
            if (adProvider != null) {
                if (adProvider.getAdCount() > 0 && adProvider.getRatio() > 0) {
                    validProviders.add(adProvider);
                    LogUtil.d("valid providers:" + i + " " + adProvider.getClass().toString());
                } else if (adProvider.getRatio() > 0) {
                    //预热provider,加速下次数据返回
                    adProvider.tryFetchAd();
                    LogUtil.d("try fetch ad for provider: " + adProvider.getClass().toString());
                }
            }
        }
        LogUtil.d("provider:" + validProviders.size());
        for (int i = 0; i < validProviders.size(); i++) {
            AdItemData tempResult = validProviders.get(i).popAd();
            if (tempResult != null) {
                result = tempResult;
                break;
            }
        }
        return result;
    }

    public boolean getFeedsAdSwitcherState() {
        return mFeedsAdSwitcher;
    }

    private void setFeedsAdSwitcherState(boolean state) {
        mFeedsAdSwitcher = state;
    }


    /**
     * list.add shifts later items right. The position must lie within 0..size, which the callers'
     * bounds checks keep.
     */
    private void addItem(List list, int position, Object item) {
        LogUtil.d("add list position = " + position + " item = " + item.getClass().getSimpleName());
        list.add(position, item);
    }


    @Override
    public void onFeedsAdLoaded() {
    }

}

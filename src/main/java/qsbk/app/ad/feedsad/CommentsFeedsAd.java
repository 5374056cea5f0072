/*
 * Picks one ad from several network providers and inserts it into a comment list at a fixed index.
 * Two lazily created instances exist, one per comment area, and each builds its provider list once
 * in the constructor from the mediation switch or the index config. init must run first so
 * providers are bound to an activity and to this object as their loaded callback. insertCommentsAd
 * gets an ad from getCommentsAdItemData, which orders providers by pop ratio and pops from the
 * first one holding ads, while providers with a ratio but no ads are asked to fetch. Loaded events
 * fan out to registered listeners.
 */
package qsbk.app.ad.feedsad;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import qsbk.app.QsbkApp;
import qsbk.app.ad.bytedancer_mediation.ToutiaoMediationAd;
import qsbk.app.ad.feedsad.gdtad.GdtAd;
import qsbk.app.ad.feedsad.qbad.QbAd;
import qsbk.app.ad.feedsad.ttad.ToutiaoAd;
import qsbk.app.ad.feedsad.ttad.ToutiaoAdConstants;
import qsbk.app.ad.feedsad.ttad.ToutiaoListRenderAd;
import qsbk.app.adolescent.AdolescentModeManager;
import qsbk.app.business.abtest.NewUserAdShowAbtest;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.model.qycircle.CircleComment;
import qsbk.app.utils.LogUtil;

/**
 * 用于信息流的广告合并返回 , 支持多源广告合成
 * 调用链: 1. init 用于广告系统的初始化 2. fetchAd 广告系统的自动更新 3. insertCommentsAd 将信息流的数据中插入广告
 * 内部变量解释 1. mProviders 广告池,用于存放所有接入的第三方ad提供商,同时负责相应ad提供商状态控制
 */
public class CommentsFeedsAd implements IFeedsAdLoaded {
    private static final String TAG = "CommentsFeedsAd";

    /**
     * volatile makes the double-checked lazy creation below see a fully built instance.
     */
    private static volatile CommentsFeedsAd mCircleCommentInstance;
    private static volatile CommentsFeedsAd mQiushiCommentInstance;


    public static CommentsFeedsAd getQiushiCommentAdInstance() {
        if (mQiushiCommentInstance == null) {
            // Both getters lock on FeedsAd.class, so creating either instance is serialized with
            // the other.
            synchronized (FeedsAd.class) {
                if (mQiushiCommentInstance == null) {
                    // The first argument is the GDT app id and the second the index config key
                    // that also picks the mediation ad id.
                    mQiushiCommentInstance = new CommentsFeedsAd("YOUR_GDT_COMMENT_APP_ID", "QBCommentAdConfig");
                }
            }
        }

        return mQiushiCommentInstance;
    }

    public static CommentsFeedsAd getCircleCommentAdInstance() {
        if (mCircleCommentInstance == null) {
            synchronized (FeedsAd.class) {
                if (mCircleCommentInstance == null) {
                    mCircleCommentInstance = new CommentsFeedsAd("YOUR_GDT_CIRCLE_COMMENT_APP_ID", "QBFCommentAdConfig");
                }
            }
        }
        return mCircleCommentInstance;
    }


    private List<IFeedsAdLoaded> mAdLoadedListeners;

    public void registerListener(IFeedsAdLoaded listener) {
        // Registering the same listener twice has no effect.
        if (!mAdLoadedListeners.contains(listener))
            mAdLoadedListeners.add(listener);
    }

    public void unRegisterListener(IFeedsAdLoaded listener) {
        mAdLoadedListeners.remove(listener);
    }

    @Override
    public void onFeedsAdLoaded() {
        for (IFeedsAdLoaded listener : mAdLoadedListeners) {
            listener.onFeedsAdLoaded();
        }
    }


    /**
     * Only the first entry is read: the ad goes at list index 3, the fourth slot.
     */
    private int[] mInsertRelativePositionImmersion = new int[]{3};
    private List<AdProvider> mProviders;

    private CommentsFeedsAd(String appId, String baseFg) {

        mAdLoadedListeners = new ArrayList<>();
        mProviders = new LinkedList<>();

        // Group B gets no providers, so insertCommentsAd always returns early for it.
        if (!NewUserAdShowAbtest.isGroupB()) {
            if (ToutiaoAdConstants.isOpenMediationAd()) {
                        // With mediation on, this single provider replaces the GDT, QB and
                        // list-render providers.
                        mProviders.add(new ToutiaoMediationAd("Comment", ToutiaoMediationAd.getAdIdByScenes(baseFg),1));

            } else {
                JSONObject config;
                // A missing index config gives an empty object, so the defaults below apply: GDT
                // 3, QB 0 (skipped), list-render 3.
                if (QsbkApp.indexConfig() == null)
                    config = new JSONObject();
                else
                    config = QsbkApp.indexConfig().optJSONObject(baseFg);
                // A config without this key leaves the provider list empty, as in group B.
                if (config == null)
                    return;


                LogUtil.i("qsbk.abtest","FeedsAd initAdProvider，不在B组，初始化第三方广告" + config.toString());

                int adGdtPercent = config.optInt("gdt_ad_ratio", 3);
                mProviders.add(new GdtAd(adGdtPercent, appId, "Comment"));
                int adQbPercent = config.optInt("qb_ad_ratio", 0);
                if (adQbPercent > 0) {
                    mProviders.add(new QbAd(adQbPercent));
                }

                int adTtPercent = config.optInt("toutiao_ad_ratio", 3);
                mProviders.add(new ToutiaoListRenderAd(adTtPercent,"Comment", ToutiaoAd.getAdIdByScenes(baseFg),1));
            }
        } else {
            LogUtil.w("qsbk.abtest","FeedsAd initAdProvider，位于B组，不初始化第三方广告");
        }
    }

    public void init(AppCompatActivity activity) {

        // In adolescent mode providers are never initialized and fetchAd returns early as well.
        if (AdolescentModeManager.INSTANCE.isAdolescentActive()) {
            return;
        }

        List<AdProvider> mContents = mProviders;
        for (AdProvider provider : mContents) {
            provider.init(activity, this);
        }
    }

    /**
     * 将广告插入评论列表
     *
     * @param commentList
     */

    public synchronized void insertCommentsAd(ArrayList<Object> commentList) {
        // An empty comment list or no providers means no ad.
        if (commentList.size() == 0 || mProviders.size() == 0) //如果首屏都没有数据则不显示广告，或者获取的广告信息为null
            return;


        int index = mInsertRelativePositionImmersion[0];

        if (index >= 0) {

            // 未拿到对应的Item时不进行加载和排序的操作
            if (commentList.size() != index && !(commentList.size() > index &&
                    (commentList.get(index) instanceof Comment || commentList.get(index) instanceof CircleComment)))
                return;

            AdItemData adItemData = getCommentsAdItemData();
            if (adItemData != null)
                addItem(commentList, index, adItemData);
        }
    }

    private AdItemData getCommentsAdItemData() {

        AdItemData adItemData = null;
        List<AdProvider> contents = mProviders;

        // This sorts mProviders itself in ascending pop ratio, so the provider with the lowest
        // ratio is tried first on every call.
        Collections.sort(contents, new Comparator<AdProvider>() {
            @Override
            public int compare(AdProvider o1, AdProvider o2) {
                float ratio1 = o1.getPopCountDividRatio();
                float ratio2 = o2.getPopCountDividRatio();
                return ratio1 < ratio2 ? -1 : (ratio1 == ratio2 ? 0 : 1);
            }
        });

        List<AdProvider> floatContents = new LinkedList<>();

        for (int i = 0; i < contents.size(); i++) {
            AdProvider provider = contents.get(i);
            if (provider == null)
                continue;
            // Providers with stocked ads and a positive ratio become candidates; an empty one with
            // a positive ratio is asked to fetch for a later call; ratio zero or below is ignored.
            if (provider.getAdCount() > 0 && provider.getRatio() > 0) {
                floatContents.add(provider);
                LogUtil.d("valid providers:" + i + " " + provider.getClass().toString());
            } else if (provider.getRatio() > 0) {
                provider.tryFetchAd();
                LogUtil.d("try fetch ad for provider: " + provider.getClass().toString());
            }
        }

        LogUtil.d("provider:" + floatContents.size());

        // The first candidate whose popAd returns non-null wins; if all return null, the result is
        // null and nothing is inserted.
        for (int i = 0; i < floatContents.size(); i++) {
            AdProvider provider = floatContents.get(i);
            if ((adItemData = provider.popAd()) != null)
                break;
        }
        return adItemData;
    }

    private void addItem(List content, int index, Object baseFeedsAdItemData) {
        LogUtil.d("add list position = " + index + " item = " + baseFeedsAdItemData.getClass().getSimpleName());
        // Inserting shifts the comment that was at index onward by one.
        content.add(index, baseFeedsAdItemData);
    }

    /**
     * 获取一部分需要等待的广告
     */
    public void fetchAd() {
        if (AdolescentModeManager.INSTANCE.isAdolescentActive()) {
            return;
        }
        List<AdProvider> contents = mProviders;
        if (contents != null && contents.size() > 0) {
            // The first provider holding ads fires one loaded event and stops the loop; empty
            // providers before it are asked to fetch, those after it are not.
            for (AdProvider provider : contents)
                if (provider.getAdCount() > 0 && provider.getRatio() > 0) {
                    onFeedsAdLoaded();
                    break;
                }
                else if (provider.getRatio() > 0) {
                    provider.tryFetchAd();
                }
        }
    }

}

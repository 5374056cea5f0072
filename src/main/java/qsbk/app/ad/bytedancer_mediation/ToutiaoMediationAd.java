/*
 * Keeps a queue of ByteDance mediation native feed ads for one scene and ad unit, hands them out
 * one at a time and refills the queue when it empties. init must run first: it stores the
 * activity, subscribes to its lifecycle, sets up statistics and starts the first fetch. popAd
 * moves an ad from the pending list to the used list and starts a refetch once nothing is left,
 * while mIsAdRequesting allows only one load at a time. Both lists are destroyed when the activity
 * is destroyed.
 */
package qsbk.app.ad.bytedancer_mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.LinkedList;
import java.util.List;

import qsbk.app.ad.feedsad.AdProvider;
import qsbk.app.ad.feedsad.BaseAdItemData;
import qsbk.app.ad.feedsad.FeedsAdStat2;
import qsbk.app.ad.feedsad.IFeedsAdLoaded;
import qsbk.app.ad.feedsad.StatParams;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.Statistic;

/**
 * 动态feeds广告
 */

public class ToutiaoMediationAd implements AdProvider, LifecycleObserver {
	private static Handler h = new Handler(Looper.getMainLooper());
	public static final String STAT_NAME = "TouTiaoHub";
	public final String TAG = getClass().getSimpleName();

	protected String mAdID;
	protected int mFetchAdCount;
	protected String mAdBrowseType;
	/**
	 * Set when a load starts and cleared in both the success and the failure callback; tryFetchAd
	 * does nothing while it is true.
	 */
	protected boolean mIsAdRequesting;
	/**
	 * The shown code never changes this from 1; a value of 0 or less would stop tryFetchAd from
	 * fetching and make getPopCountDividRatio return Float.MAX_VALUE.
	 */
	protected int ratio = 1;
	protected String mScene;

	protected boolean DEBUG = false;
	protected List<BaseAdItemData> mAdItems = new LinkedList<>();
	/**
	 * Popped ads stay here until destroyAllAd, so they are destroyed along with the activity.
	 */
	protected List<BaseAdItemData> mUsedAdItems = new LinkedList<BaseAdItemData>();

	IFeedsAdLoaded listener;
	GMAdSlotNative adSlot;
	private Context mContext;
	private Lifecycle mLifecycle;
	private StatParams mStatParams;

	@Override
	public void exit() {

	}

	private static final int AD_COUNT = 3;

	public ToutiaoMediationAd(String scene, String adID, int adCount) {
		this.mScene = scene;
		this.mAdID = adID;
		this.mFetchAdCount = adCount;
		mStatParams = FeedsAdStat2.buidParams().name(STAT_NAME).adId(getAdCodeId())
				.sceneType(mScene).configSource(STAT_NAME);
	}

	@Override
	public int getAdCount() {
		return mFetchAdCount;
	}

	@Override
	public int getRatio() {
		return ratio;
	}

	@Override
	public void init(AppCompatActivity context, IFeedsAdLoaded listener) {
		mContext = context;
		mLifecycle = context.getLifecycle();
		try {
			// If registering throws, setup still continues, but the lifecycle will then not call
			// destroyAllAd.
			mLifecycle.addObserver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.listener = listener;
		adSlot = getAdSlot();
		mAdBrowseType = Statistic.getStatBrowseTypeByActivity(context);// 统计分类需要
		getStatParams().browseType(mAdBrowseType);
		tryFetchAd();
	}

	@Override
	public BaseAdItemData popAd() {
		BaseAdItemData adItem = null;
		if (mAdItems != null && mAdItems.size() > 0) {
			adItem = mAdItems.remove(0);
			mUsedAdItems.add(adItem);
			increasePopAdCount();
		}
		// Refetches once the last item is taken, and also when the queue was already empty and
		// null was returned; the in-flight flag blocks duplicate loads.
		if (mAdItems == null || mAdItems.size() < 1) {
			tryFetchAd();
		}
		LogUtils.d(TAG, "mAdItems.size : " + mAdItems.size() + " mUsedAdItems.size " + mUsedAdItems.size());
		return adItem;
	}

	/**
	 * Starts at 1, not 0, so before any pop the ratio value is 1 divided by ratio.
	 */
	private int popAdCount = 1;// 弹出广告次数统计 用于计算广告占比
	public void increasePopAdCount() {
		popAdCount++;
	}

	@Override
	public void tryFetchAd() {
		if (!mIsAdRequesting && ratio > 0) {
			LogUtils.d(TAG, "tryFetchAd : ");
			// 广告比例为零就不需要 请求广告
				fetchAd();
		}
	}

	@Override
	public void fetchAd() {
		mIsAdRequesting = true;
		// A new loader is built on each fetch from the context stored by init.
		GMUnifiedNativeAd mTTAdNative = new GMUnifiedNativeAd(mContext, getAdCodeId());
		FeedsAdStat2.onRequest(getStatParams());
		mTTAdNative.loadAd(getAdSlot(), new GMNativeAdLoadCallback() {
			@Override
			public void onAdLoaded(List<GMNativeAd> ads) {
				mIsAdRequesting = false;
				for (GMNativeAd ttFeedAd : ads) {
					if (DEBUG) {
						LogUtil.d(TAG, "ttFeedAd: title" + ttFeedAd.getTitle() + " icon:" + ttFeedAd.getIconUrl()
								+ " Description:" + ttFeedAd.getDescription()
								+ " Source:" + ttFeedAd.getSource()
								+ " ImageList:" + ttFeedAd.getImageList()
								+ " InteractionType:" + ttFeedAd.getInteractionType());
					}
					mAdItems.add(new ToutiaoMediationAdItemData(ttFeedAd, getStatParams()));
				}
				// The listener fires only when the queue holds exactly getAdCount items. With a
				// count of 3, a load of 3 into an empty queue notifies it, but a load of 2, or 3
				// on top of a leftover item, does not.
				if (mAdItems != null && mAdItems.size() == getAdCount() && listener != null) {
					FeedsAdStat2.onLoad(getStatParams());
					listener.onFeedsAdLoaded();
				}
			}

			@Override
			public void onAdLoadedFail(AdError adError) {
				mIsAdRequesting = false;
				FeedsAdStat2.onLoadFail(getStatParams());
				LogUtil.d(TAG, "onError: code=" + adError.code + " msg:" + adError.message);
			}
		});
	}

	@Override
	public float getPopCountDividRatio() {// 用于计算广告占比
		// Example: with ratio 1, three pops that returned ads raise popAdCount to 4, so this
		// returns 4.0.
		if (ratio <= 0) {
			return Float.MAX_VALUE;
		} else {
			return popAdCount * 1.0f / ratio;
		}
	}

	@Override
	public StatParams getStatParams() {
		return mStatParams;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void destroyAllAd() {
		// Both the pending and the used lists are destroyed item by item and then cleared.
		if (mAdItems != null && mAdItems.size() > 0) {
			for (int i = 0; i < mAdItems.size(); i++) {
				BaseAdItemData adItemData = mAdItems.get(i);
				if (adItemData != null) {
					adItemData.onDestroy();
				}
				if (DEBUG) {
					Log.i(TAG, "unused item ondestory ");
				}
			}
			mAdItems.clear();
		}

		if (mUsedAdItems != null && mUsedAdItems.size() > 0) {
			for (int i = 0; i < mUsedAdItems.size(); i++) {
				BaseAdItemData adItemData = mUsedAdItems.get(i);
				if (adItemData != null) {
					adItemData.onDestroy();
				}
				if (DEBUG) {
					Log.i(TAG, "item ondestory ");
				}
			}
			mUsedAdItems.clear();
		}

		h.removeCallbacksAndMessages(null);
	}

	public String getAdCodeId() {
		return mAdID;
	}

	public GMAdSlotNative getAdSlot() {
		return new GMAdSlotNative.Builder()
				.setAdStyleType(2)
				.setAdCount(getAdCount())
				.setImageAdSize(ScreenUtils.getScreenWidth(), (int) (ScreenUtils.getScreenWidth()/1.78f)) //单位px
				.build();
	}

	public static String getAdIdByScenes(String scenes) {
		String adId = "YOUR_COMMENT_AD_UNIT_ID";// 默认的id
		// Unknown or null scenes keep the default id, the same one used for "QBCommentAdConfig".
		if ("QBCommentAdConfig".equals(scenes)) {
			adId = "YOUR_COMMENT_AD_UNIT_ID";// 评论feeds id
		} else if ("QBFCommentAdConfig".equals(scenes)) {
			adId = "YOUR_F_COMMENT_AD_UNIT_ID";
		}

		return adId;
	}
}

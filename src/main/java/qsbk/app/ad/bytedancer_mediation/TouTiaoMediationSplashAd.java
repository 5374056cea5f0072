/*
 * Shows a full-screen splash ad through the ByteDance mediation SDK, and hands control back
 * through the inherited gotoMain when the ad fails to load or show, times out, is skipped or is
 * dismissed. The constructor attaches an ad container to the parent view. show then creates the
 * ad, registers the display listener and starts the load, whose callbacks either place the ad in
 * that container or record the failure. Statistics go through the inherited stat helpers.
 * statParams supplies the shared StatParams, whose name is replaced once an ad loads.
 */
package qsbk.app.ad.bytedancer_mediation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import qsbk.app.R;
import qsbk.app.activity.group.SplashAdOtherActivity;
import qsbk.app.ad.SplashAdStat;
import qsbk.app.ad.feedsad.StatParams;
import qsbk.app.ad.feedsad.ttad.ToutiaoAdConstants;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.WindowUtils;

public class TouTiaoMediationSplashAd extends SplashAdOtherActivity.BaseAd {
	public static final String TAG = TouTiaoMediationSplashAd.class.getSimpleName();
	private final Activity mActivity;
	private GMSplashAd mTTSplashAd;
	private final FrameLayout container;

	private final StatParams mStatParams;

	public TouTiaoMediationSplashAd(Activity activity, final ViewGroup parent, final Runnable gotoActivityRunnable) {
		super(activity, parent, gotoActivityRunnable);
		// The view is inflated with attachToRoot false and then added by hand, so the container is
		// already in the hierarchy before show runs.
		View rootView = LayoutInflater.from(activity).inflate(R.layout.tt_ad_container, parent, false);
		container = (FrameLayout) rootView.findViewById(R.id.splash_ad_container);
		parent.addView(rootView);
		mActivity = activity;
		mStatParams = SplashAdStat.buildParams().name(ToutiaoMediationAd.STAT_NAME).configSource(ToutiaoMediationAd.STAT_NAME);
	}

	@Override
	public void show() {
		LogUtils.d(TAG, "拉取 头条开屏广告");
		mTTSplashAd = new GMSplashAd(mActivity, "YOUR_SPLASH_AD_UNIT_ID");

		// The display listener is registered before the load starts; it receives show, click, skip
		// and dismiss events for the shown ad.
		mTTSplashAd.setAdSplashListener(mSplashAdListener);

		GMAdSlotSplash mGMAdSlotSplash = new GMAdSlotSplash.Builder()
                .setImageAdSize(WindowUtils.getScreenWidth(), WindowUtils.getScreenHeight())
                .build();

		GMNetworkRequestInfo mNetworkRequestInfo = new GMNetworkRequestInfo() {
			@Override
			public String getAdNetworkSlotId() {
				return "YOUR_FALLBACK_SPLASH_SLOT_ID";
			}

			@Override
			public String getAppId() {
				return "YOUR_APP_ID";
			}
		};

		mTTSplashAd.loadAd(mGMAdSlotSplash, mNetworkRequestInfo, new GMSplashAdLoadCallback() {
			@Override
			public void onSplashAdLoadFail(AdError adError) {
				LogUtils.i(TAG, "开屏广告加载失败.......");
				statSplashAdLoadFailed(adError.code, adError.message);
				gotoMain();
			}

			@Override
			public void onSplashAdLoadSuccess() {
				// After onDestroy, mTTSplashAd is null and this check skips showing. The stat name
				// is swapped for the name mapped from the filling platform id, so later show and
				// click stats name that network and not the hub.
				if (mTTSplashAd != null) {
					mTTSplashAd.showAd(container);
					statParams().name(ToutiaoAdConstants.getTouTiaoMediationAdName(mTTSplashAd.getAdNetworkPlatformId()));
					LogUtils.i(TAG, "adNetworkPlatformId: " + mTTSplashAd.getAdNetworkPlatformId()
							+ "   adNetworkRitId：" + mTTSplashAd.getAdNetworkRitId() + "   preEcpm: " + mTTSplashAd.getPreEcpm());
				}
				LogUtils.e(TAG, "load splash ad success ");
			}

			@Override
			public void onAdLoadTimeout() { //广告加载超时回调
				// A timeout is recorded as a load failure with code -1 and message "LoadTimeout",
				// then the app moves on just as on an ordinary failure.
				statSplashAdLoadFailed(-1, "LoadTimeout");
				LogUtils.i(TAG, "开屏广告加载超时.......");
				gotoMain();
			}
		});
		// This runs right after loadAd is issued, not from onSplashAdLoadSuccess.
		statSplashAdLoad();
	}

	GMSplashAdListener mSplashAdListener = new GMSplashAdListener() {
		@Override
		public void onAdShow() {
			statSplashAdShow();
			LogUtils.d(TAG, "onAdShow");
		}

		@Override
		public void onAdShowFail(AdError adError) {
			LogUtils.d(TAG, "onAdShowFail");
			gotoMain();
		}

		@Override
		public void onAdClicked() {
			statSplashAdClick();
			LogUtils.d(TAG, "onAdClicked");
		}

		@Override
		public void onAdDismiss() {
			LogUtils.d(TAG, "onAdDismiss");
			gotoMain();
		}

		@Override
		public void onAdSkip() {
			LogUtils.d(TAG, "onAdSkip");
			gotoMain();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing and nulling the ad turns a repeat onDestroy into a no-op and stops a later
		// load-success callback from showing it.
		if (mTTSplashAd != null) {
			mTTSplashAd.destroy();
			mTTSplashAd = null;
		}
	}

	@Override
	protected StatParams statParams() {
		return mStatParams;
	}
}

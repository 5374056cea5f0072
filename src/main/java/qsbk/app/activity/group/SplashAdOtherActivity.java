/*
 * Shows a third-party splash ad inside splash_ad_container, then moves on to MainActivity, or just
 * closes when to_main is false. showAd picks a BaseAd: the TouTiao mediation ad when it is turned
 * on, otherwise GDT or TouTiao chosen at random by weights from the index config. Each ad gets a
 * Runnable that calls this activity's gotoMain, and the activity forwards pause, resume and
 * destroy to it. canJump holds back a GDT dismissal until the activity is in the foreground, and
 * forceToMain leaves after six seconds if the ad has not.
 */
package qsbk.app.activity.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bytedance.applog.tracker.Tracker;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import org.json.JSONObject;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.MainActivity;
import qsbk.app.ad.SplashAdStat;
import qsbk.app.ad.bytedancer_mediation.TouTiaoMediationSplashAd;
import qsbk.app.ad.feedsad.StatParams;
import qsbk.app.ad.feedsad.ttad.ToutiaoAdConstants;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.ReportAdForMedalUtil;
import qsbk.app.utils.SchedulerUtils;
import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.utils.SplashAdManager;
import qsbk.app.utils.UIHelper;

public class SplashAdOtherActivity extends Activity {
	private static final String TAG = "SplashAdOtherActivity";

	public static void launch(Context context) {
		launch(context,true);
	}
	public static void launch(Context context,boolean toMain) {
		Intent intent = new Intent(context, SplashAdOtherActivity.class);
		intent.putExtra("to_main", toMain);
		context.startActivity(intent);
	}

	/**
	 * Set true by each onResume and false by each onPause; gdtNext uses it to tell whether a
	 * dismissal arrived while the activity was in the foreground.
	 */
	private boolean canJump = false;
	private BaseAd ad;
	private boolean isResumed = false;
	private boolean gotoMain = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash_ad_other);
		container = (ViewGroup) this.findViewById(R.id.splash_ad_container);
		gotoMain = getIntent().getBooleanExtra("to_main",gotoMain);
		showAd(container);
		SplashAdManager.instance().updateLastShow();
		// Records when this splash was shown, in epoch milliseconds, under the key
		// "ls_s_s_init_ad".
		SharePreferenceUtils.setSharePreferencesValue("ls_s_s_init_ad", System.currentTimeMillis());
		// Safety exit after 6 seconds; it is posted after showAd, so it can find the activity
		// already finishing, which forceToMain checks.
		container.postDelayed(forceToMain,6000);
	}

	private void showAd(ViewGroup container) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				gotoMain();
			}
		};
		if (ToutiaoAdConstants.isOpenMediationAd()) {
			// The mediation path returns before the random choice and does not call
			// statSplashAdLoad here.
			ad = new TouTiaoMediationSplashAd(this, container, task);
			ad.show();
			return;
		}
		// Weights default to 1 and 1, an even split, when OpenAdConfig or ratioConfig is missing,
		// but a ratioConfig lacking a key gives that network 0.
		int gdtRatio = 1, ttRatio = 1;
		JSONObject appIndexJson = QsbkApp.indexConfig();
		JSONObject splashAdConfig = appIndexJson.optJSONObject("OpenAdConfig");
		if (splashAdConfig != null) {
			JSONObject ratioConfig = splashAdConfig.optJSONObject("ratioConfig");
			if (ratioConfig != null) {
				gdtRatio = ratioConfig.optInt("GDT", 0);
				ttRatio = ratioConfig.optInt("TT", 0);
			}
		}

		// rd is uniform in [0, GDT+TT): with GDT 3 and TT 1 it picks GDT when rd < 3, three times
		// in four, and TouTiao otherwise. If both weights are 0, rd is 0, neither branch matches
		// and the activity goes straight on.
		float rd = (float) (Math.random() * (gdtRatio + ttRatio));
		if(rd < gdtRatio) {
			// show gdt
			ad = new GDTSplashAd(this, container, task);
			ad.statSplashAdLoad();
			ad.show();
			LogUtil.d("Select the GDT : " + gdtRatio + "/" + (gdtRatio + ttRatio));
		} else if(rd < (gdtRatio + ttRatio)){
			// show toutiao
			LogUtils.d("TTSplashAd", "初始化 头条开屏广告");
			ad = new TouTiaoSplashAd(this, container, task);
			ad.statSplashAdLoad();
			ad.show();
			LogUtil.d("Select the TouTiaoAD : " + ttRatio + "/" + (gdtRatio + ttRatio));
		} else {
			gotoMain();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		canJump = false;
		if (ad != null) {
			ad.onPause();
		}
		isResumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A GDT dismissal that came while paused left canJump true, so coming back leaves now;
		// otherwise resuming only sets canJump.
		if (canJump) {
			gdtNext();
		}
		canJump = true;
		if (ad != null) {
			ad.onResume();
		}
		isResumed = true;
	}

	@Override
	protected void onDestroy() {
		// Removes the pending six-second exit so it cannot run against a destroyed activity.
		container.removeCallbacks(forceToMain);
		super.onDestroy();
		if(ad != null) {
			ad.onDestroy();
		}
		getWindow().getDecorView().setBackgroundDrawable(null);
	}

	/**
	 * GDT回调方式需要调用
	 */
	private void gdtNext() {
		// On a dismissal in the foreground canJump is true and it leaves at once; while paused it
		// only sets canJump, and the next onResume calls this again and then leaves.
		if (canJump) {
			gotoMain();
		} else {
			canJump = true;
		}
	}

	/**
	 * Leaves fullscreen, starts MainActivity with from_splash when gotoMain is set, and always
	 * finishes; each ad's exit Runnable ends here.
	 */
	public void gotoMain() {
		UIHelper.setActivityFullscreen(this, false);
		if(gotoMain) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("from_splash", true);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so it cannot close the splash.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		overridePendingTransition(0, 0);
		super.finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Tracker.dispatchTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	ViewGroup container;
	/**
	 * Fires once, six seconds after onCreate; it does nothing if the activity is already finishing
	 * or paused, for example while an ad's landing page is in front, and it is not posted again.
	 */
	Runnable forceToMain = new Runnable() {
		@Override
		public void run() {
			if (!isFinishing() && isResumed) {
				gotoMain();
			}
		}
	};

	/**
	 * Fetches a GDT splash ad into the container; dismissal goes through gotoNext and the canJump
	 * handshake, while a no-ad result records the error code and message and goes straight to
	 * gotoMain.
	 */
	public static class GDTSplashAd extends BaseAd {
		private static final String AD_POS_ID_GDT = "YOUR_GDT_SPLASH_POS_ID";
		private StatParams mStatParams;

		public GDTSplashAd(Activity activity, ViewGroup viewGroup, Runnable forceToMain) {
			super(activity, viewGroup, forceToMain);
			mStatParams = SplashAdStat.buildParams().configSource("own").name("GDT");
		}

		@Override
		public void show() {
			new SplashAD(activity, AD_POS_ID_GDT, new SplashADListener() {
				@Override
				public void onADDismissed() {
					Log.e(TAG, "onADDismissed: ");
					gotoNext();
				}

				@Override
				public void onNoAD(AdError error) {
					statSplashAdLoadFailed(error.getErrorCode(),error.getErrorMsg());
					gotoMain();
				}

				@Override
				public void onADPresent() {
					statSplashAdShow();
					Log.e(TAG, "onADPresent: ");
				}

				@Override
				public void onADClicked() {
					LogUtil.e("test gdt");
					ReportAdForMedalUtil.report(ReportAdForMedalUtil.AD_PROVIDER.GDT, ReportAdForMedalUtil.AD_TYPE.KAIPING);
					statSplashAdClick();
				}

				@Override
				public void onADTick(long l) {

				}

				@Override
				public void onADExposure() {

				}

				@Override
				public void onADLoaded(long l) {

				}
			}).fetchAndShowIn(viewGroup);
		}

		@Override
		protected StatParams statParams() {
			return mStatParams;
		}
	}

	/**
	 * Base for the splash ad variants: holds the activity, the container and the exit Runnable,
	 * has lifecycle hooks that do nothing by default except onDestroy clearing the container, and
	 * reports load, show, click and load failure to SplashAdStat with each subclass's statParams.
	 */
	public static abstract class BaseAd {

		protected Activity activity;
		protected ViewGroup viewGroup;
		protected Runnable runnable;

		public abstract void show();

		public BaseAd(Activity activity, ViewGroup viewGroup, Runnable runnable) {
			this.activity = activity;
			this.viewGroup = viewGroup;
			this.runnable = runnable;
		}

		public void gotoMain() {
			// Runs the exit Runnable directly when already on the main thread, otherwise hands it
			// to SchedulerUtils.runInMain.
			if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
				runnable.run();
			} else {
				SchedulerUtils.runInMain(runnable);
			}
		}

		public void gotoNext() {
			// Does nothing unless the ad was built with a SplashAdOtherActivity.
			if (activity instanceof SplashAdOtherActivity) {
				((SplashAdOtherActivity) activity).gdtNext();
			}
		}

		protected abstract StatParams statParams();

		public void onPause(){
		}

		public void onResume() {
		}

		protected void onDestroy() {
			if (viewGroup != null) viewGroup.removeAllViews();
		}

		protected void statSplashAdShow() {
			SplashAdStat.onShow(statParams());
		}

		protected void statSplashAdClick(){
			SplashAdStat.onClick(statParams());
		}

		protected void statSplashAdLoad() {
			SplashAdStat.onLoad(statParams());
		}

		protected void statSplashAdLoadFailed(int code,String msg) {
			SplashAdStat.onLoadFailed(statParams(),code,msg);
		}
	}
}

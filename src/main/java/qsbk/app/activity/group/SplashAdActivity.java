/*
 * Shows the app's own full-screen splash ad from a SplashAdItem passed in the intent, loading its
 * picture from a locally cached file. It leaves after a countdown, a tap on the skip button, or a
 * tap on the ad. The countdown is timeTask, which reposts itself on btn once a second; each exit
 * path removes it from btn before calling toMainActivity and finish, so a queued tick cannot start
 * a second exit. Tapping the ad dispatches on item.type to a topic page, web page, game page, live
 * stream, the item's own web action, an APK download or a deep link, and show and click events go
 * to SplashAdStat.
 */
package qsbk.app.activity.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.MainActivity;
import qsbk.app.activity.RedirectActivity;
import qsbk.app.activity.SimpleWebActivity;
import qsbk.app.ad.SplashAdStat;
import qsbk.app.ad.feedsad.FeedsAdUtils;
import qsbk.app.ad.feedsad.StatParams;
import qsbk.app.ad.feedsad.qbad.QbAdApkDownloader;
import qsbk.app.im.GameWebViewActivity;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.live.LivePullLauncher;
import qsbk.app.model.qycircle.CircleTopic;
import qsbk.app.qycircle.detail.CircleTopicActivity;
import qsbk.app.utils.HttpUtils;
import qsbk.app.utils.ReportAdForMedalUtil;
import qsbk.app.utils.SplashAdManager;
import qsbk.app.utils.UIHelper;

public class SplashAdActivity extends Activity{
	/**
	 * The item travels as a Serializable extra under "item", and toMain is read back into
	 * gotoMain.
	 */
	public static void launch(Context context, SplashAdManager.SplashAdItem item,boolean toMain) {
		Intent intent = new Intent(context, SplashAdActivity.class);
		intent.putExtra("item", item);
		intent.putExtra("to_main",toMain);
		context.startActivity(intent);
	}
	
	private SplashAdManager.SplashAdItem item;
	private TextView btn;
	private ImageView image;
	private StatParams mStatParams;
	/**
	 * When false, leaving the ad only closes this activity without starting MainActivity.
	 */
	private boolean gotoMain = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_splash_ad);
		
		item = (SplashAdManager.SplashAdItem) getIntent().getSerializableExtra("item");
		gotoMain = getIntent().getBooleanExtra("to_main",gotoMain);
		
		// Without an item there is nothing to show, so it moves straight on; timeTask is never
		// started and btn stays null, which onDestroy guards against.
		if(item == null) {
			toMainActivity();
			finish();
			return;
		}
		
		mStatParams = new StatParams().name("QiuBai").configSource("own");
		
		SplashAdManager.instance().updateLastShow();
		
		// Sets how many ticks the countdown runs, never fewer than 2: delay 0 gives 2 and delay 5
		// gives 5, and the ad then stays about that many seconds (see timeTask).
		time =  Math.max(2, item.delay);
		
		btn = (TextView) findViewById(R.id.splash_ad_btn);
		image = (ImageView) findViewById(R.id.splash_ad_image);
		
		// The picture is read from a file named "I" plus the hash code of picUrl in the manager's
		// data dir, so it must already have been saved there under that name, and picUrl must not
		// be null.
		File file = new File(SplashAdManager.getDataDir(), "I" + item.picUrl.hashCode());
		FrescoImageloader.displayImage(image, "file://" + file.getAbsolutePath());
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				VdsAgent.onClick(this, v);
				// Stops the countdown first so the queued tick cannot start MainActivity a second
				// time.
				btn.removeCallbacks(timeTask);
				
				toMainActivity();
				finish();
				
				SplashAdStat.onClick(mStatParams);
			}
		});
		
		findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				VdsAgent.onClick(this, v);
				// Each known type stops the countdown, opens MainActivity, then opens its target,
				// so the target is started after MainActivity and sits above it; unknown types
				// change nothing but are still counted as a click below.
				if("topic".equals(item.type)) {
					btn.removeCallbacks(timeTask);
					
					toMainActivity();
					CircleTopic topic=new CircleTopic();
					topic.id=item.topicId;
					topic.content="";
					CircleTopicActivity.launch(SplashAdActivity.this, topic, 0);
					finish();
				} else if("web".equals(item.type)) {
					btn.removeCallbacks(timeTask);
					
					toMainActivity();
					SimpleWebActivity.launch(v.getContext(), item.webLink, item.needShare, item.need_nav);
					ReportAdForMedalUtil.report(ReportAdForMedalUtil.AD_PROVIDER.QIUBAI, ReportAdForMedalUtil.AD_TYPE.KAIPING);
					finish();
				} else if("web_game".equals(item.type)) {
					btn.removeCallbacks(timeTask);
					
					toMainActivity();
					// For a logged-in user with a non-empty link, the login token is appended as a
					// query parameter, using & when the link already has a query: "g?a=1" becomes
					// "g?a=1&token=T" and "g" becomes "g?token=T".
					if (QsbkApp.isUserLogin() && !TextUtils.isEmpty(item.webLink)) {
						if (item.webLink.contains("?")) {
							item.webLink += "&token=" + QsbkApp.getLoginUserInfo().token;
						} else {
							item.webLink += "?token=" + QsbkApp.getLoginUserInfo().token;
						}
					}
					GameWebViewActivity.launch(v.getContext(), item.webLink, "", "web_game");
					ReportAdForMedalUtil.report(ReportAdForMedalUtil.AD_PROVIDER.QIUBAI, ReportAdForMedalUtil.AD_TYPE.KAIPING);
					finish();
				} else if("live".equals(item.type)) {
					btn.removeCallbacks(timeTask);
					
					toMainActivity();
					LivePullLauncher.from(v.getContext())
							.with(item.webLink)
							.with(item.topicId, true)
							.launch(0);
					finish();
				} else if("web_act".equals(item.type)) {
					btn.removeCallbacks(timeTask);
					
					toMainActivity();
					item.onWebActClick(SplashAdActivity.this);
					finish();
				} else if("download".equals(item.type)){
					downloadAPK(v.getContext(), item.webLink);
				} else if("deeplink".equals(item.type)) {
					btn.removeCallbacks(timeTask);
					
					toMainActivity();
					RedirectActivity.navigateToActivity(SplashAdActivity.this, item.deeplinkUrl);
					finish();
				}
				SplashAdStat.onClick(mStatParams);
			}
		});
		
		// Starts the countdown synchronously: this first run only decrements time and schedules
		// the next tick one second later.
		timeTask.run();
		
		SplashAdStat.onShow(mStatParams);
	}
	
	/**
	 * Downloads at once when FeedsAdUtils says the current network needs no confirmation;
	 * otherwise it pauses the countdown and asks with a dialog naming the network. Cancelling and
	 * both buttons resume the countdown one second later from the ticks left, and only the
	 * positive button downloads.
	 */
	private void downloadAPK(final Context ctx, final String url) {
		if (ctx == null) {
			return;
		}
		String network = HttpUtils.getNetwork(ctx);
		if (!FeedsAdUtils.notNeedShowConfirm(network)) {
			btn.removeCallbacks(timeTask);
			AlertDialog alertDialog = new AlertDialog.Builder(ctx)
				.setTitle("温馨提示")
				.setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						btn.postDelayed(timeTask, 1000);
					}
				})
				.setMessage("当前为" + network + "网络，开始下载应用？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Tracker.onClick(dialog, which);
						VdsAgent.onClick(this, dialog, which);
						btn.postDelayed(timeTask, 1000);
						dialog.dismiss();
					}
				}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Tracker.onClick(dialog, which);
						VdsAgent.onClick(this, dialog, which);
						// start download
						btn.postDelayed(timeTask, 1000);
						doDownloadAPK(ctx, url);
						dialog.dismiss();
					}
				}).create();
			alertDialog.show();
			VdsAgent.showDialog(alertDialog);
		} else {
			doDownloadAPK(ctx, url);
		}
	}
	
	/**
	 * Chooses by the URL without its query: a path ending in .apk, as in "a.apk?s=1", is fetched
	 * by QbAdApkDownloader with the full URL, and anything else is opened with an ACTION_VIEW
	 * intent. A null context or empty URL does nothing, and the medal report is sent before the
	 * choice.
	 */
	private void doDownloadAPK(Context context, String url) {
		if (context == null || TextUtils.isEmpty(url)) return;
		ReportAdForMedalUtil.report(ReportAdForMedalUtil.AD_PROVIDER.QIUBAI, ReportAdForMedalUtil.AD_TYPE.DOWNLOAD);

		int index = url.indexOf('?');
		String realUrl = (index != -1 ? url.substring(0, index) : url);
		if (realUrl.endsWith(".apk")) {
			QbAdApkDownloader.instance().downloadFile(context, url, "应用");
		} else {
			Uri uri = Uri.parse(url);
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// btn is null when onCreate returned early; removing the pending tick keeps a destroyed
		// activity from starting MainActivity later.
		if (btn != null) {
			btn.removeCallbacks(timeTask);
		}
		getWindow().getDecorView().setBackgroundDrawable(null);
	}
	
	@Override
	public void finish() {
		// Turns off the exit transition so leaving the ad has no animation.
		overridePendingTransition(0, 0);
		super.finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Tracker.dispatchTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Only leaves fullscreen and starts MainActivity when gotoMain is set; it never finishes this
	 * activity, so each caller calls finish itself.
	 */
	private void toMainActivity() {
		UIHelper.setActivityFullscreen(this, false);
		if(gotoMain) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("from_splash", true);
			startActivity(intent);
		}
	}

	/**
	 * Ticks left before leaving; this initial 3 is replaced in onCreate by a value of at least 2.
	 */
	private int time = 3;
	private Runnable timeTask = new Runnable() {
		@Override
		public void run() {
			// With time at 3: runs at 0 s, 1 s and 2 s bring it to 0, and the run at 3 s leaves
			// the ad.
			if(time <= 0) {
				toMainActivity();
				finish();
			} else {
				time--;
				btn.postDelayed(this, 1000);
			}
		}
	};
}

/*
 * Builds, shows and paces app notifications. createNotification configures a builder and, on
 * Android 8.0+, creates the channel on demand through validateChannelId. Every showNotification
 * overload funnels into one method, which reports a push-show event when stats are given and then
 * posts the notification. Channels are created without a sound, so on 8.0+ sound and vibration
 * come from playSounds and vibrate. Each of these is throttled by its own static timestamp against
 * a shared 1200 ms interval.
 */
package qsbk.app.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.QsbkApp;
import qsbk.app.business.push.PushStat;
import qsbk.app.business.push.QBPushMessage;

public class NotificationUtil {
	public static final String CHANNEL_DEFAULT = "qsbk_defalut";
	public static final String CHANNEL_DOWNLOAD = "download";
	public static final String CHANNEL_IM = "qsbk_im";

	/**
	 * Minimum gap in milliseconds between two sounds, and separately between two vibrations.
	 */
	private static final int NOTIFI_INTERVAL = 1200;
	private static long mLastVibrateTime;
	private static long mLastPlaySoundsTime;

	public static void showNotification(Context context, int id, boolean playSound, boolean vibrateEnable, Notification notification) {
		showNotification(context, id, notification, playSound, vibrateEnable);
	}

	public static void showNotification(Context context, int id, Notification note, boolean playSound, boolean vibrateEnable) {
		showNotification(context, id, note, playSound, vibrateEnable, null);
	}

	/**
	 * A null push means no statistics event; otherwise the push is wrapped in a PushStat for the
	 * event.
	 */
	public static void showNotification(Context context, int id, Notification note, QBPushMessage push, boolean playSound, boolean vibrateEnable) {
		if (null == push) {
			showNotification(context, id, note, playSound, vibrateEnable, null);
		} else {
			showNotification(context, id, note, playSound, vibrateEnable, new PushStat(push));
		}
	}

	/**
	 * Every other overload ends here; stat may be null, and then nothing is reported.
	 */
	public static void showNotification(Context context, int id, Notification note, boolean playSound,
										boolean vibrateEnable, PushStat stat) {
		if (null != stat) {
			Statistic.getInstance().onEvent(QsbkApp.getInstance(), "pushShow", stat.toMap());
		}

		// On Android 8.0+ sound and vibration are played manually since channels can't toggle them per notification
		if (Build.VERSION.SDK_INT >= 26) {
			if (playSound) {
				playSounds();
			}
			if (vibrateEnable) {
				vibrate();
			}
		}
		NotificationManager notifymanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notifymanager.notify(id, note);
		VdsAgent.onNotify(notifymanager, id, note);
	}

	public static Notification createNotification(Context context, String channelId, String title,
												  String content, int smallIcon, Bitmap largeIcon, String ticker, PendingIntent intent, boolean playSound,
												  boolean vibrateEnable) {
		NotificationCompat.Builder mBuilder;
		// Below 8.0, sound and vibration are chosen per notification through the defaults bitmask.
		// E.g. playSound false with vibrateEnable true clears only DEFAULT_SOUND from DEFAULT_ALL,
		// keeping vibrate and lights.
		if (Build.VERSION.SDK_INT < 26) {
			mBuilder = new NotificationCompat.Builder(context, channelId);
			int defaults = Notification.DEFAULT_ALL;
			if (!playSound) {
				defaults &= ~Notification.DEFAULT_SOUND;
			}
			if (!vibrateEnable) {
				defaults &= ~Notification.DEFAULT_VIBRATE;
			}
			mBuilder.setDefaults(defaults);
		} else {
			// The channel must exist before the notification is posted; the returned id is not
			// needed here.
			validateChannelId(context, channelId);
			mBuilder = new NotificationCompat.Builder(context, channelId);
		}

		mBuilder.setAutoCancel(true)
				.setGroupSummary(true)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setCategory(NotificationCompat.CATEGORY_MESSAGE)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(content))
				.setContentTitle(title)
				.setContentText(content)
				.setSmallIcon(smallIcon)
				.setLargeIcon(largeIcon)
				.setContentIntent(intent)
				.setTicker(ticker);
		return mBuilder.build();
	}

	/**
	 * Creates the channel only if none with this id is registered, so an existing channel keeps
	 * its current settings. Returns the id on 8.0+ and null below it.
	 */
	public static String validateChannelId(Context context, String channelId) {
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (mNotificationManager.getNotificationChannel(channelId) == null) {
				NotificationChannel notificationChannel = createNotificationChannel(channelId);
				mNotificationManager.createNotificationChannel(notificationChannel);
			}
			return channelId;
		}
		return null;
	}

	private static NotificationChannel createNotificationChannel(String channelId) {
		// Any id other than CHANNEL_IM yields a channel with the settings of CHANNEL_DEFAULT under its own id.
		if (CHANNEL_IM.equals(channelId)) {
			return getImNotificationChannel();
		}
		NotificationChannel other = getOtherNotificationChannel();
		if (CHANNEL_DEFAULT.equals(channelId)) {
			return other;
		}
		// A channel id is fixed at construction, so the default template's settings are copied one
		// by one onto a new channel under the requested id.
		NotificationChannel mChannel = new NotificationChannel(channelId, other.getName(), other.getImportance());
		mChannel.setDescription(other.getDescription());
		mChannel.enableVibration(other.shouldVibrate());
		mChannel.setVibrationPattern(other.getVibrationPattern());
		mChannel.setLockscreenVisibility(other.getLockscreenVisibility());
		mChannel.setSound(other.getSound(), other.getAudioAttributes());
		return mChannel;
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	public static NotificationChannel getImNotificationChannel() {
		NotificationChannel mChannel = new NotificationChannel(CHANNEL_IM, "小纸条", NotificationManager.IMPORTANCE_HIGH);
		mChannel.setDescription("小纸条聊天消息");
		mChannel.enableVibration(true);
		// Vibration is on with no custom pattern, and the channel sound is null, so posting to
		// this channel plays no sound by itself.
		mChannel.setVibrationPattern(null);
		AudioAttributes.Builder builder = new AudioAttributes.Builder();
		builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
		builder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
		mChannel.setSound(null, builder.build());
		return mChannel;
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	public static NotificationChannel getOtherNotificationChannel() {
		NotificationChannel mChannel = new NotificationChannel(CHANNEL_DEFAULT, "其他", NotificationManager.IMPORTANCE_HIGH);
		mChannel.setDescription("其他通知消息");
		mChannel.enableVibration(true);
		mChannel.setVibrationPattern(null);
		mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
		AudioAttributes.Builder builder = new AudioAttributes.Builder();
		builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
		builder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
		mChannel.setSound(null, builder.build());
		return mChannel;
	}

	@SuppressWarnings("deprecation")
	public static void vibrate() {
		long mCurTime = System.currentTimeMillis();
		if ((mCurTime - mLastVibrateTime) > NOTIFI_INTERVAL) {
			Vibrator vib = (Vibrator) QsbkApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
			if (Build.VERSION.SDK_INT >= 26) {
				// From 8.0 this uses a one-shot effect at default amplitude; older versions use
				// the deprecated duration call.
				vib.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
			} else {
				vib.vibrate(500);
			}
			mLastVibrateTime = System.currentTimeMillis();
		}
	}

	public static void playSounds() {
		long mCurTime = System.currentTimeMillis();
		if ((mCurTime - mLastPlaySoundsTime) > NOTIFI_INTERVAL) {
			try {
				Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				// A null ringtone or any playback error is caught and printed.
				Ringtone r = RingtoneManager.getRingtone(QsbkApp.getInstance(), notificationSound);
				r.play();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The timestamp is set even when playback threw, so a failure still holds off the next
			// attempt for the full interval.
			mLastPlaySoundsTime = System.currentTimeMillis();
		}
	}

}

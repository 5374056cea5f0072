/*
 * Checks whether the app may post notifications and cancels posted notifications through the
 * system NotificationManager. On API 24 and later the check uses NotificationManagerCompat. Below
 * that, it calls AppOpsManager's checkOpNoThrow by reflection with the OP_POST_NOTIFICATION op.
 * Both cancel methods log the request and swallow any failure.
 */
package qsbk.app.core.utils;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationUtils {
	protected final static String TAG = "NotificationUtils";
	
	/**
	 * 检测通知栏是否允许发出
	 * @return true for allow
	 */
	public static boolean isNotificationAllow(Context context) {
		boolean isAllow = true;
		// A null context is treated as allowed.
		if (context == null) {
			return true;
		}
		if (Build.VERSION.SDK_INT >= 24) {
			NotificationManagerCompat notification = NotificationManagerCompat.from(context);
			isAllow = notification.areNotificationsEnabled();
		} else {
			AppOpsManager appOps;
			Context applicationContext = context.getApplicationContext();
			appOps = (AppOpsManager) applicationContext.getSystemService(Context.APP_OPS_SERVICE);
			ApplicationInfo appInfo = applicationContext.getApplicationInfo();
			String pkg = applicationContext.getPackageName();
			int uid = appInfo.uid;
			try {
				// Looks up checkOpNoThrow(int, int, String) and the static OP_POST_NOTIFICATION
				// field. Reading a static field ignores the object passed to get. Any reflection
				// failure leaves isAllow at its default of true.
				Class appOpsClass = Class.forName(AppOpsManager.class.getName());
				Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
				Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
				int value = (Integer) opPostNotificationValue.get(Integer.class);
				// Only MODE_ALLOWED counts as permitted; every other mode returned yields false.
				isAllow = ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return isAllow;
	}
	
	public static void cancelNotification(int warmNotifyId) {
		LogUtils.d(TAG, "cancel notification " + warmNotifyId);
		try {
			NotificationManager mNotificationManager = getNotificationManager();
			mNotificationManager.cancel(warmNotifyId);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * Instance method, unlike cancelNotification, so it needs an object to call it on.
	 */
	public void cancelAllNotification() {
		LogUtils.d(TAG, "cancel all notification");
		try {
			NotificationManager mNotificationManager = getNotificationManager();
			mNotificationManager.cancelAll();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	protected static NotificationManager getNotificationManager() {
	    // Uses the application context from AppUtils, so callers need no Context of their own.
	    return (NotificationManager) AppUtils.getInstance().getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
	private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
}

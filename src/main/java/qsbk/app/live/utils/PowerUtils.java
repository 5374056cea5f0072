/*
 * Keeps the screen on and the lock screen out of the way, switched by handleWakeLock. The
 * constructor creates a wake lock and a keyguard lock from application-context system services.
 * Either stays null if its service is absent, and acquire and release touch only those that exist.
 */
package qsbk.app.live.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class PowerUtils {
    private PowerManager.WakeLock wakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;

    public PowerUtils(Context context) {

        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (null != powerManager) {
            // These flags keep the screen fully bright, and ACQUIRE_CAUSES_WAKEUP turns it on at
            // the moment of acquiring.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    , "qb:VideoWakelock");

        }

        KeyguardManager keyguardManager = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (null != keyguardManager) {
            keyguardLock = keyguardManager.newKeyguardLock("VideoKeyguardLock");
        }
    }

    private void acquire() {

        if (null != wakeLock) {
            // The timeout, 10 × 60 × 1000 = 600000 ms, frees the lock even if release is never
            // called.
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        }

        if (null != keyguardLock) {
            keyguardLock.disableKeyguard();
        }
    }

    private void release() {

        // isHeld guards against releasing a lock that was never taken or has already timed out,
        // which would throw.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (null != keyguardLock) {
            keyguardLock.reenableKeyguard();
        }
    }

    public void handleWakeLock(boolean shouldOn) {

        if (shouldOn) {
            acquire();
        } else {
            release();
        }
    }
}

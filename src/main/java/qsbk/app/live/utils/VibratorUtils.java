package qsbk.app.live.utils;

import android.content.Context;
import android.os.Vibrator;

import qsbk.app.core.utils.AppUtils;

/**
 * Short vibrations of the device: a tap (milliseconds) or a pattern repeated from an index.
 */
public class VibratorUtils {

    private static Vibrator getVibrator() {
        return (Vibrator) AppUtils.getInstance().getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void vibrator(long milliseconds) {
        Vibrator vibrator = getVibrator();
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * repeat: the index in pattern to repeat from, or -1 for once.
     */
    public static void vibrator(long[] pattern, int repeat) {
        Vibrator vibrator = getVibrator();
        if (vibrator != null) {
            vibrator.vibrate(pattern, repeat);
        }
    }

    public static void cancel() {
        Vibrator vibrator = getVibrator();
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}

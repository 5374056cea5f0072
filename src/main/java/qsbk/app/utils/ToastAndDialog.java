package qsbk.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.widget.Toast;

/**
 * The app's toasts: positive (done), negative (failed) and neutral (in progress) messages.
 */
public class ToastAndDialog {

    public static Toast makeText(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makePositiveToast(Context context, String text) {
        return makePositiveToast(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makePositiveToast(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeNegativeToast(Context context, String text) {
        return makeNegativeToast(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeNegativeToast(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeNeutralToast(Context context, String text) {
        return makeNeutralToast(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeNeutralToast(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    /** A long toast in the middle of the screen. */
    public static Toast makeBigToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    /** Shows a short tip at once. */
    public static void showTips(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Shows a short tip at the top of the list, where refreshed content appears. */
    public static void showQiushiTips(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, Util.dp(80));
        toast.show();
    }

    /** Rises past its end, then settles back onto it: a lob. */
    public static class Lofter implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            float s = 1.70158f;
            t -= 1.0f;
            return t * t * ((s + 1) * t + s) + 1.0f;
        }
    }
}

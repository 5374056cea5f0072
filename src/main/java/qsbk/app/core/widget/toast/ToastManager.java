package qsbk.app.core.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows toasts from any thread, one at a time when asked to replace the one showing.
 */
public class ToastManager {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast sCurrent;

    /**
     * @param skipEmpty     an empty message shows nothing
     * @param cancelCurrent the toast showing now is taken away first
     */
    public static void show(Context context, String msg, int duration, boolean skipEmpty, boolean cancelCurrent) {
        if (context == null || (skipEmpty && TextUtils.isEmpty(msg))) {
            return;
        }
        Runnable show = () -> {
            if (cancelCurrent && sCurrent != null) {
                sCurrent.cancel();
            }
            sCurrent = Toast.makeText(context.getApplicationContext(), msg, duration);
            sCurrent.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}

// Stand-in for the GDT ad SDK (com.qq.e): a splash ad. fetchAndShowIn loads, puts the creative with a skip mark in the container,
// fires onADPresent and onADExposure once it is on screen, a tick each second, and onADDismissed
// after its 3 s or on skip. A tap fires onADClicked.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SplashAD {
    private static final long SHOW_MILLIS = 3000;
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private boolean dismissed;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            LinearLayout view = new LinearLayout(activity);
            view.setBackgroundColor(Color.parseColor("#F2F2F2"));
            TextView title = new TextView(activity);
            title.setTextColor(Color.BLACK);
            title.setText("GDT splash " + posId);
            view.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView skip = new TextView(activity);
            skip.setText("跳过");
            skip.setOnClickListener(v -> dismiss());
            view.addView(skip);
            view.setOnClickListener(v -> {
                if (!dismissed) {
                    listener.onADClicked();
                }
            });
            container.addView(view);
            view.post(() -> {
                listener.onADPresent();
                listener.onADExposure();
                for (long left = SHOW_MILLIS; left > 0; left -= 1000) {
                    final long millisLeft = left;
                    view.postDelayed(() -> {
                        if (!dismissed) {
                            listener.onADTick(millisLeft);
                        }
                    }, SHOW_MILLIS - left);
                }
                view.postDelayed(this::dismiss, SHOW_MILLIS);
            });
        });
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}

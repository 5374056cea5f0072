/*
 * A process-wide singleton that listens for connectivity broadcasts once it is registered. Each
 * change updates VideoLoadConfig.isChangeTo4GRightNow. On a switch to mobile data, unless the
 * alert was turned off in preferences, the widget PlayWidgetManager reports as playing is paused
 * and remembered, and the alert activity is launched. resumeTheInterruptPlayer then restarts that
 * widget once and forgets it.
 */
package qsbk.app.business.media.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.utils.VideoLoadConfig;

/**
 * When the connection changes to mobile data while a video plays, the video is paused and
 * NetworkChangeAlertActivity asks whether to go on; "continue" resumes the paused video here.
 */
public class AlertNetWorkChangedHelper {
    private static AlertNetWorkChangedHelper sInstance;

    private PlayWidget mInterruptedWidget;
    private boolean mRegistered;

    public static synchronized AlertNetWorkChangedHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AlertNetWorkChangedHelper();
        }
        return sInstance;
    }

    /** Starts listening to connection changes. */
    public void register(Context context) {
        // The flag keeps a second register call from adding another receiver.
        if (mRegistered) {
            return;
        }
        mRegistered = true;
        // The receiver is registered on the application context, so it is not tied to the lifetime
        // of the context passed in.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onNetworkChanged(context);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    void onNetworkChanged(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only an active, connected network of mobile type counts; no network, Wi-Fi or any other
        // type clears the flag and stops here.
        boolean mobile = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
        if (!mobile) {
            VideoLoadConfig.isChangeTo4GRightNow = false;
            return;
        }
        VideoLoadConfig.isChangeTo4GRightNow = true;
        // The flag has already been set by now, so turning the alert off skips only the pause and
        // the dialog.
        if (SharePreferenceUtils.getSharePreferencesBoolValue("close_alert_network_change")) {
            return;
        }
        PlayWidget playing = PlayWidgetManager.getPlayingWidget();
        // If nothing is playing, nothing is paused or remembered and no dialog opens.
        if (playing != null && playing.isPlaying()) {
            playing.pause();
            mInterruptedWidget = playing;
            NetworkChangeAlertActivity.Companion.launch(context);
        }
    }

    public void resumeTheInterruptPlayer() {
        PlayWidget widget = mInterruptedWidget;
        // Cleared before the resume, so a second call does nothing.
        mInterruptedWidget = null;
        if (widget != null) {
            widget.autoPlay();
        }
    }
}

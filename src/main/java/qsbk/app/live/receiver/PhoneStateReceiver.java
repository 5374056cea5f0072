package qsbk.app.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Tells a room when a phone call takes the line (off hook) and when the line is idle again. The
 * room registers it for the phone state broadcast.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    public interface OnPhoneStateListener {
        void onCallIdle();

        void onCallOffHook();
    }

    private OnPhoneStateListener mListener;

    public PhoneStateReceiver(OnPhoneStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener == null) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            mListener.onCallOffHook();
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            mListener.onCallIdle();
        }
    }

    public void onDestroy() {
        mListener = null;
    }
}

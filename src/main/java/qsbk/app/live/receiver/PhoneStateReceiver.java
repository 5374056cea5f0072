package qsbk.app.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

/**
 * Tells a room when a phone call takes the line (off hook) and when it is idle again. It
 * registers itself on the listener's context and stops in onDestroy.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    public interface OnPhoneStateListener {
        void onCallIdle();

        void onCallOffHook();
    }

    private OnPhoneStateListener mListener;
    private Context mContext;

    public PhoneStateReceiver(OnPhoneStateListener listener) {
        mListener = listener;
        if (listener instanceof Context) {
            mContext = (Context) listener;
            mContext.registerReceiver(this, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        }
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
        if (mContext != null) {
            mContext.unregisterReceiver(this);
            mContext = null;
        }
        mListener = null;
    }
}

/*
 * Ties a LocalBroadcastManager receiver to a lifecycle: get() attaches the helper as an observer
 * of the owner, setReceiver() stores the receiver, register() subscribes it to the given actions,
 * and onDestroy() unregisters it. Calls must run in that order, because register() needs the
 * receiver set first.
 */
package qsbk.app.core.utils;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LocalBroadcastManagerHelper implements DefaultLifecycleObserver {
    private BroadcastReceiver mBroadcastReceiver;

    public static LocalBroadcastManagerHelper get(LifecycleOwner lifecycleOwner) {
        return new LocalBroadcastManagerHelper(lifecycleOwner);
    }

    /**
     * With a null owner no observer is added, so onDestroy is never triggered and nothing
     * unregisters the receiver automatically.
     */
    private LocalBroadcastManagerHelper(LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner != null) {
            LifecycleWrapper.INSTANCE.addObserver(lifecycleOwner,this);
        }
    }

    /**
     * Throws if setReceiver was not called; calling with no actions registers a filter that
     * matches nothing.
     */
    public void register(String... actions) {
        if (mBroadcastReceiver == null) {
            throw new RuntimeException("receiver can not be null");
        }

        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }

        LocalBroadcastManager.getInstance(AppUtils.getInstance().getAppContext()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Returns this so that get(owner).setReceiver(r).register(...) can be chained.
     */
    public LocalBroadcastManagerHelper setReceiver(BroadcastReceiver mBroadcastReceiver) {
        this.mBroadcastReceiver = mBroadcastReceiver;
        return this;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Clearing the field makes a second onDestroy do nothing instead of unregistering again.
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(AppUtils.getInstance().getAppContext()).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

    }
}

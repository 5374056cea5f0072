/*
 * Keeps a process-wide list of share listeners and delivers one share outcome to them. Callers
 * register with addShareCallback before a share starts. When the result arrives,
 * notifyShareSuccess, notifyShareFail or notifyShareCancel calls each non-null registered listener
 * once and removes it, so each registration hears at most one outcome. ShareCallbackAdapter lets a
 * listener override only the outcomes it cares about.
 */
package qsbk.app.live.ui.share;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareCallbackHelper {
    private static ShareCallbackHelper mInstance;
    private List<ShareCallback> mShareCallbacks;

    private ShareCallbackHelper() {
        mShareCallbacks = new ArrayList<>();
    }

    /**
     * Synchronized lazy creation, so concurrent first calls all get the same instance.
     */
    public static synchronized ShareCallbackHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ShareCallbackHelper();
        }
        return mInstance;
    }

    /**
     * Runs under the instance lock, the same lock getInstance uses, because it is a static
     * synchronized method on the same object's class. Returns at once when nothing is registered.
     */
    public synchronized void notifyShareSuccess(String platform) {
        if (mShareCallbacks != null && mShareCallbacks.size() > 0) {
            Iterator<ShareCallback> iterator = mShareCallbacks.iterator();
            while (iterator.hasNext()) {
                ShareCallback cb = iterator.next();
                if (cb != null) {
                    cb.onShareSuccess(platform);
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop. A null entry is skipped and stays in the list.
                    iterator.remove();
                }
            }
        }
    }

    @Deprecated
    public void notifyShareSuccess(String shareType, String uid, String platform) {
    }

    /**
     * Same one-shot delivery as success, but for a cancelled share.
     */
    public void notifyShareCancel(String platform) {
        Iterator<ShareCallback> iterator = mShareCallbacks.iterator();
        while (iterator.hasNext()) {
            ShareCallback cb = iterator.next();
            if (cb != null) {
                cb.onShareCancel(platform);
                iterator.remove();
            }
        }
    }

    /**
     * Same one-shot delivery as success, but for a failed share.
     */
    public void notifyShareFail(String platform) {
        Iterator<ShareCallback> iterator = mShareCallbacks.iterator();
        while (iterator.hasNext()) {
            ShareCallback cb = iterator.next();
            if (cb != null) {
                cb.onShareFail(platform);
                iterator.remove();
            }
        }
    }

    /**
     * Maps a platform key to a numeric code. For example, "wx" gives 3, and null, empty or unknown
     * keys give 0.
     */
    private int getShareConstant(String platform) {
        int result = 0;

        if (!TextUtils.isEmpty(platform)) {
            switch (platform) {
                case "meipai":
                    result = 1;
                    break;
                case "wxtl":
                    result = 2;
                    break;
                case "wx":
                    result = 3;
                    break;
                case "qq":
                    result = 4;
                    break;
                case "qzone":
                    result = 5;
                    break;
                case "wb":
                    result = 6;
                    break;
                case "copy":
                    result = 7;
                    break;
                case "more":
                    result = 8;
                    break;
            }
        }
        return result;
    }

    public void addShareCallback(ShareCallback cb) {
        // The contains check uses equals, so registering the same listener twice keeps one entry
        // and it is notified only once.
        if (!mShareCallbacks.contains(cb)) {
            mShareCallbacks.add(cb);
        }
    }

    public void removeShareCallback(ShareCallback cb) {
        // Removing a listener that is not registered leaves the list unchanged.
        mShareCallbacks.remove(cb);
    }

    public interface ShareCallback {
        void onShareSuccess(String platform);

        void onShareFail(String platform);

        void onShareCancel(String platform);
    }

    /**
     * Every method is empty, so a subclass overrides only the outcomes it needs.
     */
    public static class ShareCallbackAdapter implements ShareCallback {

        @Override
        public void onShareSuccess(String platform) {

        }

        @Override
        public void onShareFail(String platform) {

        }

        @Override
        public void onShareCancel(String platform) {

        }
    }
}

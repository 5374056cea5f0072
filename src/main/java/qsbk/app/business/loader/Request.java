/*
 * Holds a download's URL, tag and outcome listener, plus cancel, success and finish flags that
 * other threads read. Cancellation reaches whatever is running the request through a
 * CancellationListener that it installs. Whichever of cancel and setCancellationListener runs
 * second fires that listener, so a cancel made before the call starts is not lost.
 */
package qsbk.app.business.loader;

/**
 * One download for a {@link RequestManager}: its URL, a tag to cancel it by, and the listener of
 * its outcome. A cancel reaches the call running it through the cancellation listener.
 */
public class Request {

    public interface CancellationListener {
        void onCancellationRequested(Request request);
    }

    private final String mUrl;
    private final Object mTag;
    private final RequestListener mListener;
    private CancellationListener mCancellationListener;
    /**
     * volatile, so flags set on the loading thread are seen by other threads without taking the
     * lock.
     */
    private volatile boolean mCanceled;
    private volatile boolean mSuccess;
    private volatile boolean mFinished;

    public Request(String url, Object tag, RequestListener listener) {
        mUrl = url;
        mTag = tag;
        mListener = listener;
    }

    public String getUrl() {
        return mUrl;
    }

    public Object getTag() {
        return mTag;
    }

    public RequestListener getRequestListener() {
        return mListener;
    }

    public synchronized void setCancellationListener(CancellationListener listener) {
        mCancellationListener = listener;
        // Tested under the same lock that cancel takes, so an earlier cancel is delivered at once
        // to a newly set listener.
        if (mCanceled && listener != null) {
            listener.onCancellationRequested(this);
        }
    }

    public void cancel() {
        CancellationListener listener;
        synchronized (this) {
            mCanceled = true;
            listener = mCancellationListener;
        }
        // The listener is read under the lock but called outside it, so its work runs without
        // holding this request's monitor.
        if (listener != null) {
            listener.onCancellationRequested(this);
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void markSuccess() {
        // Success implies finished; markFinished alone records an end without success.
        mSuccess = true;
        mFinished = true;
    }

    public void markFinished() {
        mFinished = true;
    }

    public boolean isFinished() {
        return mFinished;
    }
}

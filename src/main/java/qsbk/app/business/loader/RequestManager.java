package qsbk.app.business.loader;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pending requests go into one queue that a single RequestWorker thread drains. Each request is
 * also kept in a set so it can be cancelled later by filter or by tag; the next add drops those
 * that have finished.
 */
public class RequestManager {
    private static  final String TAG = "RequestManager";
	private static final int DEFUAL_REQUEST_QUEUE_SIZE = 5;
	private static final AtomicInteger sCount = new AtomicInteger(1);
    private final String mRequestName;
	private RequestWorker mRequestWorker;
	private final Set<Request> mCurrentUniqueRequests = new HashSet<Request>(
			DEFUAL_REQUEST_QUEUE_SIZE);
	private BlockingQueue<Request> mRequestQueue = new LinkedBlockingQueue<Request>();

	public RequestManager(String name){
		mRequestName = name;
	}
	/**
	 * A simple predicate or filter interface for Requests, for use with
	 * {@link RequestManager#cancelAll(RequestFilter)}.
	 */
	public interface RequestFilter {
		public boolean apply(Request request);
	}

	/**
	 * Cancels all requests in this queue for which the given filter applies.
	 * 
	 * @param filter
	 *            The filtering function to use
	 */
	public void cancelAll(RequestFilter filter) {
		// Adding and iterating both lock the set, so a request added concurrently cannot break
		// this loop.
		synchronized (mCurrentUniqueRequests) {
			for (Request request : mCurrentUniqueRequests) {
				if (filter.apply(request)) {
					request.cancel();
				}
			}
		}
	}

	/**
	 * Cancels all requests in this queue with the given tag. Tag must be
	 * non-null and equality is by identity.
	 */
	public void cancelAll(final Object tag) {
		if (tag == null) {
			throw new IllegalArgumentException(
					"Cannot cancelAll with a null tag");
		}
		cancelAll(new RequestFilter() {
			@Override
			public boolean apply(Request request) {
				// Tags are matched by identity, so an equal but distinct tag object cancels
				// nothing.
				return request.getTag() == tag;
			}
		});
	}

	public void add(Request request) {
		// A request without a listener is rejected before it is tracked or queued.
		if (request.getRequestListener() == null) {
			throw new IllegalArgumentException(
					"Request's listener must not be null");
		}
		synchronized (mCurrentUniqueRequests) {
			// Finished requests are dropped here, so the set does not grow with every request made.
			for (Iterator<Request> it = mCurrentUniqueRequests.iterator(); it.hasNext(); ) {
				if (it.next().isFinished()) {
					it.remove();
				}
			}
			mCurrentUniqueRequests.add(request);
		}
		mRequestQueue.add(request);
	}

	public void stop() {
		if (mRequestWorker != null) {
			mRequestWorker.quit();
		}
	}
	public void start(){
		// Stopping first leaves at most one worker from this manager. The new worker takes the
		// same queue, so pending requests survive a restart.
		stop();
		mRequestWorker = new RequestWorker(mRequestQueue);
		if(!TextUtils.isEmpty(mRequestName)){
			mRequestWorker.setName(mRequestName);
		}else{
			// Unnamed managers get distinct thread names, such as "RequestManager1" and then
			// "RequestManager2".
			mRequestWorker.setName(TAG+sCount.getAndIncrement());
		}
		mRequestWorker.start();
	}

}

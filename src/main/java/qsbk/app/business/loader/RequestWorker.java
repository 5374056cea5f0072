/*
 * Runs one background thread that takes Request objects off a shared blocking queue one at a time.
 * It fetches each URL with a synchronous OkHttp GET and passes the content length and body stream
 * to the request's RequestListener. Cancellation is checked before the Call is created, after
 * execute() returns and after onPrepare. It is also wired to the live Call once the response is
 * open. Every failure path, cancellation included, goes through handleException, which marks the
 * request finished and calls either onCancellation or onFailure. quit() sets a flag and interrupts
 * the thread, so a blocked take() ends the loop.
 */
package qsbk.app.business.loader;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import qsbk.app.Constants;
import qsbk.app.utils.CustomHttpClient;
import qsbk.app.utils.image.issue.IOExceptionWrapper;

public class RequestWorker extends Thread {
	private static final String TAG = "RequestWorker";
	/**
	 * Read only when take() is interrupted: if set, run() returns; otherwise the interrupt is
	 * passed to handleException and the loop keeps going.
	 */
	private boolean mQuit = false;
	private boolean debug = true;

	private final BlockingQueue<Request> mRequestQueue;
	private final OkHttpClient mOkHttpClient;

	public RequestWorker(BlockingQueue<Request> queue, OkHttpClient client) {
		mRequestQueue = queue;
		mOkHttpClient = client;
	}

	public RequestWorker(BlockingQueue<Request> queue) {
		this(queue, CustomHttpClient.getInstance().getOKHttpClient());
	}
	
	/**
	 * Links the request's cancel to the OkHttp call, so cancelling while the listener is still
	 * reading the body stream aborts the transfer instead of waiting for it to end.
	 */
	private void setCancellationListener(final Call call, final Request request) {
		request.setCancellationListener(new Request.CancellationListener() {			
			@Override
			public void onCancellationRequested(Request request) {
				call.cancel();
			}
		});
	}

	@Override
	public void run() {
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			Request request = null;
			RequestListener engine = null;
			Call call = null;
			try {
				if(debug){
					Log.e(getName(),"request worker start and get one request.");
				}
				request = mRequestQueue.take();
				engine = request.getRequestListener();
				// noStore() keeps this response out of the HTTP cache, and the Source header
				// carries the local version name.
				okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
						.cacheControl(new CacheControl.Builder().noStore().build())
						.url(request.getUrl())
						.addHeader("Source", "android_"+Constants.localVersionName)
						.get();
				if(request.isCanceled()){
					throw new LoaderException("Request is canceled.");
				}
				okhttp3.Request httpRequest = builder.build();
				call = mOkHttpClient.newCall(httpRequest);
				// An IOException thrown by execute() itself is outside the inner try, so it is
				// wrapped by the Throwable catch below rather than by the IOException catch.
				Response response = call.execute();
				try {
					// The cancellation listener is attached only after execute() returns, so a
					// cancel made during execute() is caught by this check. After the throw, the
					// finally block still closes the response.
					if(request.isCanceled()){
						call.cancel();
						throw new LoaderException("Request is canceled.");
					}
					setCancellationListener(call, request);
					int contentLength = (int) (response.body().contentLength());
					if (engine != null) {
						engine.onPrepare(request,contentLength);
					}
					if(request.isCanceled()){
						call.cancel();
						throw new LoaderException("Request is canceled.");
					}
					if (!response.isSuccessful()) {
						throw new LoaderException(
								"Not successful sever response code "
										+ response.code());
					}
					InputStream is = response.body().byteStream();
					if (engine != null) {
						engine.onResponse(request,is,contentLength);
					}
					request.markSuccess();
					CustomHttpClient.report(httpRequest.url().host(), true);
				} catch (IOException e) {
					// IOExceptionWrapper carries the server response code, which goes into the
					// message, e.g. "IOException, Sever response code 404".
					if (e instanceof IOExceptionWrapper) {
						IOExceptionWrapper ioException = (IOExceptionWrapper) e;
						throw new LoaderException("IOException, Sever response code " + ioException.getResponseCode(), e);					
					} else {
						throw new LoaderException(e.toString(),e);
					}
				} finally {
					if (response != null) {
						response.close();
					}
				}
			} catch (InterruptedException e) {
				if(debug){
					Log.i(TAG, "Quit!!!");
				}
				handleException(call, request, new LoaderException("InterruptedException, quit:" + mQuit, e), engine);
				if (mQuit) {
					return;
				}
			} catch (LoaderException e) {
				handleException(call, request, e, engine);
			} catch (Throwable t) {
				// After an OutOfMemoryError the worker asks for a collection, reports the failure
				// and keeps serving the queue instead of letting the thread die.
				if (t instanceof OutOfMemoryError) {
					System.gc();
				}
				handleException(call, request, new LoaderException("Unhandler Exception", t), engine);
			}
		}
	}

	private void handleException(Call call, Request request, Exception e,
			RequestListener engine) {
		if (call != null) {
			CustomHttpClient.report(call.request().url().host(), true);
		}
		if(request != null){
			request.markFinished();
		}
		// A request counts as cancelled if either it or its Call was cancelled. When take() itself
		// was interrupted, request, call and engine are all still null, so no listener is called.
		if((request != null && request.isCanceled()) ||
				(call != null && call.isCanceled())){
			if(engine != null){
				engine.onCancellation(request);
			}
		}else if (engine != null) {
			engine.onFailure(request, e);
		}
	}

	public void quit() {
		mQuit = true;
		interrupt();
	}
}

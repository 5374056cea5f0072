/*
 * Runs background tasks on a single static cached pool, which creates threads as needed. submit
 * logs a running call count and logs a rejected submission rather than rethrowing it.
 */
package qsbk.app.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class MyThreadPool {
	private static final String TAG = MyThreadPool.class.getSimpleName();
	private static ExecutorService mPool = Executors.newCachedThreadPool();

	private static int i = 0;

	public static void submit(Runnable task) {
		i++;
		DebugUtil.debug(TAG, "i = " + i + ",task=" + task.toString());
		try {
			mPool.submit(task);
		} catch (RejectedExecutionException e) {
			DebugUtil.debug(TAG, e.toString());
		} catch (NullPointerException e) {
			DebugUtil.debug(TAG, e.toString());
		}
	}
}

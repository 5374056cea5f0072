/*
 * Runs queued uploads one at a time on a single background thread. newCall queues a task and
 * starts the loop when no live executor exists. The loop takes each task and drives it through
 * three interceptors in order: token fetch, compression, then server upload. Each interceptor
 * calls the next from its own callback, which may arrive on another thread. A latch sized to the
 * interceptor count lets the loop wait up to the task timeout. The outcome is then posted through
 * the app handler to the task's listener, which is cleared afterwards so it hears at most once.
 */
package qsbk.app.core.upload;

import com.alibaba.android.arouter.thread.CancelableCountDownLatch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;

/**
 * <p>
 * 上传Manager
 * </p>
 */
public class UploadManager {

    public static final String TAG = "UploadManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static UploadManager mInstance;

    public static UploadManager getInstance() {
        if (mInstance == null) {
            synchronized (UploadManager.class) {
                if (mInstance == null) {
                    mInstance = new UploadManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Unbounded, so offer in newCall fails only once Integer.MAX_VALUE tasks are waiting.
     */
    private LinkedBlockingQueue<UploadTask> mQueue = new LinkedBlockingQueue<>();
    private List<UploadInterceptor> mInterceptors = new ArrayList<>();
    private boolean isQuit = false;
    private ExecutorService mExecutor;

    private UploadManager() {
        mInterceptors.add(new UploadTokenGetInterceptor());
        mInterceptors.add(new UploadCompressInterceptor());
        mInterceptors.add(new UploadServerInterceptor());
    }

    public void newCall(UploadTask task) {
        if (task != null && !mQueue.offer(task)) {
            UploadListener listener = task.getUploadListener();
            if (listener != null) {
                listener.onFailed(-1, "上传队列已满，请稍候");
            }
        }

        // A null task adds nothing, but it can still start the loop when earlier tasks are
        // waiting.
        if (!mQueue.isEmpty() && (mExecutor == null || mExecutor.isShutdown())) {
            start();
        }
    }

    public void start() {
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "UploadThread");
                }
            });
        }

        isQuit = false;
        // The loop checks the executor it was started on, not the field. A loop whose executor has
        // been shut down therefore exits at its next check, even if the field now holds a new
        // executor.
        final ExecutorService executor = mExecutor;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (!isQuit && !executor.isShutdown()) {
                    try {
                        // Blocks until a task is queued.
                        final UploadTask task = mQueue.take();

                        LogUtils.d(TAG, "queue take task[" + task.type + "] " + task.path);
                        final UploadInterceptorCallback callback = new UploadInterceptorCallback() {
                            @Override
                            public void onContinue(UploadTask task) {
                                final UploadTask task1 = task;
                                AppUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        UploadListener listener = task1.getUploadListener();
                                        if (listener != null) {
                                            listener.onSuccess(task1.getUploadResult());

                                            task1.setUploadListener(null);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onInterrupt(final Throwable exception) {
                                final UploadTask task1 = task;
                                AppUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        UploadListener listener = task1.getUploadListener();
                                        if (listener != null) {
                                            listener.onFailed((exception instanceof UploadException) ? ((UploadException) exception).getCode() : -1, exception.getMessage());

                                            task1.setUploadListener(null);
                                        }
                                    }
                                });
                            }
                        };
                        // One count per interceptor. With three interceptors, each onContinue
                        // counts down once, so the count reaches zero only after the server upload
                        // continues.
                        CancelableCountDownLatch counter = new CancelableCountDownLatch(mInterceptors.size());

                        try {
                            doInterceptor(0, counter, task);

                            // await returns when the count reaches zero, when an interceptor
                            // cancels the latch, or after getTimeout seconds, for example 60 for
                            // an image task with no timeout set.
                            counter.await(task.getTimeout(), TimeUnit.SECONDS);//确保拦截处理不超过任务超时时间
                            // A count above zero means the chain did not finish in time. If the
                            // chain completes later, that only counts down the latch and reports
                            // nothing.
                            if (counter.getCount() > 0) {
                                callback.onInterrupt(new UploadException("The interceptor processing timed out."));
                            } else {
                                // An interceptor that interrupted leaves its exception in the tag,
                                // which separates a failure from a normal completion.
                                Object tag = task.getTag();
                                if (tag != null) {
                                    // Any tag a caller set before submitting is reported here as a
                                    // failure too; a tag that is not a Throwable is wrapped with
                                    // its toString text.
                                    callback.onInterrupt(tag instanceof Throwable ? (Throwable) tag : new UploadException(tag.toString()));
                                } else {
                                    callback.onContinue(task);
                                }
                            }
                        } catch (Exception e) {
                            callback.onInterrupt(e);
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, "queue poll error", e);
                    }
                }
            }
        });
    }

    /**
     * Recursion ends when index passes the last interceptor, inside the last interceptor's
     * onContinue. Nothing more is called then, and the waiting loop finds the count at zero.
     */
    private void doInterceptor(final int index, final CancelableCountDownLatch counter, final UploadTask task) {

        LogUtils.d(TAG, "doInterceptor[" + index + "] " + task.path);
        if (index < mInterceptors.size()) {
            UploadInterceptor interceptor = mInterceptors.get(index);
            interceptor.process(task, new UploadInterceptorCallback() {
                @Override
                public void onContinue(UploadTask t) {
                    counter.countDown();
                    doInterceptor(index + 1, counter, t);
                }

                @Override
                public void onInterrupt(Throwable e) {
                    // The failure is recorded on the task before the latch is cancelled, so the
                    // released loop finds it in the tag. A null cause still leaves a non-null tag.
                    task.setTag(e == null ? new UploadException("No message.") : e);
                    counter.cancel();
                }
            });
        }
    }

    /**
     * Drops queued tasks, sets the quit flag and shuts down the executor. The task in progress is
     * not stopped.
     */
    public void cancelAll() {
        mQueue.clear();
        isQuit = true;
        if (mExecutor != null) {
            mExecutor.shutdown();
        }
    }

    /**
     * Counts only waiting tasks. The task in progress has already been taken off the queue, so
     * this is false during the last upload.
     */
    public boolean isUploading() {
        return !mQueue.isEmpty();
    }

}

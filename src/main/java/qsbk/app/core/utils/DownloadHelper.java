/*
 * Starts single-connection downloads through OkDownload and passes their lifecycle to one optional
 * DownLoadListener. download() builds a task from the URL and target path, tags it, and enqueues
 * it with the shared fileDownloadListener. That listener logs every event and relays start,
 * progress, success, cancel and error together with the task's tag. Because the listener field is
 * read when each callback fires, replacing it also affects downloads already running.
 */
package qsbk.app.core.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

import java.io.File;

public class DownloadHelper {
    private static final String TAG = "DownloadHelper";

    /**
     * May be null, in which case every callback only logs.
     */
    private DownLoadListener mDownLoadListener;
    /**
     * One listener instance serves all tasks started by this helper, so callers tell downloads
     * apart by the tag set in download().
     */
    private final DownloadListener3 fileDownloadListener = new DownloadListener3() {

        @Override
        protected void started(@NonNull DownloadTask task) {
            LogUtils.d(TAG, "started " + task.getTag() + " -> " + task.getUrl());
            if (mDownLoadListener != null) {
                mDownLoadListener.onDownloadStart(task.getTag());
            }
        }

        @Override
        public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
            LogUtils.d(TAG, "retry " + task.getTag() + " -> " + task.getUrl());
        }

        @Override
        public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            LogUtils.d(TAG, "connected " + task.getTag() + " -> " + task.getUrl());
        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
            LogUtils.d(TAG, "progress " + task.getTag() + " -> " + task.getUrl());
            if (mDownLoadListener != null && totalLength > 0) {
                // For example, 512 of 2048 bytes gives 25. An unknown totalLength reports no
                // progress, since no percentage can be computed.
                mDownLoadListener.onDownloadProgress(task.getTag(), (int) (currentOffset * 100f / totalLength));
            }
        }


        @Override
        protected void completed(@NonNull DownloadTask task) {
            LogUtils.d(TAG, "completed " + task.getTag() + " -> " + task.getUrl());
            if (mDownLoadListener != null) {
                mDownLoadListener.onDownloadSuccess(task.getTag());
            }
        }

        @Override
        protected void canceled(@NonNull DownloadTask task) {
            LogUtils.d(TAG, "canceled " + task.getTag() + " -> " + task.getUrl());
            if (mDownLoadListener != null) {
                mDownLoadListener.onDownloadCanceled(task.getTag());
            }
        }

        @Override
        protected void error(@NonNull DownloadTask task, @NonNull Exception e) {
            LogUtils.d(TAG, "error " + task.getTag() + " -> " + task.getUrl());
            if (mDownLoadListener != null) {
                mDownLoadListener.onDownloadError(task.getTag(), e);
            }
        }

        @Override
        protected void warn(@NonNull DownloadTask task) {
            LogUtils.d(TAG, "warn " + task.getTag() + " -> " + task.getUrl());
        }
    };

    /**
     * Returns the queued task, or null when the task or its URL is empty or when building fails;
     * the download itself runs asynchronously.
     */
    public DownloadTask download(qsbk.app.core.utils.DownloadTask task) {
        if (task == null || TextUtils.isEmpty(task.url)){
            return null;
        }

        // A missing listener only logs an error, and the download still proceeds.
        if (mDownLoadListener == null){
            LogUtils.e(TAG, "no progress listener set");
        }

        if(LogUtils.LOGGABLE) {
            Util.enableConsoleLog();
        }
        DownloadTask downloadTask = null;
        try {
            // The path is split into directory and file name because the builder takes them
            // separately.
            final File file = new File(task.path);

            final DownloadTask.Builder builder = new DownloadTask.Builder(task.url, file.getParent(), file.getName());
            // Progress callbacks come at most every 5000 ms, one connection is used, and a file
            // that was already completed is downloaded again instead of being skipped.
            downloadTask = builder.setMinIntervalMillisCallbackProcess(5000)
                    .setConnectionCount(1)//线程数
                    .setPassIfAlreadyCompleted(false)
                    .setPriority(100)//优先级
                    .build();
            downloadTask.cancel();
            // The tag is set before enqueue so every callback, including started, can report it.
            downloadTask.setTag(task.tag);
            downloadTask.enqueue(fileDownloadListener);
            return downloadTask;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setDownLoadListener(DownLoadListener listener) {
        mDownLoadListener = listener;
    }

    /**
     * Empty default methods let callers override only the events they need.
     */
    public static class DownLoadListener {
        public void onDownloadStart(Object tag){}

        public void onDownloadProgress(Object tag, int progress){}

        public void onDownloadSuccess(Object tag){}

        public void onDownloadCanceled(Object tag){}

        public void onDownloadError(Object tag, Throwable e){}
    }
}

/*
 * A bound service that exposes itself through its binder; a caller gets the service and calls
 * download. onPrepare runs on the caller's thread. A new thread then chooses the source: a
 * non-empty file at the player's cache path for the URL, or else an HTTP GET. Either source goes
 * through copy, which writes to dest in 8 KB chunks and reports percentages, and the thread ends
 * with onComplete on success or onFail otherwise.
 */
package qsbk.app.common.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import qsbk.app.business.media.video.VideoUtils;
import qsbk.app.core.net.okhttp.OkHttpHelper;

/**
 * Saves a video into a file on a worker thread: from the player's cache when it holds the whole
 * video, else from its URL through the app's OkHttp client. Bound by VideoDownloadHelper.
 */
public class DownloadVideoService extends Service {
    private final DownloadBinder binder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void download(final String title, final String url, final File dest, final DownloadCallback callback) {
        callback.onPrepare();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File cached = new File(VideoUtils.getCacheFilePath(url));
                    // A missing or empty cache file falls back to the network; any non-empty file
                    // is copied as the video.
                    if (cached.isFile() && cached.length() > 0) {
                        try (InputStream in = new FileInputStream(cached)) {
                            copy(in, cached.length(), dest, callback);
                        }
                    } else {
                        try (Response response = OkHttpHelper.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                            ResponseBody body = response.body();
                            // A non-2xx status or a missing body fails with the status code, such
                            // as "HTTP 404", and returns before onComplete.
                            if (!response.isSuccessful() || body == null) {
                                callback.onFail("HTTP " + response.code());
                                return;
                            }
                            copy(body.byteStream(), body.contentLength(), dest, callback);
                        }
                    }
                    // Like all callbacks after onPrepare, this runs on the worker thread, not the
                    // main thread.
                    callback.onComplete(dest.getAbsolutePath());
                } catch (Exception e) {
                    // Any exception, including an I/O error part-way through the copy, ends in
                    // onFail; String.valueOf turns a null message into "null".
                    callback.onFail(String.valueOf(e.getMessage()));
                }
            }
        }, "DownloadVideo").start();
    }

    private static void copy(InputStream in, long length, File dest, DownloadCallback callback) throws java.io.IOException {
        // dest is created, or overwritten from its start.
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // Progress is reported only when the length is known. OkHttp gives -1 for an
                // unknown content length, so such downloads report none. For example, 4096 of
                // 16384 bytes gives 25.
                if (length > 0) {
                    callback.onProgress((int) (done * 100 / length));
                }
            }
        }
    }

    /**
     * Returns the service instance itself, so the binding caller can call download directly.
     */
    public class DownloadBinder extends Binder {
        public DownloadVideoService getService() {
            return DownloadVideoService.this;
        }
    }

    public interface DownloadCallback {
        void onProgress(int percent);

        void onComplete(String result);

        void onFail(String errMsg);

        void onPrepare();
    }
}

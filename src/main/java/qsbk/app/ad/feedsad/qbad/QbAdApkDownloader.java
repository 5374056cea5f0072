/*
 * Keeps one lazily made downloader for own download-type ads. The constructor hooks toasts for
 * success and failure onto its DownloadHelper. downloadFile builds the target path and hands the
 * task to that helper.
 */
package qsbk.app.ad.feedsad.qbad;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import qsbk.app.core.utils.DownloadHelper;
import qsbk.app.core.utils.DownloadTask;
import qsbk.app.core.utils.ToastUtil;

/**
 * Downloads the APK of an own download-type ad into the app's download folder, telling the user
 * when it starts, ends or fails.
 */
public class QbAdApkDownloader {
    private static volatile QbAdApkDownloader sInstance;
    private final DownloadHelper mDownloadHelper = new DownloadHelper();

    public static QbAdApkDownloader instance() {
        // This is a double-checked lock; because sInstance is volatile, another thread never sees
        // a half-built instance.
        if (sInstance == null) {
            synchronized (QbAdApkDownloader.class) {
                if (sInstance == null) {
                    sInstance = new QbAdApkDownloader();
                }
            }
        }
        return sInstance;
    }

    private QbAdApkDownloader() {
        mDownloadHelper.setDownLoadListener(new DownloadHelper.DownLoadListener() {
            @Override
            public void onDownloadSuccess(Object tag) {
                ToastUtil.Short(tag + "下载完成");
            }

            @Override
            public void onDownloadError(Object tag, Throwable e) {
                ToastUtil.Short(tag + "下载失败");
            }
        });
    }

    /**
     * name is what the messages call the download, e.g. "应用".
     */
    public void downloadFile(Context context, String url, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is unavailable, and the file then
        // goes to internal app storage.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The file is named after the URL's last path segment: a URL ending in /b/app.apk saves to
        // dir/app.apk. Two ads whose URLs end alike therefore write to the same file.
        String path = new File(dir, Uri.parse(url).getLastPathSegment()).getPath();
        mDownloadHelper.download(new DownloadTask(url, name, path));
        ToastUtil.Short("开始下载" + name);
    }
}

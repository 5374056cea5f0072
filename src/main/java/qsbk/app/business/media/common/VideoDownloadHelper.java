/*
 * Saves an article's video as a timestamped .mp4 under external storage and records a save
 * statistic. The article overloads pass the video URL and text to downloadVideo(Context, String,
 * String). They then label the statistic by the screen type of the context, right after that call
 * returns and without waiting for the download. The string overload asks for external storage
 * permission. Once it is granted, it prepares the folder, binds DownloadVideoService and starts
 * the download from onServiceConnected. Download callbacks show a toast on the main thread and
 * unbind the service.
 */
package qsbk.app.business.media.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import qsbk.app.QsbkApp;
import qsbk.app.activity.MainActivity;
import qsbk.app.activity.VideoImmersionActivity2;
import qsbk.app.business.media.video.VideoUtils;
import qsbk.app.business.share.utils.ShareStatUtils;
import qsbk.app.common.download.DownloadVideoService;
import qsbk.app.common.permissions.HandleDenyCallback;
import qsbk.app.common.permissions.QsbkPermission;
import qsbk.app.me.userhome.UserHomeActivity;
import qsbk.app.model.ShareArticleOrCircleArticle;
import qsbk.app.model.ShareImageExtraData;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.qycircle.detail.CircleTopicActivity;
import qsbk.app.qycircle.detail.VideoImmersionCircleActivity;
import qsbk.app.utils.SchedulerUtils;
import qsbk.app.utils.Statistic;
import qsbk.app.utils.ToastAndDialog;

public class VideoDownloadHelper {

    public static void downloadVideo(Context context, CircleArticle circleArticle, Fragment fragment) {
        downloadVideo(context, circleArticle.getVideoUrl(), circleArticle.content);
        String from;
        // Checks run top down, so the first matching screen wins. A MainActivity with a null
        // fragment matches none of the later types and is logged as "qbf_detail".
        if (context instanceof VideoImmersionCircleActivity) {
            from = "qbf_immersive";
        } else if (context instanceof MainActivity && fragment != null) {//列表
            from = Statistic.getCircleBrowseType(fragment.getClass().getSimpleName());
        } else if (context instanceof UserHomeActivity) {
            from = "qbf_user_home";
        } else if (context instanceof CircleTopicActivity) {
            from = "qbf_topic_detail";
        } else {
            from = "qbf_detail";
        }
        // The share wrapper holds only the circle article; its user id goes into the extra data
        // together with the fixed value "dynamic".
        ShareArticleOrCircleArticle shareArticle = new ShareArticleOrCircleArticle(null, circleArticle);
        ShareStatUtils.statSaveImage("video", shareArticle, circleArticle.id, from,
                new ShareImageExtraData(shareArticle.getArticleUserId(), 0, "0", "0", "dynamic", circleArticle.id));
    }

    public static void downloadVideo(Context context, Fragment fragment, Article article) {
        downloadVideo(context, article.getVideoUrl(), article.getContent());
        String from;
        if (context instanceof VideoImmersionActivity2) {//新沉浸播放器
            from = "immersive";
        } else if (context instanceof MainActivity && fragment != null) {//列表
            // List screens inside MainActivity are labelled by the fragment's simple class name
            // through Statistic.getReportArticleType.
            from = Statistic.getReportArticleType(fragment.getClass().getSimpleName());
        } else if (context instanceof UserHomeActivity) {
            from = "user_home";
        } else {//详情
            from = "detail";
        }
        ShareArticleOrCircleArticle shareArticle = new ShareArticleOrCircleArticle(article, null);
        ShareStatUtils.statSaveImage("video", shareArticle, article.id, from,
                new ShareImageExtraData(shareArticle.getArticleUserId(), 0, "0", "0", "qiushi", article.id));
    }

    public static void downloadVideo(Context context, Article article) {
        // No fragment is passed, so a call made from MainActivity is logged as "detail".
        downloadVideo(context, null, article);
    }

    public static void downloadVideo(final Context context, final String url, final String title) {
        QsbkPermission.with(context).externalstorage().callback(new HandleDenyCallback(context) {
            @Override
            public void onGranted(List<String> grantedPermissions) {
                File cacheFile = new File(VideoUtils.getCacheFilePath(url));
                // The target name is fixed here once, so the callbacks below report on and delete
                // this same file.
                final File dest = new File(getSaveFile().getAbsolutePath());
                ToastAndDialog.makeNeutralToast(QsbkApp.mContext, "保存中").show();
                // mkdirs() can fail without throwing, so the folder is checked again, and the save
                // is abandoned with a toast if it is still missing.
                if (!dest.getParentFile().exists()) {
                    dest.getParentFile().mkdirs();
                }
                if (!dest.getParentFile().exists()) {
                    ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "保存失败，请检测是否具有SDCard 读写权限。").show();
                    return;
                }
                final ServiceConnection sc = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        // Inside the anonymous callbacks, this names the callback, so the
                        // connection is captured here for unbindService().
                        final ServiceConnection self = this;
                        DownloadVideoService downloadConnector = ((DownloadVideoService.DownloadBinder) service).getService();
                        downloadConnector.download(title, url, dest,
                                new DownloadVideoService.DownloadCallback() {
                                    @Override
                                    public void onProgress(int percent) {
                                    }

                                    @Override
                                    public void onComplete(String result) {
                                        // The service may call back on a worker thread; in that
                                        // case the toast is posted to the main thread through
                                        // SchedulerUtils, otherwise it is shown directly.
                                        if (Looper.myLooper() == Looper.getMainLooper()) {
                                            ToastAndDialog.makePositiveToast(QsbkApp.mContext, "保存成功，文件保存于/sdcard/qsbk/video下").show();
                                        } else {
                                            SchedulerUtils.runInMain(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastAndDialog.makePositiveToast(QsbkApp.mContext, "保存成功，文件保存于/sdcard/qsbk/video下").show();
                                                }
                                            });
                                        }
                                        QsbkApp.getInstance().unbindService(self);
                                    }

                                    @Override
                                    public void onFail(String errMsg) {
                                        if (Looper.myLooper() == Looper.getMainLooper()) {
                                            ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "保存失败").show();
                                        } else {
                                            SchedulerUtils.runInMain(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "保存失败").show();
                                                }
                                            });
                                        }
                                        // A failed download removes whatever was written to dest
                                        // before the service is unbound.
                                        dest.delete();
                                        QsbkApp.getInstance().unbindService(self);
                                    }

                                    @Override
                                    public void onPrepare() {
                                    }
                                });
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                };
                Intent intent = new Intent(QsbkApp.getInstance(), DownloadVideoService.class);
                // BIND_AUTO_CREATE starts the service if it is not running, and the download only
                // begins once onServiceConnected is called.
                QsbkApp.getInstance().bindService(intent, sc, Context.BIND_AUTO_CREATE);
                return;
            }
        }).request();

    }

    private static File getSaveFile() {
        // Builds qsbk/video/ under the external storage root, then video_ followed by the current
        // time formatted as yyyyMMddhhmmssSSS, then .mp4.
        return new File((new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/qsbk/video/").append("video_").append(new SimpleDateFormat("yyyyMMddhhmmssSSS").format(new Date(System.currentTimeMillis()))).append(".mp4").toString());
    }

    public interface CallBack {
        void onProcess(int percent);

        void onSuccess();

        void onError(String errorMsg);
    }
}

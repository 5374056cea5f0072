/*
 * Keeps gift animation resources on disk in step with the current config. checkUpdate allows one
 * build per 60-second window and runs buildDownloadTask on a small executor. That build binds one
 * OkDownload task for each resource whose md5 is neither on disk nor already downloading, then
 * starts them in parallel. Each finished download goes back to the executor: zips are md5-checked,
 * unpacked into a per-key directory named by id, and optionally XOR-scrambled into .ecp files.
 * Other files are copied there. Each result is recorded in GiftResHelper and reported to the
 * soft-held listener.
 */
package qsbk.app.core.utils;

import android.text.TextUtils;

import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;

import qsbk.app.core.model.ConfigResponse;
import qsbk.app.core.model.EnterAnim;
import qsbk.app.core.model.FrameAnimationData;
import qsbk.app.core.model.GiftCategory;
import qsbk.app.core.model.GiftData;
import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.net.okhttp.OkHttpHelper;

public class GiftResSync {
    public static final String TAG = "GiftResSync";
    /**
     * Used both as the minimum gap between builds in checkUpdate and as the idle keep-alive of
     * extra executor threads.
     */
    private static final int CHECK_UPDATE_INTERVAL = 60000;
    /**
     * Held softly, so the listener can be collected, after which completion notices are dropped
     * silently.
     */
    private static SoftReference<GiftResSyncListener> mGiftResSyncListener = null;
    /**
     * Null until the first build; that null check also gates the one-time mode decision and cache
     * pruning.
     */
    private static File mDownloadPathFile;
    /**
     * Stamped at each accepted check and refreshed by download callbacks, so active downloads keep
     * pushing the next timeout out. Zero means no check has run yet.
     */
    private static long mLastUpdateTime;
    private static boolean mDownloadLiveGiftRes;
    /**
     * Starts true so the first checkUpdate() goes ahead. Each build clears it, and
     * bindDownloadTask sets it again whenever it binds a task.
     */
    private static volatile boolean hasNewTask = true;
    /**
     * Set while a build is binding tasks, so a second build started meanwhile returns at once.
     */
    private static volatile boolean buildingTask = false;
    /**
     * The config the last build read. Another one, as a config update brings, can list new
     * resources.
     */
    private static volatile ConfigResponse mBuiltConfig;

    /**
     * With an unbounded queue, ThreadPoolExecutor only adds threads past the core size when the
     * queue is full. In practice, builds and completion handling therefore run one after another
     * on a single thread.
     */
    private static final ExecutorService executorService = new ThreadPoolExecutor(
            1,
            3,
            CHECK_UPDATE_INTERVAL,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new PriorityThreadFactory(Thread.MAX_PRIORITY, "GiftResExecutor", true));

    static {
        // Builds the OkDownload instance on top of the app's OkHttp download client, so downloads
        // share its settings.
        OkHttpClient.Builder builder = OkHttpHelper.getDownloadOkHttpClientBuilder();
        OkDownload.Builder okBuilder = new OkDownload.Builder(AppUtils.getInstance().getAppContext());
        okBuilder.connectionFactory(new DownloadOkHttp3Connection.Factory().setBuilder(builder));
        OkDownload download = okBuilder.build();
        try {
            // If an OkDownload singleton was already set, this call fails and the existing
            // instance keeps being used.
            OkDownload.setSingletonInstance(download);
        } catch (Throwable ex) {
        }

        // Caps downloads running at once: two on low-spec devices, three otherwise.
        DownloadDispatcher.setMaxParallelRunningCount(AppUtils.getInstance().isLowSpecificationDevice() ? 2 : 3);
        if (LogUtils.LOGGABLE) {
            Util.enableConsoleLog();
        }
    }

    /**
     * Does nothing once the last build found nothing to download, until a bind sets hasNewTask
     * again or the config has changed since that build.
     */
    public static void checkUpdate() {
        // The config is compared by reference, so any new config object triggers a check, even one
        // with unchanged content.
        if (hasNewTask || ConfigInfoUtil.instance().getConfig() != mBuiltConfig) {
            checkUpdate(false);
        }
    }

    public static void checkUpdate(boolean wifi) {
        long delta = System.currentTimeMillis() - mLastUpdateTime;
        LogUtils.d(TAG, "check update onlyWifi: " + wifi + ", delta: " + delta);
        // Example: the last check was at t=0 and this call comes at t=30000 ms. The delta of 30000
        // is under the interval, so checkUpdateDelayed posts a retry 30000 ms later.
        if (delta >= CHECK_UPDATE_INTERVAL) {
            // Callbacks refresh mLastUpdateTime, so reaching here after an earlier check means no
            // task has reported for a full interval. Those tasks are cancelled before rebuilding.
            if (mLastUpdateTime > 0) {
                LogUtils.d(TAG, "check update cancel all download task, because download task timeout and pending");
                try {
                    OkDownload.with().downloadDispatcher().cancelAll();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }

            // Stamped before dispatch, so repeated calls inside the window are deferred rather
            // than starting overlapping builds.
            mLastUpdateTime = System.currentTimeMillis();
            if (NetworkUtils.getInstance().isNetworkAvailable()
                    && (!wifi || NetworkUtils.getInstance().isWifiAvailable())) {
                // The build reads files and computes md5 hashes, so it runs on the executor, not
                // the caller's thread.
                executorService.execute(GiftResSync::buildDownloadTask);
            } else {
                LogUtils.d(TAG, "check update failed when network is not available or storage space is not enough");
            }
        } else {
            checkUpdateDelayed();
        }
    }

    public static void buildDownloadTask() {
        LogUtils.d(TAG, "build download task start");
        ConfigResponse response = ConfigInfoUtil.instance().getConfig();
        // Pruning later reads allGiftDataMap's key set, so a config without it cannot be built
        // from.
        if (response == null || response.allGiftDataMap == null) {
            LogUtils.d(TAG, "build download task failed: mConfigCache is null");
            return;
        }

        if (buildingTask) {
            return;
        }

        // hasNewTask is cleared here so that afterwards it tells whether this build bound
        // anything.
        synchronized (GiftResSync.class) {
            buildingTask = true;
            hasNewTask = false;
            mBuiltConfig = response;
        }

        // First build only: fixes the temp directory, decides once whether live resources are
        // wanted, and prunes stale cache entries.
        if (mDownloadPathFile == null) {
            mDownloadPathFile = new File(CachePath.getDownloadTempPath());
            mDownloadLiveGiftRes = isDownloadLiveGiftResRequired();
            deleteOverdueFiles(response);
        }

        DownloadContext.QueueSet queueSet = new DownloadContext.QueueSet()
                .setParentPathFile(mDownloadPathFile);
        DownloadContext.Builder builder = queueSet.commit();
        // Full mode binds all gifts, anime effects (per-kind keys), express effects and enter
        // animations. The reduced mode binds only the video and one-gift lists, all under giftId_.
        if (mDownloadLiveGiftRes) {
            downloadAllGiftRes(builder, response.allGiftDataMap);
            downloadGiftListRes(builder, response.animeEffects, null);
            downloadGiftListRes(builder, response.expressEffects, "express_");
            downloadEnterAnimRes(builder);
        } else {
            downloadGiftListRes(builder, ConfigInfoUtil.instance().mVideoGiftData, "giftId_");
            downloadGiftListRes(builder, ConfigInfoUtil.instance().mOneGiftData, "giftId_");
        }

        if (hasNewTask) {
            final DownloadContext context = builder.build();
            // Start, connect, progress and completion callbacks all refresh mLastUpdateTime, so
            // checkUpdate does not cancel downloads that are still making progress.
            context.startOnParallel(new DownloadListener3() {
                @Override
                public void retry(DownloadTask task, ResumeFailedCause cause) {
                    LogUtils.d(TAG, "retry " + task.getTag() + " -> " + task.getUrl() + " " + cause.name());
                }

                @Override
                public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                    LogUtils.d(TAG, "connected " + task.getTag() + " -> " + task.getUrl() + " " + currentOffset + "/" + totalLength + "(" + blockCount + ")");
                    mLastUpdateTime = System.currentTimeMillis();
                }

                @Override
                public void progress(DownloadTask task, long currentOffset, long totalLength) {
                    LogUtils.d(TAG, "progress " + task.getTag() + " -> " + task.getUrl() + " " + currentOffset + "/" + totalLength);
                    mLastUpdateTime = System.currentTimeMillis();
                }

                @Override
                protected void started(DownloadTask task) {
                    LogUtils.d(TAG, "started " + task.getTag() + " -> " + task.getUrl());
                    mLastUpdateTime = System.currentTimeMillis();
                }

                @Override
                protected void completed(DownloadTask task) {
                    LogUtils.d(TAG, "completed " + task.getTag() + " -> " + task.getUrl());
                    mLastUpdateTime = System.currentTimeMillis();
                    handleTaskWhenComplete(task);
                }

                @Override
                protected void canceled(DownloadTask task) {
                    LogUtils.d(TAG, "canceled " + task.getTag() + " -> " + task.getUrl());
                    // Clears the downloading mark so a later build can bind this resource again.
                    handleTaskWhenErrorOrCanceled(task);
                }

                @Override
                protected void error(DownloadTask task, Exception e) {
                    LogUtils.d(TAG, "error " + task.getTag() + " -> " + task.getUrl() + ", error: " + e);
                    handleTaskWhenErrorOrCanceled(task);
                    // A failed task is retried through a later scheduled check.
                    checkUpdateDelayed();
                }

                @Override
                protected void warn(DownloadTask task) {
                    LogUtils.d(TAG, "warn " + task.getTag() + " -> " + task.getUrl());
                }
            });
            // Schedules a follow-up check, so tasks that fail or stall are picked up by a later
            // build.
            checkUpdateDelayed();
        } else {
            LogUtils.d(TAG, "without new task");
            // Nothing left to fetch, so any pending scheduled check is dropped.
            AppUtils.getInstance().getHandler().removeCallbacks(mCheckUpdateRunnable);
        }

        // The early returns above leave this flag as it was; only a build that set it resets it
        // here.
        buildingTask = false;
    }

    /**
     * Removing the md5 from the downloading set lets isGiftResDownloaded report the resource as
     * missing again.
     */
    private static void handleTaskWhenErrorOrCanceled(DownloadTask task) {
        Object object = task.getTag();
        if (object != null && object instanceof GiftResTag) {
            GiftResTag giftResTag = (GiftResTag) object;
            GiftResHelper.instance().removeDownloadingGiftRes(giftResTag.md5);
        }
    }

    private static void handleTaskWhenComplete(DownloadTask task) {
        // Moved off the download callback thread, because md5 hashing, unzipping and copying are
        // slow file work.
        executorService.execute(() -> {
            final File file = task.getFile();
            if (file == null || !file.exists()) {
                return;
            }

            Object object = task.getTag();
            if (object == null || !(object instanceof GiftResTag)) {
                return;
            }

            GiftResTag giftResTag = (GiftResTag) object;
            String giftId = giftResTag.giftId;
            String extension = giftResTag.extension;
            String md5 = giftResTag.md5;
            String key = giftResTag.key;
            // Example: key giftId_ with id 12 gives CachePath.getGiftPath() + "12".
            String path = getPathByKey(key) + giftId;
            // The extension comes from the URL text after its last dot, as computed in
            // bindDownloadTask.
            if (extension.equals("zip")) {
                File dirFile = new File(path);
                // An older unpacked copy is removed first, so stale frames never mix with the new
                // ones.
                if (dirFile.exists()) {
                    FileUtils.deleteDir(path, true);
                }
                dirFile.mkdirs();

                String unZipPath = file.getAbsolutePath();
                // The archive's md5 must equal the one from the config; otherwise both the archive
                // and the empty directory are removed.
                if (file.exists() && dirFile.exists() && md5.equals(Md5Utils.getMd5ByFile(file, true))) {
                    try {
                        // After unpacking: delete the archive, scramble files unless the device is
                        // low-spec, then record the path and notify.
                        CompressUtils.unZipFile(unZipPath, path, () -> {
                            FileUtils.deleteFileIfExist(unZipPath);
                            if (!AppUtils.getInstance().isLowSpecificationDevice()) {
                                encrypt(path);
                            }

                            GiftResHelper.instance().setGiftResDownloaded(md5, key, giftId, path);
                            notifyGiftResSyncCompleted(giftId);
                        });
                    } catch (Throwable e) {
                        LogUtils.e(TAG, "unZipFile error " + task.getTag() + " -> " + task.getUrl(), e);
                        FileUtils.deleteDir(path, true);
                    }
                } else {
                    FileUtils.deleteDir(path, true);
                    FileUtils.deleteFileIfExist(unZipPath);
                }
            } else {
                // Non-zip resources are stored as a single file at the path. isGiftResDownloaded
                // later checks that file's md5.
                File targetFile = new File(path);
                if (FileUtils.copyfile(file, targetFile, true)) {
                    GiftResHelper.instance().setGiftResDownloaded(md5, key, giftId, path);
                    notifyGiftResSyncCompleted(giftId);
                }

                // The temp download is deleted whether or not the copy succeeded.
                FileUtils.deleteFileIfExist(file.getAbsolutePath());
            }
        });
    }

    /**
     * The TreeSet puts gift ids in ascending order before tasks are bound.
     */
    private static void downloadAllGiftRes(DownloadContext.Builder builder, Map<Long, GiftData> resourceMap) {
        if (resourceMap != null) {
            Set<Long> set = resourceMap.keySet();
            TreeSet<Long> keySet = new TreeSet<>(set);
            keySet.comparator();
            for (Long id : keySet) {
                downloadGiftRes(builder, resourceMap.get(id), null);
            }
        }
    }

    /**
     * A null key lets downloadGiftRes choose a key per animation kind; a given key is used for all
     * of them.
     */
    private static void downloadGiftListRes(DownloadContext.Builder builder, Collection<GiftData> resourceList, String key) {
        if (resourceList != null && !resourceList.isEmpty()) {
            for (GiftData giftData : resourceList) {
                downloadGiftRes(builder, giftData, key);
            }
        }
    }

    /**
     * An alpha video (gv2 with a zip URL) takes precedence. Otherwise the first entry of each of
     * ga, gb and gc is bound.
     */
    private static void downloadGiftRes(DownloadContext.Builder builder, GiftData gift, String key) {
        if (gift == null) {
            return;
        }

        long giftId = gift.getId();
        if (gift.gv2 != null && !TextUtils.isEmpty(gift.gv2.zipUrl)) {
            downloadFrameAnimationData(builder, key == null ? "alphaVideoId_" : key, giftId, gift.gv2);
        } else {
            if (gift.ga != null && gift.ga.length > 0) {
                downloadFrameAnimationData(builder, key == null ? "giftId_" : key, giftId, gift.ga[0]);
            }

            if (gift.gb != null && gift.gb.length > 0) {
                downloadFrameAnimationData(builder, key == null ? "giftId_" : key, giftId, gift.gb[0]);
            }

            if (gift.gc != null && gift.gc.length > 0) {
                downloadFrameAnimationData(builder, key == null ? "combo_" : key, giftId, gift.gc[0]);
            }
        }
    }

    /**
     * The delay equals the time since the last stamp, clamped so anything over 60000 ms or under
     * 5000 ms becomes 5000. Example: 2000 ms elapsed gives 5000; 45000 elapsed gives 45000.
     */
    private static void checkUpdateDelayed() {
        long delayMillis = System.currentTimeMillis() - mLastUpdateTime;
        if (delayMillis > CHECK_UPDATE_INTERVAL || delayMillis < 5000) {
            delayMillis = 5000;
        }

        LogUtils.d(TAG, "check update with delay " + delayMillis);
        // Removing first keeps at most one scheduled check pending on the handler.
        AppUtils.getInstance().getHandler().removeCallbacks(mCheckUpdateRunnable);
        AppUtils.getInstance().getHandler().postDelayed(mCheckUpdateRunnable, delayMillis);
    }

    /**
     * Non-special apps always want live resources. A special app wants them if the audio-list
     * preference is set or the saved tab order JSON array contains "live". Empty or unparsable
     * order means no.
     */
    private static boolean isDownloadLiveGiftResRequired() {
        if (AppUtils.getInstance().isSpecialApp()) {
            if (PrefKeys.INSTANCE.getLaunchAudioListShowOfBoolean()) {
                return true;
            }

            String launchTabOrder = PrefKeys.INSTANCE.getLaunchTabOrder();
            if (TextUtils.isEmpty(launchTabOrder)) {
                return false;
            }

            try {
                JSONArray jsonArray = new JSONArray(launchTabOrder);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String value = jsonArray.optString(i);
                    if (TextUtils.equals(value, "live")) {
                        return true;
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }

            return false;
        }

        return true;
    }

    /**
     * Goes through checkUpdate(false), so a scheduled run still obeys the interval check.
     */
    private static final Runnable mCheckUpdateRunnable = () -> checkUpdate(false);

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void encrypt(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null) {
                return;
            }

            for (File f : listFiles) {
                if (f.getAbsolutePath().endsWith(".ecp")) {
                    continue;
                }

                try {
                    byte[] buf = FileUtils.fileToBytes(f.getAbsolutePath());
                    if (buf == null) {
                        continue;
                    }

                    encrypt(buf);
                    String fileName = f.getAbsolutePath();
                    if (fileName.endsWith(".png")) {
                        fileName = fileName.substring(0, fileName.length() - 4);
                    }
                    File encryptFile = new File(fileName + ".ecp");
                    f.delete();

                    try (FileOutputStream os = new FileOutputStream(encryptFile)) {
                        os.write(buf);
                        os.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // XORs the first 100 bytes with their index
    private static void encrypt(byte[] buf) {
        // XOR with the same index is its own inverse, so applying this again restores the bytes.
        // Example: byte 5 at index 3 becomes 6, and 6 becomes 5 again.
        for (int i = 0; i < 100; i++) {
            buf[i] = (byte) (buf[i] ^ i);
        }
    }

    public static void downloadFrameAnimationData(DownloadContext.Builder builder, String key, long giftId, FrameAnimationData frameAnimation) {
        // frameAnimation must be non-null; its zip URL and md5 are passed through unchanged.
        bindDownloadTask(builder, key, giftId, frameAnimation.zipUrl, frameAnimation.zipMd5);
    }

    public static void bindDownloadTask(DownloadContext.Builder builder, String key, Object giftId, String downloadUrl, String md5) {
        // Skips invalid URLs, .svga files, entries without an md5, and resources already on disk
        // or in flight.
        if (!UrlSwitcher.isValidUrl(downloadUrl)
                || downloadUrl.endsWith(".svga")
                || TextUtils.isEmpty(md5)
                || isGiftResDownloaded(md5, key, giftId)) {
            return;
        }

        if (!hasNewTask) {
            // Marks that this build has work, which buildDownloadTask reads after binding.
            hasNewTask = true;
        }

        int priority = getPriority(key, giftId);
        // Naming the temp file by md5 gives each distinct resource its own file in the temp
        // directory. One connection per task, and progress callbacks at most every 5000 ms.
        DownloadTask.Builder taskBuilder = new DownloadTask.Builder(downloadUrl, mDownloadPathFile)
                .setPriority(priority)
                .setConnectionCount(1)
                .setMinIntervalMillisCallbackProcess(5000)
                .setFilename(md5);

        int index = downloadUrl.lastIndexOf(".");
        // Example: ".../a.zip" gives "zip"; a URL with no dot gives "", which takes the copy path
        // on completion.
        String extension = index != -1 ? downloadUrl.substring(index + 1) : "";
        GiftResTag giftResTag = new GiftResTag(giftId, md5, key, extension);
        try {
            // The tag travels with the task and is all that completion handling uses to find the
            // id, md5, key and extension.
            builder.bind(taskBuilder).setTag(giftResTag);
        } catch (Exception e) {
            LogUtils.e(TAG, "bind download task error", e);
        }
    }

    public static void downloadEnterAnimRes(DownloadContext.Builder builder) {
        Map<Long, EnterAnim> enterAnimMap = ConfigInfoUtil.instance().getEnterAnimMap();
        if (enterAnimMap != null) {
            for (Long key : enterAnimMap.keySet()) {
                EnterAnim enterAnim = enterAnimMap.get(key);
                if (enterAnim != null) {
                    // Enter animations are keyed by their map key with the enter_ prefix, using
                    // the video URL and md5.
                    bindDownloadTask(builder, "enter_", key, enterAnim.videoName, enterAnim.videoMd5);
                }
            }
        }
    }

    /**
     * First asks GiftResHelper, then checks disk. A non-empty directory (an unpacked zip) counts
     * as present without an md5 check. A single file must match the md5, and a mismatching file is
     * deleted. Found resources are recorded; otherwise the result is whether the md5 is
     * downloading right now, so in-flight work is not bound twice.
     */
    public static boolean isGiftResDownloaded(String md5, String key, Object giftId) {
        boolean downloaded = GiftResHelper.instance().isGiftResDownloaded(md5, key, giftId);
        if (downloaded) {
            return true;
        }

        // An unrecognised key gives an empty base, so the path is just the id relative to the
        // working directory.
        String path = getPathByKey(key);
        File file = new File(path + giftId);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            downloaded = files != null && files.length > 0;
        } else {
            downloaded = file.exists() && file.length() > 0;
            if (downloaded) {
                String fileMd5 = Md5Utils.getMd5ByFile(file, true);
                downloaded = TextUtils.equals(md5, fileMd5);
                if (!downloaded) {
                    LogUtils.d(TAG, "res updated, local file md5 " + fileMd5 + " not equals remote file md5 " + md5 + ", delete " + file.delete() + " and re-download " + key + giftId);
                }
            }
        }

        if (downloaded) {
            GiftResHelper.instance().setGiftResDownloaded(md5, key, giftId, file.getAbsolutePath());
        } else {
            downloaded = GiftResHelper.instance().isGiftResDownloading(md5);
            LogUtils.d(TAG, "check " + key + giftId + "#" + md5
                    + " is not download in " + file.getPath() + ", and download status " + downloaded);
        }

        return downloaded;
    }

    /**
     * Maps each key prefix to its cache directory; an unknown prefix yields "".
     */
    private static String getPathByKey(String key) {
        return key.equals("alphaVideoId_")
                ? CachePath.getAlphaVideoPath()
                : key.equals("videoAlphaVideoId_")
                ? CachePath.getVideoAlphaVideoPath()
                : key.equals("giftId_")
                ? CachePath.getGiftPath()
                : key.equals("videoGiftId_")
                ? CachePath.getVideoGiftPath()
                : key.equals("marketId_")
                ? CachePath.getMarketPath()
                : key.equals("enter_")
                ? CachePath.getEnterPath()
                : key.equals("scene_")
                ? CachePath.getScenePath()
                : key.equals("combo_")
                ? CachePath.getComboPath()
                : key.equals("express_")
                ? CachePath.getExpressPath()
                : "";
    }

    /**
     * Example: giftId_ with a Long id found in a gift category gives 10, otherwise 5. marketId_ or
     * enter_ gives 9, scene_ 8, combo_ 7, express_ 6, anything else 0.
     */
    private static int getPriority(String keyPrefix, Object resourceId) {
        return (keyPrefix.equals("alphaVideoId_") || keyPrefix.equals("giftId_"))
                ? resourceId instanceof Long
                && GiftResSync.isInGiftBox((long) resourceId)
                ? 10
                : 5
                : (keyPrefix.equals("marketId_") || keyPrefix.equals("enter_"))
                ? 9
                : keyPrefix.equals("scene_")
                ? 8
                : keyPrefix.equals("combo_")
                ? 7
                : keyPrefix.equals("express_")
                ? 6
                : 0;
    }

    /**
     * Searches the regular gift categories first, then the audio ones; null lists or categories
     * are skipped.
     */
    public static boolean isInGiftBox(long giftId) {
        List<GiftCategory> list = ConfigInfoUtil.instance().getGiftCategories();
        if (list != null && !list.isEmpty()) {
            for (GiftCategory category : list) {
                if (category != null && category.giftIds != null && category.giftIds.contains(giftId)) {
                    return true;
                }
            }
        }

        List<GiftCategory> audioList = ConfigInfoUtil.instance().getAudioGiftCategories();
        if (audioList != null && !audioList.isEmpty()) {
            for (GiftCategory category : audioList) {
                if (category != null && category.giftIds != null && category.giftIds.contains(giftId)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void setGiftResSyncListener(GiftResSyncListener listener) {
        // Only one listener is kept; the old reference is cleared before the new one replaces it.
        if (mGiftResSyncListener != null) {
            mGiftResSyncListener.clear();
        }
        mGiftResSyncListener = new SoftReference<>(listener);
    }

    /**
     * Runs on whatever thread finishes completion handling, so the listener must not assume the
     * main thread.
     */
    private static void notifyGiftResSyncCompleted(String key) {
        if (mGiftResSyncListener != null) {
            GiftResSyncListener listener = mGiftResSyncListener.get();
            if (listener != null) {
                listener.onGiftResSyncCompleted(key);
            }
        }
    }

    /**
     * Legacy and temp directories are wiped, along with the video gift caches. Gift, alpha video
     * and combo entries survive only if their id is an anime effect or a known gift. Express
     * entries survive only for express effect ids. Enter entries are pruned by scene animation
     * keys, and the market and scene directories are removed entirely.
     */
    private static void deleteOverdueFiles(ConfigResponse response) {
        FileUtils.deleteDir(CachePath.getRootPath() + "/Image/Default", true);
        FileUtils.deleteDir(CachePath.getDownloadTempPath(), false);
        FileUtils.deleteDir(CachePath.getVideoGiftPath(), false);
        FileUtils.deleteDir(CachePath.getVideoAlphaVideoPath(), false);

        // getIdSets returns a fresh set, so adding gift ids here leaves the config untouched.
        Set<Long> animeList = getIdSets(response.animeEffects);
        animeList.addAll(response.allGiftDataMap.keySet());
        deleteOverdueFiles(CachePath.getGiftPath(), animeList);
        deleteOverdueFiles(CachePath.getAlphaVideoPath(), animeList);
        deleteOverdueFiles(CachePath.getComboPath(), animeList);

        Set<Long> expressList = getIdSets(response.expressEffects);
        deleteOverdueFiles(CachePath.getExpressPath(), expressList);

        if (response.newSceneAnimMap != null) {
            deleteOverdueFiles(CachePath.getEnterPath(), response.newSceneAnimMap.keySet());
        }

        FileUtils.deleteDir(CachePath.getMarketPath());
        FileUtils.deleteDir(CachePath.getScenePath());
    }

    /**
     * Null lists and null entries are tolerated, giving an empty or partial set of ids.
     */
    private static Set<Long> getIdSets(List<GiftData> list) {
        Set<Long> sets = new TreeSet<>();
        if (list != null) {
            for (GiftData giftData : list) {
                if (giftData != null) {
                    sets.add(giftData.getId());
                }
            }
        }

        return sets;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static void deleteOverdueFiles(String path, Set<Long> keys) {
        LogUtils.d(TAG, "check overdue files " + path + " not in " + keys);
        try {
            File file = new File(path);
            if (file.exists()) {
                String[] files = file.list();
                if (files != null) {
                    for (String f : files) {
                        if (!TextUtils.isEmpty(f) && TextUtils.isDigitsOnly(f)) {
                            long key = Long.parseLong(f);
                            if (!keys.contains(key)) {
                                String filePath = path + key;
                                if (new File(filePath).exists()) {
                                    FileUtils.deleteDir(filePath, true);
                                    LogUtils.d(TAG, "delete overdue files " + filePath);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public interface GiftResSyncListener {
        /**
         * Receives the downloaded resource's id as text.
         */
        void onGiftResSyncCompleted(String giftId);
    }
}

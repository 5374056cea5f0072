/*
 * Shows face stickers from live-room messages one at a time on the push activity's renderer, and
 * downloads and unzips any bundle that is not yet cached. applySticker either shows a message at
 * once or, while another sticker holds the slot, queues it. handleSticker applies a cached bundle
 * and posts mRetrieveNextMessageRunnable after the bundle's time; otherwise it downloads the
 * bundle under a 5 s timeout and calls applySticker again once it is unzipped.
 * retrieveFirstMessage then takes queued gift stickers first, the held PK punishment sticker next,
 * and otherwise restores the anchor's own sticker. These paths and the posted runnables share all
 * the fields, and clear() resets them.
 */
package qsbk.app.live.utils;

import com.liulishuo.okdownload.DownloadTask;

import java.util.ArrayList;

import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.CachePath;
import qsbk.app.core.utils.CompressUtils;
import qsbk.app.core.utils.DownloadHelper;
import qsbk.app.core.utils.FileUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.live.byteDance.EffectNode;
import qsbk.app.live.model.LiveBundleData;
import qsbk.app.live.model.LiveFacePictureMessage;
import qsbk.app.live.ui.LivePushActivity;

final public class StickerHelper {
    private final LivePushActivity activity;
    /**
     * True when a new message may be shown at once; false while a gift sticker is showing or
     * downloading, and applySticker then queues instead.
     */
    private volatile boolean isAvailable;
    /**
     * Set by handleSticker to whether the sticker it just applied is a PK punishment one; the
     * next-message runnable reads it to drop the punishment message once it has been shown.
     */
    private boolean isShowingPkPunishPic;
    /**
     * FIFO queue of stickers waiting for the slot; cancelCurrentTask also appends the message of a
     * cancelled download so it is retried.
     */
    private final ArrayList<LiveFacePictureMessage> mGiftStickerList = new ArrayList<>();
    /**
     * Latest PK punishment message, kept until it has been shown, clearPkPunishMessage runs or
     * clear() runs; retrieveFirstMessage replays it when no gift sticker is waiting.
     */
    private LiveFacePictureMessage mPkPunishMessage;
    /**
     * Download in progress for an uncached bundle, or null; its tag is the message being fetched.
     */
    private DownloadTask mCurrentDownloadTask;
    private final DownloadHelper fileDownloadHelper;
    /**
     * Fires 5 s after a download starts unless the download's success or failure removes it
     * first. Cancelling re-queues the stalled message, so it is retried later instead of lost.
     */
    private final Runnable mDownloadTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            //下载超时，取消下载任务，重新取下一个礼物贴纸
            cancelCurrentTask();
            setAvailable(true);
            retrieveFirstMessage();
        }
    };
    /**
     * Posted after a sticker's bundle time or after a failed download or unzip. Clearing the
     * punishment state first stops retrieveFirstMessage from replaying a punishment sticker that
     * has already run.
     */
    private final Runnable mRetrieveNextMessageRunnable = new Runnable() {
        @Override
        public void run() {
            //先校验和重置pk惩罚贴纸
            if (isShowingPkPunishPic) {
                isShowingPkPunishPic = false;
                mPkPunishMessage = null;
            }
            //下一个礼物贴纸/主播贴纸
            setAvailable(true);
            retrieveFirstMessage();
        }
    };

    public StickerHelper(LivePushActivity activity) {
        this.activity = activity;
        setAvailable(true);
        fileDownloadHelper = new DownloadHelper();
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    /**
     * Entry point for every sticker message. A punishment message is stored even when it must
     * wait, so it survives until replayed. Showing a punishment sticker leaves the slot open, so a
     * gift sticker that arrives during it is shown at once rather than queued. A gift sticker
     * closes the slot until a runnable reopens it.
     */
    public final void applySticker(LiveFacePictureMessage message) {
        final boolean isPkPunishPic = message.isPkPunishPic();
        if (isPkPunishPic) {
            mPkPunishMessage = message;
        }

        if (isAvailable()) {
            setAvailable(isPkPunishPic);
            //实时更新贴纸资源，确保能播放到
            if (isPkPunishPic) {
                // Before showing, the message's stick id, URL, md5 and name are overwritten from
                // the first current punishment item; with no items the message is handled
                // unchanged.
                StickerDataManager.getInstance().getPunishItems(entities -> {
                    LiveBundleData data = (entities == null || entities.isEmpty()) ? null : entities.get(0);
                    if (data != null) {
                        message.content.stickId = data.stickId;
                        message.content.downloadUrl = data.downloadUrl;
                        message.content.md5 = data.md5;
                        message.content.name = data.name;
                    }
                    handleSticker(message);
                });
            } else
                handleSticker((message));
        } else {
            mGiftStickerList.add(message);
        }
    }

    private void handleSticker(LiveFacePictureMessage message) {
        String bundlePath = getFacePicBundlePathByName(message);
        if (FileUtils.isFileExist(bundlePath)) {
            if (null != activity) {
                // The effect runs for the message's bundle time, after which the runnable reopens
                // the slot and pulls the next message.
                activity.mRenderPresenter.setEffect(new EffectNode(6, bundlePath));
                activity.postDelayed(mRetrieveNextMessageRunnable, message.getBundleTime());
            }
            isShowingPkPunishPic = message.isPkPunishPic();
        } else {
            // The download goes to a temp file named by the bundle md5. Any leftover from an
            // earlier attempt is removed first, and a running download is cancelled, which
            // re-queues its message.
            String tempBundlePath = CachePath.getDownloadTempPath() + message.getBundleMd5();
            FileUtils.deleteFileIfExist(tempBundlePath);
            cancelCurrentTask();
            mCurrentDownloadTask = fileDownloadHelper.download(new qsbk.app.core.utils.DownloadTask(message.getBundlePath(), message, tempBundlePath));
            fileDownloadHelper.setDownLoadListener(new DownloadHelper.DownLoadListener() {
                @Override
                public void onDownloadStart(Object tag) {
                }

                @Override
                public void onDownloadProgress(Object tag, int currentOffset) {
                }

                @Override
                public void onDownloadSuccess(Object tag) {
                    if (null != activity && tag instanceof LiveFacePictureMessage) {
                        activity.removeDelayed(mDownloadTimeOutRunnable);
                        try {
                            // Unzips into the bundle's id directory. Once that is done,
                            // applySticker runs again with the slot open, finds the extracted file
                            // and shows it through the cached branch.
                            CompressUtils.unZipFile(tempBundlePath, getFacePicBundlePath(message), () -> {
                                LogUtils.d("ByteDanceRenderPresenter", "onDownLoadSuccess unzip finished " + tag);
                                FileUtils.deleteFileIfExist(tempBundlePath);
                                mCurrentDownloadTask = null;

                                //应用下载完成的贴纸
                                setAvailable(true);
                                LiveFacePictureMessage unzipMessage = (LiveFacePictureMessage) tag;
                                applySticker(unzipMessage);
                            });
                        } catch (Throwable e) {
                            LogUtils.e("ByteDanceRenderPresenter", "onDownLoadSuccess unzip error" + tag, e);
                            QbStatService.onEvent("face pic unzip fail", LogUtils.getFormattedStackTrace(e));
                            mCurrentDownloadTask = null;
                            // On unzip failure the message is dropped and the queue moves on; the
                            // runnable reopens the slot.
                            activity.postDelayed(mRetrieveNextMessageRunnable);
                        }
                    }
                }

                @Override
                public void onDownloadError(Object tag, Throwable e) {
                    if (null != activity) {
                        activity.removeDelayed(mDownloadTimeOutRunnable);
                        mCurrentDownloadTask = null;
                        QbStatService.onEvent("face pic download fail", LogUtils.getFormattedStackTrace(e));
                        // A failed download likewise drops its message and advances, unlike the
                        // timeout, which re-queues it.
                        activity.postDelayed(mRetrieveNextMessageRunnable);
                    }
                }

                @Override
                public void onDownloadCanceled(Object tag) {
                    if (null != activity) {
                        QbStatService.onEvent("face pic download canceled", tag);
                    }
                }
            });
            // If neither success nor error removes this within 5000 ms, the timeout cancels the
            // download and re-queues its message.
            activity.postDelayed(mDownloadTimeOutRunnable, 5000L);
        }
    }

    /**
     * Re-queues the cancelled download's message at the tail before cancelling, so a download that
     * is replaced by a newer one or times out is not lost.
     */
    private void cancelCurrentTask() {
        if (null != mCurrentDownloadTask) {
            Object obj = mCurrentDownloadTask.getTag();
            if (obj instanceof LiveFacePictureMessage)
                mGiftStickerList.add((LiveFacePictureMessage) obj);
            mCurrentDownloadTask.cancel();
            mCurrentDownloadTask = null;
        }
    }

    /**
     * Picks what to show next: the oldest queued gift sticker, else the held punishment sticker,
     * else the anchor's own sticker. The chosen message goes through applySticker with whatever
     * availability the caller left, which the runnables have just set to open.
     */
    public void retrieveFirstMessage() {
        if (!mGiftStickerList.isEmpty()) {
            LiveFacePictureMessage message = mGiftStickerList.remove(0);
            LogUtils.d("ByteDanceRenderPresenter", "[retrieveFirstMessage]还有礼物贴纸，取下一个礼物贴纸：" + message.getBundleName());
            applySticker(message);
        } else if (mPkPunishMessage != null) {
            LogUtils.i("ByteDanceRenderPresenter", "[retrieveFirstMessage]没有礼物贴纸&有PK贴纸，应用PK贴纸：" + mPkPunishMessage.getBundleName());
            applySticker(mPkPunishMessage);
        } else {
            LogUtils.w("ByteDanceRenderPresenter", "[retrieveFirstMessage]没有礼物贴纸&没有PK惩罚贴纸，恢复主播原有贴纸(如果有的话)");
            activity.mRenderPresenter.recoverSticker();
        }
    }

    public boolean selectPicWhenPunishing() {
        return mPkPunishMessage != null;
    }

    /**
     * Drops the held punishment message so retrieveFirstMessage will not replay it; the slot is
     * reopened only when a punishment sticker was on screen.
     */
    public void clearPkPunishMessage() {
        mPkPunishMessage = null;
        if (isShowingPkPunishPic) {
            isShowingPkPunishPic = false;
            setAvailable(true);
        }
        LogUtils.w("ByteDanceRenderPresenter", "[clearPkPunishMessage]清除PK惩罚贴纸，isShowingPkPunishPic=" + isShowingPkPunishPic);
    }

    private String getFacePicBundlePath(final LiveFacePictureMessage message) {
        // The bundle directory is the beauty bundle root plus the bundle id and a trailing slash;
        // a null message yields an empty string.
        return message == null ? "" : CachePath.getBeautyBundlePath() + message.getBundleId() + "/";
    }

    private String getFacePicBundlePathByName(LiveFacePictureMessage message) {
        return getFacePicBundlePath(message) + message.getResourceName();
    }

    /**
     * Cancelling before emptying the queue matters: cancelCurrentTask re-queues the download's
     * message, and the following clear discards it too. Both runnables are removed so that nothing
     * reopens the slot or pulls a message afterwards.
     */
    public void clear() {
        cancelCurrentTask();
        mGiftStickerList.clear();
        if (null != activity) {
            activity.removeDelayed(mDownloadTimeOutRunnable);
            activity.removeDelayed(mRetrieveNextMessageRunnable);
        }
        isShowingPkPunishPic = false;
        setAvailable(true);

        if (mPkPunishMessage != null)
            mPkPunishMessage = null;
    }
}

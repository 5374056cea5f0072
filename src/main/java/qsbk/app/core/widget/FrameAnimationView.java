/*
 * Plays a frame-by-frame animation by decoding image files one at a time and showing each as the
 * bitmap of a Fresco drawee view. Frames are listed from an assets folder or a directory path. A
 * worker thread takes messages from a blocking queue: READY lists the frames, START resets the
 * index, RUNNING shows a frame and schedules the next, STOP and END halt, and RELEASE ends the
 * thread. Each RUNNING step posts the last decoded bitmap to the UI thread through mHandler,
 * starts a decode of the next frame on the shared executor, then sleeps for the frame interval.
 * play() must run before any frames appear, and release() on detach tears the queue down.
 */
package qsbk.app.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.PriorityThreadFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.FileUtils;
import qsbk.app.core.utils.ImageUtils;
import qsbk.app.core.utils.LogUtils;

/**
 * 帧动画通用控件
 * <p/>
 * 设置enableCache之后，fillAfter为false会自动recycle，为true不会回收
 */
public class FrameAnimationView extends SimpleDraweeView {
    private static final String TAG = "FrameAnimationView";
    /**
     * Shared by every instance. It runs each view's message-loop thread and each frame decode, so
     * one view's decodes can run alongside another view's loop.
     */
    private static final ExecutorService sExecutorService = Executors.newCachedThreadPool(new PriorityThreadFactory(
            -2, "FrameAnimExecutor", true));
    /**
     * 所有的帧
     */
    private final ArrayList<String> mFrames = new ArrayList<>();
    /**
     * 当前帧索引
     */
    private int mIdx = 0;
    /**
     * 换帧频率，单位毫秒
     */
    private long mFreq = 40;
    /**
     * 是否循环播放
     */
    private boolean mLoop = false;
    /**
     * 循环时，每轮之间的间隔，单位毫秒
     */
    private int mLoopDelay = 0;
    /**
     * 循环时，循环播放循环次数
     */
    private int mLoopCount = 0;
    /**
     * 循环时，动画播放最大循环次数
     */
    private int mMaxLoopCount = 120;
    /**
     * 是否对帧进行缓存，会占用加载界面内存
     */
    private boolean mEnableCache = false;
    /**
     * 消息循环线程是否正在运行
     */
    private volatile boolean mLoopingMessages = false;
    /**
     * 帧动画播放方式
     */
    private TYPE mFrameAnimateType = TYPE.ASSETS;
    /**
     * 最后播放时间
     */
    private long mLastTime = System.currentTimeMillis();
    /**
     * 动画正在播放
     */
    private volatile boolean mPlaying = false;
    /**
     * 动画播放开始
     */
    private volatile boolean mStarted = false;
    /**
     * 播放完成后保持播放结束的帧在界面上。默认为false。
     * 注意：当enableCache的时候，设置为false时会回收bitmap，设置为true时不会回收bitmap，可能导致内存的问题
     */
    private boolean mFillAfter = false;
    /**
     * Holds the most recent decoded frame. A decode thread writes it, the UI thread displays it,
     * and later decodes reuse it as inBitmap.
     */
    private Bitmap mNextBitmap;
    private String mFileDirPath;
    private AnimationListener mAnimationListener;
    private BitmapFactory.Options mOptions;
    /**
     * When false, focus changes no longer start or stop playback. disableChangedByWindowFocus()
     * clears it.
     */
    private boolean mChangedByWindowFocus = true;
    /**
     * Created lazily by play(). release() sets it to null so the running loop thread, which holds
     * its own reference, can tell it has been released.
     */
    private LinkedBlockingQueue<MESSAGE_TYPE> mMessageQueue;
    /**
     * Created in the constructor, so it is bound to the constructing thread's Looper. All bitmap
     * and listener work is posted through it.
     */
    private Handler mHandler;
    /**
     * Written by decode threads and reset after each full pass, once the average is logged.
     */
    private int mTotalDecodeTime = 0;//加载帧的总和时间


    public FrameAnimationView(Context context) {
        super(context);
        mHandler = new Handler();
    }

    public FrameAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler();
    }

    public FrameAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d(TAG, "onAttachedToWindow() called");
    }

    /**
     * Turning looping on also turns caching on, so frames are decoded once and reused on later
     * passes.
     */
    public void loop(boolean loop) {
        if (loop) {
            mEnableCache = true;
        }
        this.mLoop = loop;
    }

    /**
     * Implies looping. The delay replaces the normal frame interval only for the pause before each
     * new pass.
     */
    public void loopDelay(int millSecond) {
        loop(true);
        this.mLoopDelay = millSecond;
    }

    /**
     * Passes are counted in handleRunningMessage. With the default of 120, the 121st time the last
     * frame is reached enqueues STOP.
     */
    public void setLoopCount(int maxLoopCount) {
        this.mMaxLoopCount = maxLoopCount;
    }

    public void enableCache(boolean enable) {
        this.mEnableCache = enable;
    }

    /**
     * 从asset文件夹下面读取
     *
     * @param filePath 文件的路径
     */
    public void setFramesInAssets(String filePath) {
        // Clearing the list makes the next READY message list the folder again.
        mFrames.clear();
        mFrameAnimateType = TYPE.ASSETS;
        this.mFileDirPath = filePath;
    }

    /**
     * Marks the animation as started without queueing anything. Visibility and focus callbacks
     * then call play() when the view becomes visible or focused.
     */
    public void start() {
        mStarted = true;
    }

    public void setFreq(int millSecond) {
        mFreq = millSecond;
    }

    /**
     * Restarts from the first frame. It reuses or creates the queue, ensures a loop thread is
     * running, then enqueues STOP, READY and START in that order.
     */
    public synchronized void play() {
        mStarted = true;
        LogUtils.d(TAG, "play: looping = " + mLoopingMessages);
        // Clearing an existing queue drops pending RUNNING messages, so a previous run stops
        // advancing.
        if (mMessageQueue == null) {
            mMessageQueue = new LinkedBlockingQueue<>();
        } else {
            mMessageQueue.clear();
        }
        if (!mLoopingMessages) {
            loopMessages();
        }

        // The STOP queued ahead of READY sets mPlaying false before the new run begins.
        stop();
        mNextBitmap = null;
        // Drops frame updates and onEnd callbacks still waiting from the previous run, so they
        // cannot land after the restart.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mMessageQueue.add(MESSAGE_TYPE.MESSAGE_READY);
        mMessageQueue.add(MESSAGE_TYPE.MESSAGE_START);
        mLastTime = System.currentTimeMillis();
        mLoopCount = 0;
    }

    private void loopMessages() {
        // The thread keeps this queue even if mMessageQueue is later replaced or set to null.
        final LinkedBlockingQueue<MESSAGE_TYPE> queue = mMessageQueue;
        startNewThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "loopMessages: start looping, queue size = " + queue.size());
                mLoopingMessages = true;
                while (mLoopingMessages) {
                    try {
                        MESSAGE_TYPE messageType = queue.take();
                        LogUtils.d(TAG, "loopMessages: messageType = " + messageType);
                        // After release() the field is null, so queue differs from it and the
                        // thread exits with break. The flag reset below runs only if RELEASE
                        // arrives on the current queue.
                        if (messageType == MESSAGE_TYPE.MESSAGE_RELEASE) {
                            if (queue != mMessageQueue) break;
                            mStarted = false;
                            mPlaying = false;
                            mLoopingMessages = false;
                        } else {
                            handleMessage(messageType);
                        }
                    } catch (Throwable e) {
                        handleError(e);
                    }
                }
            }
        });
    }

    private void handleMessage(MESSAGE_TYPE messageType) {
        switch (messageType) {
            // READY has no break and falls through into start handling, so READY and the following
            // START each run handleStartMessage.
            case MESSAGE_READY:
                handleMessageReady();
            case MESSAGE_START:
                handleStartMessage();
                break;
            case MESSAGE_RUNNING:
                handleRunningMessage();
                break;
            case MESSAGE_STOP:
                handleStopMessage();
                break;
            case MESSAGE_END:
                handleEndMessage();
                break;
        }
    }

    private void handleMessageReady() {
        try {
            // Frames are listed once: a non-empty list or an empty path skips listing.
            if (!mFrames.isEmpty() || TextUtils.isEmpty(mFileDirPath)) return;
            switch (mFrameAnimateType) {
                case ASSETS:
                    //从assets目录读取帧列表
                    String[] filesName = getResources().getAssets().list(mFileDirPath);
                    if (filesName != null && filesName.length > 0) {
                        for (String fileName : filesName) {
                            mFrames.add(mFileDirPath + "/" + fileName);
                        }
                    }
                    break;
                case SD_CARD:
                    break;
                default:
                    return;
            }
            // This runs for both types. For SD_CARD it supplies the frame paths. For ASSETS it
            // adds paths only if the same string also names a real directory.
            File file = new File(mFileDirPath);
            if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File temp : files) {
                        mFrames.add(temp.getAbsolutePath());
                    }
                    // Lexical order decides play order, so a file named frame10 sorts before
                    // frame2.
                    Collections.sort(mFrames);
                }
            }
        } catch (Throwable t) {
            handleError(t);
        }
    }

    private void handleStopMessage() {
        mPlaying = false;
    }

    /**
     * Sets mPlaying, which decodeNextBitmap checks before loading. The onStart callback is posted
     * to the UI thread.
     */
    private void handleStartMessage() {
        mPlaying = true;
        mNextBitmap = null;
        if (mAnimationListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAnimationListener != null) {
                        mAnimationListener.onStart();
                    }
                }
            });
        }

        // An empty frame list goes straight to END, so onStart is followed by onEnd with nothing
        // shown.
        mIdx = 0;
        if (mFrames != null && mIdx < mFrames.size()) {
            mMessageQueue.add(MESSAGE_TYPE.MESSAGE_RUNNING);
        } else {
            mMessageQueue.add(MESSAGE_TYPE.MESSAGE_END);
        }
    }

    /**
     * for debug
     *
     * @return file path
     */
    private String getFirstFrame() {
        // Used only to label log lines with the first frame's path. It returns an empty string
        // when there are no frames.
        try {
            return (mFrames != null && mFrames.size() > 0) ? mFrames.get(0) : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * One animation step on the loop thread. It shows the frame decoded earlier, starts the next
     * decode, re-enqueues itself and sleeps, or handles the end of a pass.
     */
    private void handleRunningMessage() {
        if (mFrames == null || mIdx >= mFrames.size()) {
            LogUtils.e(TAG, "handleRunningMessage: " + getFirstFrame() + " run status error");
            return;
        }
        //设置下一帧
        mHandler.post(new Runnable() {
            @Override
            public synchronized void run() {
                if (mNextBitmap != null && !mNextBitmap.isRecycled()) {
                    setImageBitmap(mNextBitmap);
                }
            }
        });

        long curTime = System.currentTimeMillis();
        LogUtils.d(TAG, "handleRunningMessage: %s: index = %d, animationTime = %d",
                getFirstFrame(), mIdx, curTime - mLastTime);
        mLastTime = curTime;

        //加载下一帧
        if (mFrames != null && mIdx < mFrames.size() - 1) {
            // The chain continues only while another message is already waiting. If STOP or END is
            // at the head, nothing more is decoded or queued, so playback halts after the current
            // frame.
            MESSAGE_TYPE nextMsg = mMessageQueue.peek();
            if (nextMsg != null && nextMsg != MESSAGE_TYPE.MESSAGE_STOP && nextMsg != MESSAGE_TYPE.MESSAGE_END) {
                loadNextImage();
                mMessageQueue.add(MESSAGE_TYPE.MESSAGE_RUNNING);
                try {
                    // This sleep blocks the loop thread, so a STOP sent during it is handled only
                    // afterward. The real frame period is mFreq plus the processing time, for
                    // example 40 ms of sleep plus the time to handle the message.
                    Thread.sleep(mFreq);
                } catch (Throwable t) {
                    handleError(t);
                }
            }
        } else {
            //印出平均时间
            if (mFrames != null) {
                int size = mFrames.size();
                // For example, 25 frames decoded in 500 ms in total log an average of 20 ms.
                if (size > 0) {
                    LogUtils.d(TAG, "handleRunningMessage: %s: average decode time = %d",
                            getFirstFrame(), mTotalDecodeTime / size);
                    mTotalDecodeTime = 0;
                }
            }
            if (++mLoopCount > mMaxLoopCount) {
                stop();
            } else if (mLoop) {
                // Resets to frame 0, but mIdx++ at the end of the method makes it 1 before the
                // next RUNNING is handled.
                mIdx = 0;
                MESSAGE_TYPE nextMsg = mMessageQueue.peek();
                if (nextMsg != null && nextMsg != MESSAGE_TYPE.MESSAGE_STOP && nextMsg != MESSAGE_TYPE.MESSAGE_END) {
                    mMessageQueue.add(MESSAGE_TYPE.MESSAGE_RUNNING);
                    if (mLoopDelay > 0) {
                        try {
                            Thread.sleep(mLoopDelay);
                        } catch (Throwable t) {
                            handleError(t);
                        }
                    } else {
                        try {
                            Thread.sleep(mFreq);
                        } catch (Throwable t) {
                            handleError(t);
                        }
                    }
                }
            } else {
                // A non-looping animation ends after the first pass, because mLoopCount becomes 1,
                // which does not exceed the maximum.
                mMessageQueue.add(MESSAGE_TYPE.MESSAGE_END);
            }
        }
        // This runs on every path, including the end of a pass.
        mIdx++;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Exceptions during drawing, such as drawing a recycled bitmap, are logged here instead of
        // crashing the app.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            //忽略绘制时的异常，避免崩溃
            e.printStackTrace();
        }
    }

    /**
     * The flags are cleared at once on the loop thread, while view cleanup and onEnd run later on
     * the UI thread.
     */
    private void handleEndMessage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // When mFillAfter is false, the view is cleared and the last frame recycled. When
                // true, the last frame stays displayed and is not freed.
                if (!mFillAfter) {
                    setController(null);//reset SimpleDraweeView
                    setBackground(null);//reset background
                    recycleBitmap(mNextBitmap);
                }
                if (mAnimationListener != null) {
                    mAnimationListener.onEnd();
                }
            }
        });
        mPlaying = false;
        mStarted = false;
    }

    /**
     * Decodes happen on a pool thread, separate from the loop thread. The next RUNNING step
     * displays whatever mNextBitmap holds at that moment.
     */
    private void loadNextImage() {
        startNewThread(new Runnable() {
            @Override
            public void run() {
                long lastTime = System.currentTimeMillis();
                decodeNextBitmap();
                long decodeTime = System.currentTimeMillis() - lastTime;
                LogUtils.d(TAG, "loadNextImage: decodeTime = " + decodeTime);
                mTotalDecodeTime += decodeTime;
            }
        });
    }

    /**
     * If the executor is shut down, the task is only logged and skipped. If execute throws, the
     * error is reported and a GC is requested.
     */
    private void startNewThread(Runnable runnable) {
        try {
            if (!sExecutorService.isShutdown()) {
                sExecutorService.execute(runnable);
            } else {
                LogUtils.d(TAG, "startNewThread failed: ExecutorService.isShutdown = true");
            }
        } catch (Throwable t) {
            handleError(t);
            System.gc();
            LogUtils.d(TAG, "startNewThread failed: " + t.getMessage());
        }
    }


    //解密图片
    //<editor-fold>
    private Bitmap decrypt(String filePath) {
        // The file is loaded fully into memory, and the first 100 bytes are XORed with their index
        // before decoding. A file shorter than 100 bytes throws here, and decodeNextBitmap catches
        // it.
        byte[] data = FileUtils.fileToBytes(filePath);
        for (int i = 0; i < 100; i++) {
            data[i] ^= i;
        }
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(data);
            // Reuse through inBitmap is allowed only while the previous frame is still live.
            if (mNextBitmap == null || mNextBitmap.isRecycled()) {
                mOptions.inBitmap = null;
            }
            bitmap = BitmapFactory.decodeStream(is, null, mOptions);
        } catch (Throwable t) {
            handleError(t);
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Throwable t) {
                handleError(t);
            }
        }
        return bitmap;
    }

    /**
     * Picks the decode options for the current mIdx. On frame 0 it decodes bounds only, to choose
     * inSampleSize for the view size. Later frames reuse that sample size and decode into the
     * previous bitmap's memory.
     */
    private void decodeNextBitmap() {
        //index 超过总帧数，或者停止等操作，则不加载下一帧
        if (mIdx >= mFrames.size() || !isPlaying()) return;
        try {
            if (mOptions == null)
                mOptions = new BitmapFactory.Options();
            if (mIdx == 0) {
                // Below KitKat, or before the view has been laid out, frames are decoded at full
                // size.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || getWidth() <= 0 || getHeight() <= 0) {
                    mOptions.inSampleSize = 1;
                } else {
                    mOptions.inJustDecodeBounds = true;
                    mOptions.inBitmap = null;
                    decodeBitmap();
                    mOptions.inSampleSize = ImageUtils.calculateInSampleSize(mOptions, getWidth(), getHeight());
                    LogUtils.d(TAG, "decodeNextBitmap: inSampleSize = " + mOptions.inSampleSize + ", w " + getWidth() + " - h " + getHeight());
                }
            }
            mOptions.inJustDecodeBounds = false;
            mOptions.inMutable = true;
            if (mNextBitmap == null || mNextBitmap.isRecycled()) {
                mOptions.inBitmap = null;
            } else {
                //复用上一帧的内存
                mOptions.inBitmap = mNextBitmap;
            }
            decodeBitmap();
        } catch (Throwable t) {
            handleError(t);
        }
    }
    //</editor-fold>

    private void handleError(Throwable t) {
        // Logs the error, requests a GC and reports the stack trace as a stat event. All failures
        // in this view go through here.
        t.printStackTrace();
        System.gc();
        QbStatService.onEvent("showFrameAnimError", LogUtils.getFormattedStackTrace(t));
    }

    /**
     * Returns the cached bitmap for the current frame when caching is on and it is still live.
     * Otherwise it decodes from the SD card path, with .ecp files going through decrypt, or from
     * assets.
     */
    private void decodeBitmap() throws Throwable {
        String filePath = mFrames.get(mIdx);
        if (mEnableCache) {
            Bitmap bitmap = FrameAnimationCacheManager.instance().getBitmapFromCache(filePath);
            if (bitmap != null && !bitmap.isRecycled()) {
                mNextBitmap = bitmap;
                LogUtils.d(TAG, "decodeBitmap: get from cache");
                return;
            } else {
                //缓存未命中时不复用bitmap
                mOptions.inBitmap = null;
            }
        }
        if (mFrameAnimateType == TYPE.SD_CARD) { //from sdcard
            if (filePath.endsWith(".ecp")) {
                mNextBitmap = decrypt(filePath);
            } else {
                mNextBitmap = BitmapFactory.decodeFile(filePath, mOptions);
            }
        } else if (mFrameAnimateType == TYPE.ASSETS) {
            InputStream is = getResources().getAssets().open(filePath);
            try {
                mNextBitmap = BitmapFactory.decodeStream(is, null, mOptions);
            } finally {
                is.close();
            }
        }
        // Bounds-only decodes return no pixels, so they are not cached.
        if (mEnableCache && !mOptions.inJustDecodeBounds) {
            if (mNextBitmap != null && !mNextBitmap.isRecycled()
                    && mNextBitmap.getByteCount() < FrameAnimationCacheManager.getPicUpLimitSize()) {
                FrameAnimationCacheManager.instance().addBitmapToCache(filePath, mNextBitmap);
                LogUtils.d(TAG, "decodeBitmap: add to cache");
            } else {
                // One frame at or above the size limit turns caching off for the rest of this
                // view's use, until enableCache or loop turns it back on.
                mEnableCache = false;
            }
        }
    }

    public void setFramesInSdCard(String filePath) {
        mFrames.clear();
        mFrameAnimateType = TYPE.SD_CARD;
        this.mFileDirPath = filePath;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.mAnimationListener = listener;
    }

    /**
     * Synchronized on the view, as is the frame-setting runnable's run method.
     */
    private synchronized void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /**
     * Only enqueues STOP. Playback ends when the loop thread reaches that message, after any sleep
     * in progress.
     */
    public void stop() {
        LogUtils.d(TAG, "stop() called");
        if (mMessageQueue != null) {
            mMessageQueue.add(MESSAGE_TYPE.MESSAGE_STOP);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        LogUtils.d(TAG, "onWindowFocusChange: hasWindowFocus = " + hasWindowFocus);
        // Acts only when focus-driven control is enabled, start() or play() has run, and the view
        // itself is VISIBLE.
        if (mChangedByWindowFocus && mStarted && getVisibility() == VISIBLE) {
            if (!hasWindowFocus) {
                stop();
            } else {
                play();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        boolean isVisible = visibility == VISIBLE;
        LogUtils.d(TAG, "onVisibilityChanged: visibility = " + isVisible);
        // getVisibility() is this view's own state, while visibility may come from an ancestor.
        // Hiding an ancestor stops playback, and showing it again restarts from the first frame.
        if (getVisibility() == VISIBLE && mStarted) {
            if (isVisible) {
                play();
            } else {
                stop();
                // A non-looping animation also gets END when hidden, so onEnd fires and the frame
                // is cleared unless fillAfter is set.
                if (!mLoop && mMessageQueue != null)
                    mMessageQueue.add(MESSAGE_TYPE.MESSAGE_END);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.d(TAG, "onDetachedFromWindow() called");
        // Runs before super so the loop thread is told to exit while the view is still attached.
        release();
        super.onDetachedFromWindow();
    }

    /**
     * Pending messages are dropped so RELEASE is handled next. Frames are cleared, so a later
     * play() lists them again.
     */
    public void release() {
        LogUtils.d(TAG, "release() called");
        if (mMessageQueue != null) {
            mMessageQueue.clear();
            mMessageQueue.add(MESSAGE_TYPE.MESSAGE_RELEASE);
            // The null field is what makes the old loop thread break out. A later play() creates a
            // new queue and a new loop thread.
            mMessageQueue = null;
        }
        mStarted = false;
        mPlaying = false;
        mLoopingMessages = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mFrames != null) {
            mFrames.clear();
        }
    }

    public void setFillAfter(boolean fillAfter) {
        this.mFillAfter = fillAfter;
    }

    /**
     * Resumes advancing from the current mIdx without resetting it, by queueing one RUNNING when
     * not playing.
     */
    public void goOn() {
        if (!isPlaying()) {
            if (mMessageQueue != null) {
                mMessageQueue.add(MESSAGE_TYPE.MESSAGE_RUNNING);
            }
        }
    }

    /**
     * Frames are listed only when READY is handled, so this is false before the first play().
     */
    public boolean hasFrames() {
        return mFrames.size() > 0;
    }

    public void disableChangedByWindowFocus() {
        mChangedByWindowFocus = false;
    }

    public interface AnimationListener {
        void onStart();

        void onEnd();
    }

    /**
     * Chooses how frame paths are listed and opened: from assets, or as file system paths.
     */
    private enum TYPE {
        ASSETS, SD_CARD
    }

    /**
     * Messages handled in order by the loop thread. RELEASE is handled inside the loop itself and
     * ends it.
     */
    private enum MESSAGE_TYPE {
        MESSAGE_READY,
        MESSAGE_START,
        MESSAGE_RUNNING,
        MESSAGE_STOP,
        MESSAGE_END,
        MESSAGE_RELEASE,
    }
}

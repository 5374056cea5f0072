/*
 * Animates a horizontally scrolling audio waveform: the base wave bitmap is tiled across the view
 * starting at offset, and a cropped highlight bitmap is drawn over the first tile to show
 * progress. Each onDraw advances offset, dstOffset and dstInstance by the current speed. While
 * speed is nonzero, it then posts a postInvalidate to a private HandlerThread, so the next frame
 * follows about INTERVAL ms later. Callers set the duration with setTotalTimemillis before
 * start(), which turns it into a per-frame speed from the measured width. pause() zeroes speed and
 * so ends the frame loop, resume() restores the speed, and stop(), or progress reaching the right
 * edge, resets everything.
 */
package qsbk.app.qycircle.audiotreehole.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import qsbk.app.R;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.UIHelper;

/**
 * The runnable posted to the work thread only writes mPostDelayTimemillis and calls
 * postInvalidate; all other state is read and written in onDraw and in the public control methods.
 */
public final class AudioPlayWaveViewV2 extends View {
    private static final String TAG = "qsbk.audio";

    private final float DEFAULT_SPEED = (int) Utils.dip2px(getContext(), 1.0F);
    private final long INTERVAL = 35;
    /**
     * Horizontal start of the first tile. While moving it only decreases, by |speed| per frame,
     * and reset() puts it back to 0, so the tiles slide left.
     */
    private float offset;
    /**
     * Pixels moved per frame; zero means paused or stopped, and then onDraw schedules no further
     * frame.
     */
    private float speed;
    /**
     * Speed saved by start() and setSpeed() so that resume() can restore it after pause() sets
     * speed to 0.
     */
    private float oldSpeed;
    /**
     * Handler on mWorkThread's looper, used only to delay the next postInvalidate off the UI
     * thread.
     */
    private Handler mWorkHandler;
    private WorkThread mWorkThread;
    private Bitmap mBitmapWaveLineSrc, mBitmapWaveLineDst;
    private int mSrcBitmapWidth, mSrcBitmapHeight;
    private Paint mDstPaint;
    /**
     * Only the mDstBm* rects are used in onDraw, to crop and place the highlight bitmap;
     * mDstBmSrcRect.left stays 0, so its right edge equals the cropped width.
     */
    private Rect mSrcBmSrcRect = new Rect(),  mDstBmSrcRect = new Rect();
    private RectF mSrcBmDstRectF = new RectF(), mDstBmDstRectF = new RectF();

    public AudioPlayWaveViewV2(Context context) {
        this(context, null);
    }

    public AudioPlayWaveViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayWaveViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Picks the base wave for the night or day theme, while the highlight bitmap is the same
     * yellow one in both. getLooper() blocks until the new HandlerThread has prepared its looper,
     * so the Handler can be built right after start().
     */
    private void init(Context context) {
        if (UIHelper.isNightTheme()) {
            mBitmapWaveLineSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_audio_wave_line_night);
        } else {
            mBitmapWaveLineSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_audio_wave_line);
        }
        mBitmapWaveLineDst = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_audio_wave_line_yellow);
        mSrcBitmapWidth = mBitmapWaveLineSrc.getWidth();
        mSrcBitmapHeight = mBitmapWaveLineSrc.getHeight();
        // Only the height is fixed here: top is 0, so bottom equals the base bitmap height, and
        // each right edge stays 0 until onDraw sets the widths.
        this.mSrcBmSrcRect.set(0, 0, 0, mSrcBmSrcRect.top + mSrcBitmapHeight);
        this.mSrcBmDstRectF.set(0, 0, 0, mSrcBmDstRectF.top + mSrcBitmapHeight);
        this.mDstBmSrcRect.set(0, 0, 0, mDstBmSrcRect.top + mSrcBitmapHeight);
        this.mDstBmDstRectF.set(0, 0, 0, mDstBmDstRectF.top + mSrcBitmapHeight);
        mDstPaint = new Paint();
        mDstPaint.setColor(Color.YELLOW);
        mDstPaint.setAntiAlias(true);
        mDstPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        mWorkThread = new WorkThread("audio-wave-line");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
        LogUtil.i(TAG, "init mSrcBitmapWidth：" + mSrcBitmapWidth + "，mSrcBitmapHeight：" + mSrcBitmapHeight + "，speed: " + speed);
    }

    private int mWidth, mHeight;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mWorkThread == null) {
            mWorkThread = new WorkThread("audio-wave-line");
            mWorkThread.start();
            mWorkHandler = new Handler(mWorkThread.getLooper());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending frame callbacks are dropped before the looper quits, so no postInvalidate fires
        // for a detached view; the null tells onAttachedToWindow to start a new thread.
        mWorkHandler.removeCallbacksAndMessages(null);
        mWorkThread.quit();
        mWorkThread = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        this.mHeight = h;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the parent's spec size whatever its mode, while height is always the base
        // bitmap's height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = mBitmapWaveLineSrc.getHeight();
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    private Rect mClipBoundRects = new Rect();
    private int count;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tiles are laid out only up to the clip width. Example: bitmap width 100, clip width 300,
        // offset -150 gives left values -150 (skipped), -50, 50, 150 and 250, so four tiles are
        // drawn.
        canvas.getClipBounds(this.mClipBoundRects);

        float left = offset;
        count++;
        int pos = 0;
        while (left < mClipBoundRects.width()) {

            // 只绘制未完全超出左侧的段
            if (left + mSrcBitmapWidth > 0) {
                canvas.drawBitmap(mBitmapWaveLineSrc, left, 0, null);
            }

            // Right edge of the current tile, compared with the progress position below.
            float pointLeft = left + mSrcBitmapWidth;
            LogUtil.i(TAG, "draw，left：" + left + "，红点pointLeft：" + pointLeft + "，dstCount：" + dstInstance);

            // The highlight crop grows at twice the scroll speed and is capped at one bitmap
            // width: with left at 0 this is min(dstOffset, mSrcBitmapWidth).
            this.mDstBmSrcRect.right = (int) (Math.min(this.mDstBmSrcRect.left + dstOffset, mSrcBitmapWidth));
            // The destination is as wide as the crop and starts at the tile's left, so the
            // highlight is drawn unscaled.
            this.mDstBmDstRectF.left = left;
            this.mDstBmDstRectF.right = this.mDstBmDstRectF.left + mDstBmSrcRect.width();


            // Once progress reaches the measured width the run ends: stop() zeroes speed, so the
            // code after the loop schedules no further frame.
            if (dstInstance >= this.getMeasuredWidth()) {
                LogUtil.w(TAG, "到达界面最右边，stop，dstCount：" + dstInstance + "，getMeasuredWidth：" + getMeasuredWidth());
                stop();
            } else if (pos <= 0) {

                // Only the first tile (pos 0), and only while it has moved partly past the left
                // edge: it is cropped while progress is within the tile's right edge, and drawn as
                // the full bitmap once progress passes it.
                if (dstInstance <= pointLeft && this.mDstBmDstRectF.left < 0) {
                    canvas.drawBitmap(mBitmapWaveLineDst, this.mDstBmSrcRect, this.mDstBmDstRectF, null);
                } else if (dstInstance > pointLeft && this.mDstBmDstRectF.left < 0) {
                    //第一个中间某位置--第二段中间某位置
                    canvas.drawBitmap(mBitmapWaveLineDst, left, 0, null);
                }

            } else {
                LogUtil.w(TAG, "进入右侧了，绘制第2端，dstCount：" + dstInstance + "，left：" + left);
                // For later tiles that stick out past the measured width, the crop is set to
                // dstInstance - left once progress has reached the tile; for example, left 250 and
                // dstInstance 280 give a width of 30.
                if (pointLeft > getMeasuredWidth() && dstInstance >= left) {
                    this.mDstBmSrcRect.right = (int) (mDstBmSrcRect.left + (dstInstance - left));
                    this.mDstBmDstRectF.left = left;
                    this.mDstBmDstRectF.right = this.mDstBmDstRectF.left + mDstBmSrcRect.width();
                }
            }

            left += mSrcBitmapWidth;
            pos++;
        }


        // Positions use |speed|, so a negative speed still moves the wave forward.
        if (speed != 0) {
            offset -= Math.abs(speed);
            dstOffset += Math.abs(speed) * 2;
            dstInstance += Math.abs(speed);
            long totalCost = 0;
            long costDraw = 0;
            // oldTimemillis of 0 marks the first moving frame, which has no earlier frame to
            // measure against and gets the full INTERVAL delay.
            if (oldTimemillis != 0) {
                long now = SystemClock.elapsedRealtime();
                totalCost = now - oldTimemillis;
                // costDraw is the frame-to-frame gap minus the wait the handler actually took last
                // time, clamped at 0. Example: a 40 ms gap after a 32 ms wait gives costDraw 8, so
                // the next delay is 35 - 8 = 27 ms.
                costDraw = Math.max(totalCost - mPostDelayTimemillis, 0);
                curTimemillis += totalCost;// 经过的实际时间
                oldTimemillis = now;
                LogUtil.w(TAG, "onDraw totalCost(draw+postDealy总耗时): " + totalCost + "ms，drawCost(draw耗时)：" + costDraw + "ms");
            } else {
                oldTimemillis = SystemClock.elapsedRealtime();
                costDraw = 0;
            }
            final long t = SystemClock.elapsedRealtime();
            // Clearing pending callbacks first keeps at most one frame scheduled, even when onDraw
            // also runs because of reset() or layout.
            mWorkHandler.removeCallbacksAndMessages(null);
            mWorkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the work thread and records how long the wait really took, which the
                    // next onDraw subtracts.
                    long element = SystemClock.elapsedRealtime();
                    mPostDelayTimemillis = element - t;
                    LogUtil.e(TAG, "postDelayed  postInvalidate cost: " + (element - t));
                    postInvalidate();
                }
            }, Math.max(INTERVAL - costDraw, 0));
        }

    }

    /**
     * 上一次draw的时间
     */
    long oldTimemillis;
    /**
     * curTimemillis sums the measured gaps between moving frames and is only logged by stop();
     * oldTimemillis above is not cleared by reset().
     */
    private long curTimemillis, mPostDelayTimemillis;

    /**
     * 红色点控制点实例的位置，
     */
    private float dstInstance;
    /**
     * 红色点控制点图片截取的offset
     */
    private float dstOffset;

    /**
     * Total audio length in ms; setTotalTimemillis keeps it at 0 or above.
     */
    private long totalTimemillis;


    /**
     * Makes progress cross the measured width in about totalTimemillis by spreading the width over
     * totalTimemillis / INTERVAL frames. Example: 60000 ms and width 1000 give 1714 frames and
     * about 0.583 px per frame. Without a positive duration and a measured width it returns the
     * current speed unchanged.
     */
    private float computeSpeed(final long totalTimemillis) {
        if (totalTimemillis > 0 && getMeasuredWidth() > 0) {
            long count = totalTimemillis / INTERVAL;// 间隔35ms，共多少组数据，比如100秒录音：100 * 1000 / 35 = 2857组
            this.speed = getMeasuredWidth() / (count * 1.0f);
            String a = "totalTimemillis:" + totalTimemillis;
            String b = ",INTERVAL:" + INTERVAL;
            String c = ",count:" + count;
            String d = ",getMeasuredWidth:" + getMeasuredWidth();
            String e = ",speed:" + speed;
            LogUtil.e(TAG, "[computeSpeed]" + a + b + c + d + e);
        }
        return speed;
    }

    public AudioPlayWaveViewV2 setSpeed(float speed) {
        // The new speed is kept for resume() only when the value actually changes.
        if(speed != this.speed) {
            oldSpeed = speed;
            this.speed = speed;
        }
        return this;
    }

    private long start;

    /**
     * Needs a measured view and an earlier setTotalTimemillis, otherwise speed stays as it was (0
     * after reset). Offsets are not reset here, so a run continues from the current positions.
     */
    public AudioPlayWaveViewV2 start() {
        speed = computeSpeed(totalTimemillis);
        start = SystemClock.elapsedRealtime();
        oldSpeed = speed;
        postInvalidate();
        return this;
    }

    public AudioPlayWaveViewV2 pause() {
        // A callback that is already posted still triggers one more draw, but that onDraw sees
        // speed 0 and schedules nothing; positions are kept for resume().
        speed = 0;
        postInvalidate();
        return this;
    }

    public AudioPlayWaveViewV2 resume() {
        // The redraw schedules the next frame again if oldSpeed is nonzero.
        speed = oldSpeed;
        postInvalidate();
        return this;
    }

    public AudioPlayWaveViewV2 stop() {
        // Also called from onDraw when progress reaches the measured width.
        reset();
        LogUtil.e(TAG, "stop cost(stop距离start)耗时:" + (SystemClock.elapsedRealtime() - start) + "ms" + ", 绘制次数count:" + count + ", 当前时间curTimemillis:" + curTimemillis);
        return this;
    }

    /**
     * Puts all positions back to the start and drops pending frames; it uses invalidate(), so it
     * must run on the UI thread.
     */
    private AudioPlayWaveViewV2 reset() {
        speed = 0;
        offset = 0;
        dstOffset = 0;
        dstInstance = 0;
        mWorkHandler.removeCallbacksAndMessages(null);
        invalidate();
        return this;
    }

    public AudioPlayWaveViewV2 setTotalTimemillis(long totalTimemillis) {
        this.totalTimemillis = totalTimemillis;
        // Negative durations become 0, for which computeSpeed leaves speed unchanged.
        if (totalTimemillis < 0) {
            this.totalTimemillis = 0;
        }
        return this;
    }

    static class WorkThread extends HandlerThread {
        public WorkThread(String name) {
            super(name);
        }

        public WorkThread(String name, int priority) {
            super(name, priority);
        }
    }
}

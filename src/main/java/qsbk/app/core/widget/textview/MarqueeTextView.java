/*
 * Scrolls single-line text leftward inside the view when the measured text is at least as wide as
 * the view, either looping or stopping after one pass. startScroll resets the state and calls
 * resumeScroll, which hands a Scroller to the TextView and starts a linear scroll; on the first
 * pass it waits for a delay before starting. computeScroll notices when a pass finishes and either
 * stops or restarts from just past the right edge. mPaused, mXPaused and mFirst are shared by
 * these methods: they record whether a scroll runs, where the next one starts and whether the
 * delay applies. pauseScroll, stopScroll and detaching the view suspend or end the motion.
 */
package qsbk.app.core.widget.textview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatTextView;

import qsbk.app.core.R;

/**
 * 跑马灯TextView
 * <pre>
 * 当文本宽度不小于控件宽度时，文本自动向左滚动。
 * 可设置循环滚动或只滚动一次。
 * </pre>
 */
public class MarqueeTextView extends AppCompatTextView {
    private static final String TAG = "MarqueeTextView";

    /**
     * Converted with the system display metrics when the class loads; startScroll turns it into a
     * duration through setSpeed.
     */
    private static final int ROLLING_SPEED_DEFAULT = dp2px(50);//1秒滚动的像素数(跑马灯速度)
    private static final int ROLLING_INTERVAL_DEFAULT = 1000;//跑马灯间隔时间
    private static final int FIRST_SCROLL_DELAY_DEFAULT = 1000;//首次滚动延迟，避免一出来就滚动

    /**
     * Compared with mScrollMode in computeScroll: only SCROLL_ONCE stops after a pass, and any
     * other value loops.
     */
    public final static int SCROLL_FOREVER = 100;
    public final static int SCROLL_ONCE = 101;

    private int mScrollMode;
    private int mFirstScrollDelay;
    private int mRollingInterval;//跑马灯间隔时间
    private int mRollingSpeed;//1秒滚动的像素数(跑马灯速度)
    private Scroller mScroller;//滚动控制器
    /**
     * x offset the next resumeScroll starts from: 0 at the start, the position saved by
     * pauseScroll, or minus the view width when a loop restarts.
     */
    private int mXPaused = 0;//暂停后得位置
    /**
     * True whenever no Scroller pass is running, including while the delayed first start is still
     * pending.
     */
    private boolean mPaused = true;//默认暂停
    private boolean mFirst = true;//是否第一次循环
    /**
     * Main-looper handler, so the delayed first start runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mFirstScrollRunnable;//首次延迟滚动任务

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MarqueeTextView);
        mRollingInterval = typedArray.getInt(R.styleable.MarqueeTextView_scroll_interval, ROLLING_INTERVAL_DEFAULT);
        mRollingSpeed = typedArray.getInt(R.styleable.MarqueeTextView_scroll_speed, ROLLING_SPEED_DEFAULT);
        mScrollMode = typedArray.getInt(R.styleable.MarqueeTextView_scroll_mode, SCROLL_FOREVER);
        mFirstScrollDelay = typedArray.getInt(R.styleable.MarqueeTextView_scroll_first_delay, FIRST_SCROLL_DELAY_DEFAULT);
        typedArray.recycle();
        // Keeps the text on one line so it overflows horizontally instead of wrapping.
        setSingleLine();//必须调用
        setEllipsize(null);//去除省略号
    }

    public boolean marqueeAble() {
        float textWidth = getPaint().measureText(getText(), 0, getText().length());
        int width = getWidth();
        boolean marqueeAble = textWidth >= width;//如果宽度没满一行，不用滚动
        Log.e(TAG, "startScroll 文本不够一行，不滚动，textWidth=" + textWidth + "，width=" + width);
        return marqueeAble;
    }

    public void startScroll() {
        // Acts as a toggle: a call made while scrolling stops the scroll instead of restarting it.
        if(!isPaused()) {
            stopScroll();
            return;
        }
        if (!marqueeAble()) return;
        setGravity(Gravity.START);//设置初始位置
        mXPaused = 0;//必须从第一位开始滚动
        mPaused = true;//强制暂停为true，因为后面有个resume
        mFirst = true;//第一次滚动
        // setSpeed overwrites mRollingInterval with a duration for the whole text, so a nonzero
        // speed replaces the configured interval.
        if(mRollingSpeed!=0) {
            setSpeed(mRollingSpeed);
        }
        Log.i(TAG, "startScroll mXPaused=" + mXPaused + "，mPaused=" + mPaused);
        //开启滚动
        resumeScroll();
    }

    /**
     * 暂停后重新启动
     */
    public void resumeScroll() {
        // When not attached, marks the view paused so a later startScroll or resumeScroll can
        // start again.
        if (!isAttachedToWindow()) {//已经不在当前窗口了，不滚动了
            mPaused = true;
            return;
        }
        // Prevents a second, overlapping pass from starting.
        if (!mPaused) return;//如果播放已经开始了
        //开始滚动
        setHorizontallyScrolling(true);
        if (mScroller == null) {//只创建一次
            mScroller = new Scroller(getContext(), new LinearInterpolator());
            setScroller(mScroller);
        }
        int scrollingLen = calculateScrollingLen();
        final int distance = scrollingLen - mXPaused;
        // Scales the full-pass duration by the remaining share of the distance. For example, with
        // an interval of 4000 ms and a text width of 400 px, resuming at x 100 gives a distance of
        // 300 px and 3000 ms. A loop restart with a view width of 300 starts at -300, giving 700
        // px over 7000 ms.
        final int duration = Double.valueOf((double) (mRollingInterval * distance) * 1.0 / scrollingLen).intValue();

        if (mFirst) {
            Log.i(TAG,
                    "resumeScroll first scrollingLen=" + scrollingLen + ", distance=" + distance + "，duration=" + duration);
            // Drops any earlier pending first start so only one is queued.
            cancelFirstScroll();
            mFirstScrollRunnable = new Runnable() {
                @Override
                public void run() {
                    mFirstScrollRunnable = null;
                    mScroller.startScroll(mXPaused, 0, distance, 0, duration);
                    MarqueeTextView.this.invalidate();
                    // mPaused turns false only when the scroll actually starts, so pauseScroll
                    // during the delay just cancels this runnable.
                    mPaused = false;//开启滚动
                }
            };
            mHandler.postDelayed(mFirstScrollRunnable, mFirstScrollDelay);//第一次滚动延迟，避免一出来文字就滚动
        } else {
            Log.i(TAG, "resumeScroll scrollingLen=" + scrollingLen + ", distance=" + distance + "，duration=" + duration);
            mScroller.startScroll(mXPaused, 0, distance, 0, duration);
            MarqueeTextView.this.invalidate();
            mPaused = false;//开启滚动
        }
    }

    private void cancelFirstScroll() {
        if (mFirstScrollRunnable != null) {
            mHandler.removeCallbacks(mFirstScrollRunnable);
            mFirstScrollRunnable = null;
        }
    }

    // 暂停滚动
    public void pauseScroll() {
        cancelFirstScroll();
        if (null == mScroller) return;
        if (mPaused) return;
        mPaused = true;
        // Read the position before abortAnimation, which jumps the scroller to its end.
        mXPaused = mScroller.getCurrX();
        mScroller.abortAnimation();
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        cancelFirstScroll();
        if (null == mScroller) return;
        mPaused = true;
        // A zero-length, zero-time scroll to x 0 returns the text to its start; with mPaused true,
        // computeScroll does not restart it.
        mScroller.startScroll(0, 0, 0, 0, 0);
    }

    /**
     * 计算文字的长度，即总共需要滚动的距离
     *
     * @return 文字宽度
     */
    private int calculateScrollingLen() {
        TextPaint tp = getPaint();
        Rect rect = new Rect();
        String strTxt = getText().toString();
        // Uses the bounds of the drawn glyphs, which can differ slightly from the advance width
        // that measureText gives in setSpeed.
        tp.getTextBounds(strTxt, 0, strTxt.length(), rect);
        return rect.width();
    }

    @Override
    public void computeScroll() {
        // The TextView's own computeScroll moves the text to the current position of the scroller
        // set through setScroller.
        super.computeScroll();
        if (null == mScroller) return;
        // A finished scroller while mPaused is still false means a pass just ended on its own, not
        // through pause or stop.
        if (mScroller.isFinished() && !mPaused) {//滚动完成了&&还在继续滚动中
            if (mScrollMode == SCROLL_ONCE) {
                stopScroll();
                return;
            }
            // resumeScroll only starts when mPaused is true, so it is set first.
            mPaused = true;
            // 从控件右侧外开始下一轮滚动
            mXPaused = -1 * getWidth();

            mFirst = false;//非第一次了，直接去掉延迟
            Log.d(TAG, "computeScroll mXPaused=" + mXPaused+"，resumeScroll");
            resumeScroll();//重新开启循环滚动
        } else {//滚动已经停止了
            Log.w(TAG, "computeScroll end mPaused=" + mPaused + ", mScroller.isFinished=" + mScroller.isFinished());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //离开窗口时结束滚动
        stopScroll();
    }

    /**
     * 设置速度。根据文字长度，自动设置滚动时长。
     *
     * @param spd 速度：1秒多少像素
     */
    public void setSpeed(float spd) {
        if (spd <= 0) return;
        final float length = getPaint().measureText(getText().toString());
        // Text length divided by speed, in ms. For example, 500 px at 100 px/s gives 5000 ms,
        // while 50 px would give 500 ms and is raised to the 1000 ms floor.
        long d = (long) (length / spd * 1000);
        long duration = Math.max(1000L, d);
        Log.d(TAG, "length=" + length + ", speed=" + spd + ", d=" + d);
        setRollingDuration((int) duration);//计算
    }

    /**
     * 获取跑马灯速度
     *
     * @return 速度
     */
    public int getRollingSpeed() {
        return mRollingSpeed;
    }

    public int getRollingDuration() {
        return mRollingInterval;
    }

    public void setRollingDuration(int duration) {
        mRollingInterval = duration;
    }

    public void setScrollMode(int mode) {
        mScrollMode = mode;
    }

    public int getScrollMode() {
        return mScrollMode;
    }

    public void setScrollFirstDelay(int t) {
        mFirstScrollDelay = t;
    }

    public int getScrollFirstDelay() {
        return mFirstScrollDelay;
    }

    public boolean isPaused() {
        return mPaused;
    }

    /**
     * dip转像素
     *
     * @param dipValue 大小
     * @return 像素
     */
    private static int dp2px(int dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, Resources.getSystem().getDisplayMetrics());
    }
}

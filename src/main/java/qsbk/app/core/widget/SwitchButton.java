/*
 * Draws a toggle switch as a rounded track filled with mCurrentColor and a white circular knob
 * centred at mCurrentDist, and lets the user toggle it by tapping or by dragging the knob.
 * onSizeChanged computes the geometry, so knob positions mean nothing before the first layout.
 * touch() moves the knob and blends the track colour between mOffColor and mOnColor, and
 * switchAnimate() slides the knob to one of the two end stops over 200 ms. When a change is
 * flagged as user-made through isInnerTrigger, the end of the animation sets isOn from the stop
 * reached and calls the OnTriggerListener.
 */
package qsbk.app.core.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;

import qsbk.app.core.R;
import qsbk.app.core.utils.WindowUtils;

public class SwitchButton extends Button {

    private int mBtnRadius, mBtnColor;
    private int mCorner;// view四角的角弧，半径
    /**
     * Gap in pixels between the knob and the track edge; the knob centre stops are mDist +
     * mBtnRadius on the left and mWidth - mDist - mBtnRadius on the right.
     */
    private int mDist = WindowUtils.dp2Px(2); // 距离view边框，距离
    private int mWidth, mHeight; // view 的宽 和 高
    private int mTouchX, mTouchY; //点击view的坐标
    private int mTouchSlop;
    /**
     * Knob centre x in pixels, kept between the two stops.
     */
    private int mCurrentDist; // 滑动过程 btn当前坐标
    private int mCurrentColor; // 滑动过程 bg当前颜色
    private boolean mDownFlag = false, mMoveFlag = false; // 点击标志位；移动标志位
    private int mOnColor, mOffColor; // 最终变化颜色
    private boolean isOn = true; // 开关标志
    /**
     * touch() sets this just before animating so that the animation end reports the new state to
     * the listener; it is cleared after every animation.
     */
    private boolean isInnerTrigger; // 内部触发标志
    private Paint paint;
    private RectF mRectF;
    private OnTriggerListener mOnTriggerListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        mBtnColor = Color.WHITE;
        mRectF = new RectF();
        // Reads OnColor and bgOffColor from XML, defaulting to the color_switch_on resource and
        // gray.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SwitchButton, defStyleAttr, 0);
        int defaultOnColor = ContextCompat.getColor(context, R.color.color_switch_on);
        mOnColor = a.getColor(R.styleable.SwitchButton_OnColor, defaultOnColor);
        mOffColor = a.getColor(R.styleable.SwitchButton_bgOffColor, Color.GRAY);
        a.recycle();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // mBtnRadius is still 0 here, so this is just mDist; onSizeChanged recomputes the position
        // once the size is known.
        mCurrentDist = mDist + mBtnRadius;
        setClickable(true); // 可点击
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true); // 抗锯齿
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        // Example: a height of 40 with mDist 4 gives a corner of 20, a knob radius of 16 and a
        // left stop of 20, and a width of 100 gives a right stop of 80.
        mCorner = h / 2;
        mBtnRadius = mCorner - mDist;
        if (isOn) {
            mCurrentDist = mWidth - mDist - mBtnRadius;
            mCurrentColor = mOnColor;
        } else {
            mCurrentDist = mDist + mBtnRadius;
            mCurrentColor = mOffColor;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(mCurrentColor);
        mRectF.set(0, 0, mWidth, mHeight);
        canvas.drawRoundRect(mRectF, mCorner, mCorner, paint);
        paint.setColor(mBtnColor);
        canvas.drawCircle(mCurrentDist, mDist + mBtnRadius, mBtnRadius, paint);
    }

    /**
     * Sets the state, position and colour without animation or listener. It does not invalidate,
     * so the change shows at the next redraw; before layout onSizeChanged redoes this from isOn.
     */
    public void init(boolean isOn) {
        this.isOn = isOn;
        if (isOn) {
            mCurrentDist = mWidth - mDist - mBtnRadius;
            mCurrentColor = mOnColor;
        } else {
            mCurrentDist = mDist + mBtnRadius;
            mCurrentColor = mOffColor;
        }
    }

    // 强制更新状态
    public void trigger(boolean isOn) {
        this.isOn = isOn;
        // Before the first layout mWidth is 0, so only isOn changes and onSizeChanged later places
        // the knob.
        if (mWidth > 0) {
            if (isOn) {
                // switchAnimate captures the starting position before the next line moves
                // mCurrentDist to the end stop; from then on the animator's updates drive it.
                switchAnimate(mWidth - mDist - mBtnRadius);
                mCurrentDist = mWidth - mDist - mBtnRadius;
            } else {
                switchAnimate(mDist + mBtnRadius);
                mCurrentDist = mDist + mBtnRadius;
            }
        }
        invalidate();
    }

    public boolean isOn() {
        return isOn;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch falls straight through to Button handling.
        if (isEnabled()) {
            boolean ret;
            ret = touch(event);
            // touch() returns true only while a drag is being recognised or followed; taps return
            // false, so Button's own handling still sees the down and up events.
            if (ret) return true;
        }
        return super.onTouchEvent(event);
    }

    // 触摸感应事件
    private boolean touch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Every event first sets the knob centre to the finger x, clamped to the two stops, so
        // during a drag the knob follows the finger.
        mCurrentDist = x;
        if (mCurrentDist > mWidth - mDist - mBtnRadius) {
            mCurrentDist = mWidth - mDist - mBtnRadius;
        } else if (mCurrentDist < mDist + mBtnRadius) {
            mCurrentDist = mDist + mBtnRadius;
        }
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN: {
                Rect rect = new Rect(0, 0, getWidth(), getHeight());
                if (rect.contains(x, y)) {
                    mDownFlag = true;
                    // Stops a scrolling parent from taking the gesture while the switch may be
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true); //设置拦截触摸事件
                    mTouchX = x;
                    mTouchY = y;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Fraction of the travel between the stops. With stops at 20 and 80, a knob at 50
                // gives 30/60 = 0.5, and each RGB channel is blended that far from mOffColor
                // toward mOnColor.
                float percent = (float) 1.0 * (mCurrentDist - mDist - mBtnRadius) / (mWidth - mDist * 2 - mBtnRadius * 2);
                if (mDownFlag) {
                    // A drag starts only once the finger moves more than the touch slop on either
                    // axis from the down point; until then the event is not consumed.
                    if (Math.abs(x - mTouchX) > mTouchSlop || Math.abs(y - mTouchY) > mTouchSlop) {
                        mMoveFlag = true;
                        mDownFlag = false;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                } else if (mMoveFlag) {
                    int alpha = 255;
                    int rbgRed = (int) (Color.red(mOffColor) + ((float) (Color.red(mOnColor) - Color.red(mOffColor)) * percent));
                    int rbgGreen = (int) (Color.green(mOffColor) + ((float) (Color.green(mOnColor) - Color.green(mOffColor)) * percent));
                    int rbgBlue = (int) (Color.blue(mOffColor) + ((float) (Color.blue(mOnColor) - Color.blue(mOffColor)) * percent));
                    mCurrentColor = Color.argb(alpha, rbgRed, rbgGreen, rbgBlue);
                    invalidate();
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP: //没有移动，松开手势
            case MotionEvent.ACTION_CANCEL:
                if (mMoveFlag) {
                    int dist;
                    // A drag released at or left of the middle settles off, otherwise on; isOn and
                    // the listener are updated only when the animation ends.
                    if (mCurrentDist <= mWidth / 2) {
                        mCurrentColor = mOffColor;
                        dist = mDist + mBtnRadius;
                    } else {
                        mCurrentColor = mOnColor;
                        dist = mWidth - mDist - mBtnRadius;
                    }
                    isInnerTrigger = true;
                    switchAnimate(dist);
                    mMoveFlag = false;
                } else {
                    // A tap without a drag flips the state; trigger() animates to the new stop,
                    // and isInnerTrigger makes the animation end report it.
                    isOn = !isOn;
                    isInnerTrigger = true;
                    trigger(isOn);
                }
                mDownFlag = false;
                break;
        }
        return false;
    }

    // 开关动画显示
    private void switchAnimate(int dist) {
        // Animates the knob from wherever it is now to dist, recomputing the colour blend each
        // frame just as a drag does.
        int currentX = mCurrentDist;
        final int endX = dist;
        ValueAnimator colorAnim = ValueAnimator.ofInt(currentX, endX);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentDist = (int) animation.getAnimatedValue();
                float percent = (float) 1.0 * (mCurrentDist - mDist - mBtnRadius) / (mWidth - mDist * 2 - mBtnRadius * 2);
                int alpha = 255;
                int rbgRed = (int) (Color.red(mOffColor) + ((float) (Color.red(mOnColor) - Color.red(mOffColor)) * percent));
                int rbgGreen = (int) (Color.green(mOffColor) + ((float) (Color.green(mOnColor) - Color.green(mOffColor)) * percent));
                int rbgBlue = (int) (Color.blue(mOffColor) + ((float) (Color.blue(mOnColor) - Color.blue(mOffColor)) * percent));
                mCurrentColor = Color.argb(alpha, rbgRed, rbgGreen, rbgBlue);
                invalidate();
            }
        });
        colorAnim.setDuration(200);
        colorAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isInnerTrigger) {
                    // The end value is compared with the stops at the current size; an end equal
                    // to neither stop leaves isOn alone and calls no listener.
                    if (endX == mDist + mBtnRadius) {
                        isOn = false;
                        if (mOnTriggerListener != null) mOnTriggerListener.off();
                    } else if (endX == mWidth - mDist - mBtnRadius) {
                        isOn = true;
                        if (mOnTriggerListener != null) mOnTriggerListener.on();
                    }
                }
                isInnerTrigger = false;
            }
        });
        colorAnim.start();
    }

    public void setTriggerListener(OnTriggerListener listener) {
        mOnTriggerListener = listener;
    }

    public interface OnTriggerListener {
        void off();

        void on();
    }
}

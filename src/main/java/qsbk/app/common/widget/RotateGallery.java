/*
 * Horizontally scrolling Gallery that tilts each child around its vertical axis by how far it sits
 * from the centre, like a cover flow. Touch interception sorts a gesture into horizontal or
 * vertical. A horizontal swipe is claimed by the gallery, and a vertical one is cancelled for the
 * gallery and left to its children. A fling steps exactly one item through a D-pad key press
 * instead of scrolling freely. mMaxRotationAngle and mMaxZoom both default to 0, so no tilt or
 * depth appears until the setters are called.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Transformation;
import android.widget.Gallery;

import androidx.core.view.MotionEventCompat;

public class RotateGallery extends Gallery {
    public RotateGallery(Context context) {
        super(context);
        // Without this, Gallery never calls getChildStaticTransformation, so no rotation would be
        // applied.
        this.setStaticTransformationsEnabled(true);
        init();
    }

    public RotateGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setStaticTransformationsEnabled(true);
        init();
    }

    public RotateGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);
        init();
    }

    private static final String TAG = "RotateGallery";

    private static final int STATE_IDLE = 0;
    private static final int STATE_SWIPING_H = 1;
    private static final int STATE_SWIPING_V = 2;

    private Camera mCamera = new Camera();

    /**
     * Horizontal centre of the content area, cached in onSizeChanged and compared with each
     * child's centre when tilting.
     */
    private int mCoveflowCenter;
    private int mMaxRotationAngle = 0;
    private int mMaxZoom = 0;

    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionX;
    private float mLastMotionY;
    private int mActivePointerId;
    private int mState;
    private int mTouchSlop;

    private static int getCenterOfView(View view) {
        return view.getLeft() + view.getWidth() / 2;
    }

    private void init() {
        mTouchSlop = ViewConfiguration.getTouchSlop();
    }

    public int getMaxRotationAngle() {
        return mMaxRotationAngle;
    }

    public void setMaxRotationAngle(int maxRotationAngle) {
        mMaxRotationAngle = maxRotationAngle;
    }

    public int getMaxZoom() {
        return mMaxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        mMaxZoom = maxZoom;
    }

    /**
     * E.g. width 1080 with 40px left and right padding gives (1080 - 80) / 2 + 40 = 540.
     */
    private int getCenterOfCoverflow() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mCoveflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event except a vertical-swipe move is also forwarded to onTouchEvent, so the
        // Gallery's own scrolling follows the finger even before interception is claimed.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId == -1)
                    break;
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                float dx = x - mLastMotionX;
                final float xDiff = Math.abs(dx);
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                final float yDiff = Math.abs(y - mInitialMotionY);
                // Horizontal needs x movement past the slop and half of it above the y drift, e.g.
                // slop 8, dx 20, yDiff 9 gives 20 > 8 and 10 > 9, so the swipe is horizontal.
                if (xDiff > mTouchSlop && xDiff * 0.5f > yDiff) {
                    mState = STATE_SWIPING_H;
                    mLastMotionX = dx > 0 ? mInitialMotionX + mTouchSlop :
                            mInitialMotionX - mTouchSlop;
                    mLastMotionY = y;
                } else if (yDiff > mTouchSlop) {
                    // The event is rewritten as ACTION_CANCEL and forwarded so the Gallery drops
                    // the gesture it began on ACTION_DOWN; later moves are no longer forwarded.
                    mState = STATE_SWIPING_V;
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    onTouchEvent(ev);
                }
                if (mState != STATE_SWIPING_V) {
                    onTouchEvent(ev);
                }
                break;

            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = ev.getX();
                mLastMotionX = mInitialMotionX;

                mInitialMotionY = ev.getY();
                mLastMotionY = mInitialMotionY;
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mState = STATE_IDLE;
                onTouchEvent(ev);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // After a vertical swipe the cancel has already been sent, so the up or cancel is
                // not forwarded again.
                if (mState != STATE_SWIPING_V) {
                    onTouchEvent(ev);
                }
                mState = STATE_IDLE;
                mActivePointerId = -1;
                break;
        }
        // Returning true only while swiping horizontally takes the rest of the gesture away from
        // the children.
        return mState == STATE_SWIPING_H;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final int childCenter = getCenterOfView(child);
        int rotationAngle = 0;
        // Gallery's own transformation clears t and sets the unselected items' alpha.
        super.getChildStaticTransformation(child, t);
        if (childCenter != mCoveflowCenter) {
            // Angle is the offset from centre in child widths times the maximum, e.g. max 60 and
            // width 200: offset 100 gives 30, and offset 300 gives 90, which is clamped to 60.
            // Children left of centre get positive angles.
            rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / child.getWidth()) * mMaxRotationAngle);
            if (Math.abs(rotationAngle) > mMaxRotationAngle) {
                rotationAngle = rotationAngle < 0 ? -mMaxRotationAngle : mMaxRotationAngle;
            }
        }
        transformView(child, t, rotationAngle);
        return true;
    }

    private void transformView(View child, Transformation t, int rotationAngle) {
        mCamera.save();
        final Matrix imageMatrix = t.getMatrix();
        final int imageHeight = child.getLayoutParams().height;
        final int imageWidth = child.getLayoutParams().width;
        final int rotation = Math.abs(rotationAngle);

        // Net depth is -mMaxZoom for items at the maximum angle and rotation * 0.5 for the rest,
        // e.g. mMaxZoom 100 and rotation 30 give -100 + 115 = 15.
        mCamera.translate(0.0f, 0.0f, -mMaxZoom);
        if (rotation < mMaxRotationAngle) {
            final float zoomAmount = (float) (mMaxZoom + (rotation * 0.5));
            mCamera.translate(0.0f, 0.0f, zoomAmount);
        }
        mCamera.rotateY(rotationAngle);
        mCamera.getMatrix(imageMatrix);
        // Shifting by half the layout-param size before and after makes the rotation pivot on the
        // item's centre; this uses the layout params' width and height directly as pixel sizes.
        imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
        imageMatrix.postTranslate(imageWidth / 2, imageHeight / 2);

        // Restoring undoes the translate and rotate, so the next child starts from a clean camera.
        mCamera.restore();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Velocity is ignored: a fling where the finger moved right presses DPAD_LEFT and any
        // other fling presses DPAD_RIGHT, moving one item either way.
        onKeyDown(isScrollingLeft(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return false;
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }
}

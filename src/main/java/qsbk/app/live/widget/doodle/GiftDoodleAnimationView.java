/*
 * Replays a gift doodle as gift icons that pop in one by one at their recorded points.
 * setGiftPoints resets state, starts loading each gift's icon into mGiftBitmapCache, and runs a
 * linear ValueAnimator. The animator moves one point per interval from mPoints into mDrawingPoints
 * and stamps each point with its start time. onDraw scales the coordinates of each drawing point
 * from the sender's canvas width to this view's width and draws its icon. Points younger than the
 * render time get the shared pop-in scale, and the view keeps invalidating until every point is
 * done. Icons are recycled on detach, or when clear(true) is called.
 */
package qsbk.app.live.widget.doodle;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import qsbk.app.core.model.GiftData;
import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.provider.ImageProvider;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.ImageUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;

public class GiftDoodleAnimationView extends View {
    /**
     * Maps a gift id to its loaded icon. A null value means the load has not finished, and onDraw
     * then uses mDefaultBitmap; it does the same for recycled icons.
     */
    private Map<Long, Bitmap> mGiftBitmapCache = new HashMap<>();
    private Bitmap mDefaultBitmap;
    private int mShowSize = WindowUtils.dp2Px(40);
    private float mHalfShowSize = mShowSize / 2;

    private List<GiftDoodlePoint> mPoints = new ArrayList<>();
    private List<GiftDoodlePoint> mDrawingPoints = new ArrayList<>();

    /**
     * Length of each point's pop-in in ms; points younger than this keep onDraw requesting new
     * frames.
     */
    private int mPointRenderTime = 480;
    /**
     * Gap in ms between points appearing; it is also the replay's start delay.
     */
    private int mPointIntervalTime = 80;
    private Matrix mMatrix = new Matrix();
    /**
     * This view's laid-out size, refreshed in onLayout.
     */
    private int mDoodleWidth, mDoodleHeight;
    /**
     * Size of the canvas the doodle was drawn on, used to scale point coordinates.
     */
    private int mTargetWidth, mTargetHeight;

    private android.animation.ValueAnimator mScaleAnimator;
    private android.animation.AnimatorListenerAdapter mListener;
    private ValueAnimator mReplayAnimator;

    public GiftDoodleAnimationView(Context context) {
        super(context);
    }

    public GiftDoodleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftDoodleAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiftDoodleAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    {
        // This animator is never started. onDraw seeks it to each point's age and reads a scale
        // that overshoots to 1.2 and settles at 1.0 over the render time.
        mScaleAnimator = ValueAnimator.ofFloat(0.f, 1.2f, 1.f).setDuration(mPointRenderTime);
    }

    public void setGiftPoints(final List<GiftDoodlePoint> points, final int targetWidth, final int targetHeight) {
        // Listeners are removed before cancel, so resetting a running replay does not fire the
        // shared listener's end callback.
        if (mReplayAnimator != null) {
            mReplayAnimator.removeAllListeners();
            mReplayAnimator.cancel();
            mReplayAnimator = null;
        }
        mPoints.clear();
        mDrawingPoints.clear();
        mGiftBitmapCache.clear();
        int pointSize = points != null ? points.size() : 0;
        if (pointSize > 0) {
            mTargetWidth = targetWidth;
            mTargetHeight = targetHeight;

            mPoints.addAll(points);

            if (mDefaultBitmap == null || mDefaultBitmap.isRecycled()) {
                // Fallback icon, decoded at the display height; it is decoded again after a detach
                // has recycled it.
                mDefaultBitmap = ImageUtils.decodeFixedHeightBitmap(getResources(), R.drawable.live_gift_default, mShowSize);
            }

            for (GiftDoodlePoint point : points) {
                GiftData gift = ConfigInfoUtil.instance().getGiftDataById(point.giftId);
                if (gift != null && !mGiftBitmapCache.containsKey(gift.getId())
                        && UrlSwitcher.isValidUrl(gift.imageUrl)) {
                    // The null placeholder makes onDraw use the default icon until the callback
                    // stores the loaded bitmap.
                    mGiftBitmapCache.put(point.giftId, null);
                    ImageRequest imageRequest = ImageRequestBuilder.
                            newBuilderWithSource(Uri.parse(gift.imageUrl)).
                            setRequestPriority(Priority.HIGH).build();
                    AppUtils.getInstance().getImageProvider().getCacheBitmap(AppUtils.getInstance().getAppContext(),
                            imageRequest, new ImageProvider.BitmapCallback() {
                                @Override
                                public void call(Bitmap bitmap) {
                                    mGiftBitmapCache.put(point.giftId, bitmap);
                                }

                                @Override
                                public void fail() {

                                }
                            });
                }
            }

            // Animates an index from 0 to the point count; e.g. 5 points at an 80 ms interval run
            // for 400 ms after an 80 ms delay, about one new point every 80 ms.
            ValueAnimator animator = ValueAnimator.ofInt(0, pointSize);
            mReplayAnimator = animator;
            animator.addUpdateListener(animation -> {
                int pos = (int) animation.getAnimatedValue();
                // Catches up on indices skipped by a late frame, adding points in order until the
                // drawn count passes pos or every point is used.
                while (mDrawingPoints.size() <= pos && mDrawingPoints.size() < mPoints.size()) {
                    GiftDoodlePoint point = mPoints.get(mDrawingPoints.size());
                    point.playTime = now();
                    mDrawingPoints.add(point);
                    invalidate();
                }
                // At the last index the pending list is emptied, while mDrawingPoints keeps the
                // points so they stay on screen.
                if (pos >= mPoints.size()) {
                    mPoints.clear();
                }
            });
            if (mListener != null) {
                // The shared listener learns when the replay ends; with no points it is told at
                // once with a null animator.
                animator.addListener(mListener);
            }
            animator.setStartDelay(mPointIntervalTime);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(pointSize * mPointIntervalTime);
            animator.start();
        } else {
            // 没有涂鸦点时直接以null通知结束
            if (mListener != null) {
                mListener.onAnimationEnd(null);
            }
            invalidate();
        }
    }

    public void setAnimationListener(AnimatorListenerAdapter listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mDrawingPoints.size();
        if (size == 0) {
            canvas.drawColor(Color.TRANSPARENT);
        } else {
            // With no source width the view's own width is used, so the ratio is 1.
            float targetWidth = mTargetWidth > 0 ? mTargetWidth : mDoodleWidth;
            // e.g. a doodle drawn 720 wide and shown 1080 wide gives a ratio of 1.5, so a point at
            // (100, 200) is drawn at (150, 300); y is scaled by the width ratio too.
            float ratio = mDoodleWidth / targetWidth;
            boolean reDraw = false;
            long currentTime = now();
            for (int i = 0; i < size; i++) {
                GiftDoodlePoint point = mDrawingPoints.get(i);
                long diffTime = currentTime - point.playTime;
                Bitmap bitmap = mGiftBitmapCache.get(point.giftId);
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = mDefaultBitmap;
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    float pointX = point.x * ratio;
                    float pointY = point.y * ratio;
                    // The base scale fits the bitmap's width to mShowSize; during the pop-in it is
                    // multiplied by the animator's value at this point's age.
                    float scale = (float) mShowSize / bitmap.getWidth();
                    if (diffTime < mPointRenderTime) {
                        mScaleAnimator.setCurrentPlayTime(diffTime);
                        scale *= (float) mScaleAnimator.getAnimatedValue();
                    }

                    float x = pointX - bitmap.getWidth() / 2f;
                    float y = pointY - bitmap.getHeight() / 2f;
                    mMatrix.reset();
                    // Offsets by half the bitmap size, then scales about the point, so the pop-in
                    // grows from the point itself.
                    mMatrix.preTranslate(x, y);
                    mMatrix.postScale(scale, scale, pointX, pointY);
                    canvas.drawBitmap(bitmap, mMatrix, null);
                }

                // Any point still inside its pop-in keeps the frame loop running through
                // invalidate.
                if (!reDraw && diffTime < mPointRenderTime) {
                    reDraw = true;
                }
            }

            if (reDraw) {
                invalidate();
            }

        }
    }

    private long now() {
        return SystemClock.uptimeMillis();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mDoodleWidth = getWidth();
        mDoodleHeight = getHeight();
    }

    /**
     * Drops pending points but keeps mDrawingPoints, so points already shown are still drawn;
     * passing true also recycles and forgets the loaded icons.
     */
    public void clear(boolean clearCache) {
        clearCache(clearCache);
        invalidate();
    }

    private void clearCache(boolean clearCache) {
        if (clearCache) {
            Iterator<Map.Entry<Long, Bitmap>> iterator = mGiftBitmapCache.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, Bitmap> entry = iterator.next();
                Bitmap value = entry.getValue();
                if (value != null && !value.isRecycled()) {
                    value.recycle();
                }
            }
            mGiftBitmapCache.clear();
        }
        mPoints.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching recycles every cached icon and the default bitmap; setGiftPoints decodes the
        // default again the next time it is needed.
        clearCache(true);

        if (mDefaultBitmap != null) {
            if (!mDefaultBitmap.isRecycled()) {
                mDefaultBitmap.recycle();
            }
            mDefaultBitmap = null;
        }
    }
}

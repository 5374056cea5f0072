/*
 * Lets the user stamp copies of a selected gift's image across the view by touching or dragging,
 * and redraws every stamp on each draw pass. setGift picks the gift and refreshes the stamp limit
 * from config. When the gift's bitmap is not cached, setGift loads it asynchronously into
 * mGiftBitmapCache. Touches add GiftDoodlePoint entries to mPoints only once that bitmap is
 * present, and each accepted point invalidates the view and hands the same list to the listener.
 * onDraw looks up each point's bitmap by gift id in that shared cache. Choosing a different gift,
 * calling clear(true) or detaching from the window recycles the cached bitmaps and empties the
 * points.
 */
package qsbk.app.live.widget.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.model.GiftData;
import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.provider.ImageProvider;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;

/**
 * 礼物涂鸦触摸层
 */
public class GiftDoodleTouchView extends View {
    //礼物图片缓存
    private Map<Long, Bitmap> mGiftBitmapCache = new HashMap<>();
    //当前选中礼物
    private GiftData mGift;
    //当前选中礼物Bitmap
    private Bitmap mGiftBitmap;
    //实际显示的大小(单位：px)
    private float mShowSize;
    //一半大小,减少计算
    private float mHalfShowSize;
    //已绘制点
    private List<GiftDoodlePoint> mPoints = new ArrayList<>();
    //前一个触摸x
    private float mLastX;
    //前一个触摸y
    private float mLastY;
    //最多涂鸦次数
    private int mMaxPointSize = 100;
    //矩阵
    private Matrix mMatrix;
    //涂鸦层宽度
    private int mDoodleWidth;
    //涂鸦层高度
    private int mDoodleHeight;

    /**
     * Time of the last limit-reached toast, from System.currentTimeMillis(). It keeps that toast
     * to at most one per 2000 ms.
     */
    private long mShowToastStarted;

    private OnGiftDoodlePointsChangedListener mListener;

    public GiftDoodleTouchView(Context context) {
        super(context);
        init();
    }

    public GiftDoodleTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftDoodleTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GiftDoodleTouchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // 40dp in pixels. It is both the drawn size of each stamp and the minimum spacing between
        // stamps.
        mShowSize = WindowUtils.dp2Px(40);
        mHalfShowSize = mShowSize / 2.0f;
        mMatrix = new Matrix();
    }

    /**
     * 设置当前选中礼物
     */
    public void setGift(GiftData gift) {
        // Switching to a different gift drops all points and recycles every cached bitmap.
        // Reselecting the same gift keeps the points.
        if (mGift != null && mGift.getId() != gift.getId()) {
            //重置
            clear(true);
        }
        this.mGift = gift;
        mGiftBitmap = mGiftBitmapCache.get(mGift.getId());
        // The limit is reread on every selection. Until the first call it stays at 100.
        mMaxPointSize = ConfigInfoUtil.instance().getMaxDoodleGiftCount();
        if (mGiftBitmap == null || mGiftBitmap.isRecycled()) {
            //未缓存图片
            if (UrlSwitcher.isValidUrl(gift.imageUrl)) {
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(gift.imageUrl))
                        .setRequestPriority(Priority.HIGH)
                        .build();
                ImageProvider provider = AppUtils.getInstance().getImageProvider();
                // Captured so the callback can tell whether the selection changed while the image
                // was loading.
                final long giftId = gift.getId();
                provider.getCacheBitmap(AppUtils.getInstance().getAppContext(), imageRequest, new ImageProvider.BitmapCallback() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // A late result for a gift that is no longer selected is dropped and not
                        // cached.
                        if (mGift == null || mGift.getId() != giftId) {
                            return;
                        }
                        mGiftBitmap = bitmap;
                        // The bitmap is cached under the id of the gift it was requested for,
                        // and only while that gift is still selected.
                        mGiftBitmapCache.put(giftId, mGiftBitmap);
                    }

                    @Override
                    public void fail() {
                        // On failure mGiftBitmap stays unset, so touches keep being ignored.
                        ToastUtil.Short(R.string.get_pic_from_content_fail);
                    }
                });
            }
        }
    }

    /**
     * 设置点数变化监听器
     */
    public void setOnGiftDoodlePointsChangedListener(OnGiftDoodlePointsChangedListener listener) {
        mListener = listener;
    }

    /**
     * 获取当前选中礼物
     */
    public GiftData getGift() {
        return mGift;
    }

    /**
     * 获取每个涂鸦点的数据
     */
    public List<GiftDoodlePoint> getGiftDoodlePoints() {
        // Returns the live list, not a copy. clear empties this same list.
        return mPoints;
    }

    /**
     * 获取涂鸦控件的宽
     */
    public int getGiftDoodleWidth() {
        return mDoodleWidth;
    }

    /**
     * 获取涂鸦控件的高
     */
    public int getGiftDoodleHeight() {
        return mDoodleHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
                && mGift != null && mGiftBitmap != null && !mGiftBitmap.isRecycled()
                && mPoints.size() < mMaxPointSize) {
            float x = event.getX();
            float y = event.getY();

            // The centre must stay more than half a stamp from each edge so the whole image fits.
            // Before the first layout, width and height are 0, so no point passes.
            if (x > mHalfShowSize && x <= mDoodleWidth - mHalfShowSize && //横向不越界
                    y > mHalfShowSize && y <= mDoodleHeight - mHalfShowSize //纵向不越界
                    ) {
                //两次点之间的距离需不小于显示大小
                double distance = Math.sqrt((x - mLastX) * (x - mLastX) + ((y - mLastY) * (y - mLastY)));
                // With mShowSize 120 px, a last point of (200,200) and a touch at (260,290) give a
                // distance of about 108. No stamp is added, and the last point stays where it was.
                if (distance >= mShowSize) {
                    mPoints.add(new GiftDoodlePoint(mGift.getId(), x, y));
                    invalidate();
                    notifyGiftPointsChanged();
                    mLastX = x;
                    mLastY = y;
                }
                return true;
            }
            return true;
        }
        // Once the limit is hit, any further event can show the toast, at most once every 2000 ms.
        if (mPoints.size() >= mMaxPointSize && System.currentTimeMillis() - mShowToastStarted > 2000) {
            ToastUtil.Short(getResources().getString(R.string.live_gift_doodle_draw_max, mMaxPointSize));
            mShowToastStarted = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Resetting to the origin means the first point of the next stroke is measured against
            // (0,0) rather than the previous stroke's end. An up event that shows the toast skips
            // this reset.
            mLastY = 0;
            mLastX = 0;
        }
        // Every path consumes the event, so the rest of the gesture keeps coming to this view.
        return true;
    }

    /**
     * 触发点变化监听器
     */
    private void notifyGiftPointsChanged() {
        if (mListener != null) {
            mListener.onGiftDoodlePointsChanged(mPoints);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mPoints.isEmpty()) {
            //没数据,清屏
            canvas.drawColor(Color.TRANSPARENT);
            return;
        }
        for (GiftDoodlePoint point : mPoints) {
            if (point == null) {
                continue;
            }
            // Each point uses the bitmap of its own gift id. Points whose bitmap is missing or
            // recycled are not drawn.
            Bitmap bitmap = mGiftBitmapCache.get(point.giftId);
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            // The width is scaled to mShowSize and the height by the same factor, keeping the
            // aspect ratio. For example, a 200 px wide bitmap with mShowSize 120 gets scale 0.6.
            float scale = mShowSize / (float) bitmap.getWidth();
            float translateValue = mHalfShowSize;

            mMatrix.reset();//重置矩阵
            // The bitmap is scaled first, then moved so its centre sits on the touch point.
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate(point.x - translateValue, point.y - translateValue);
            canvas.drawBitmap(bitmap, mMatrix, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stored for the bounds check in onTouchEvent and for the size getters.
        mDoodleWidth = getWidth();
        mDoodleHeight = getHeight();
    }

    /**
     * 清除
     */
    public void clear(boolean clearGift) {
        clearCache(clearGift);
        invalidate();
    }

    /**
     * 清理缓存
     */
    private void clearCache(boolean clearGift) {
        if (clearGift) {
            if (mGift != null) {
                mGift.selected = false;
                mGift = null;
            }
            if (mGiftBitmap != null) {
                // mGiftBitmap is also stored in the cache. The isRecycled checks keep it from
                // being recycled twice.
                if (!mGiftBitmap.isRecycled()) {
                    mGiftBitmap.recycle();
                }
                mGiftBitmap = null;
            }
            if (!mGiftBitmapCache.isEmpty()) {
                for (Bitmap bitmap : mGiftBitmapCache.values()) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                mGiftBitmapCache.clear();
            }
        }
        // Points are cleared in both modes, and the listener receives the now empty list.
        mPoints.clear();
        notifyGiftPointsChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearCache(true);
    }

    /**
     * 点数变化监听器
     */
    public interface OnGiftDoodlePointsChangedListener {
        /**
         * @param points 点数数据集
         */
        void onGiftDoodlePointsChanged(List<GiftDoodlePoint> points);
    }
}

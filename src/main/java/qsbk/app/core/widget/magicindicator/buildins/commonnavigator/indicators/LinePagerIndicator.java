/*
 * Draws one rounded bar whose place is computed only in onPageScrolled. The spans of the current
 * and next tabs, chosen by the mode, are blended by the scroll offset through the start and end
 * interpolators, and the paint color is blended between the two pages' colors. Tab bounds come
 * from the navigator through onPositionDataProvide. Setters only store values, so changes show at
 * the next scroll or redraw.
 */
package qsbk.app.core.widget.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Arrays;
import java.util.List;

import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.model.PositionData;

/**
 * A rounded line at the bottom, under the current tab. Its width follows the mode: the whole tab,
 * the title's content, or a fixed line width; while pages scroll it stretches from one tab to the
 * next, its start and end moved by their own interpolators, and its color blends between the
 * tabs' colors.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private final ArgbEvaluator mArgb = new ArgbEvaluator();
    /**
     * Selects how span measures a tab: its full bounds, its content bounds, or mLineWidth centered
     * on the tab.
     */
    private int mMode = MODE_MATCH_EDGE;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private float mYOffset;
    private List<Integer> mColors;
    private List<PositionData> mPositionDataList;

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        // Default sizes are in dp: at density 3 the line is 9 px high and 30 px wide.
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
        mLineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    /** Lifts the line this far from the bottom. */
    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    /**
     * Used only in MODE_EXACTLY.
     */
    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator interpolator) {
        // Null falls back to linear, so onPageScrolled never meets a null interpolator.
        mStartInterpolator = interpolator != null ? interpolator : new LinearInterpolator();
    }

    public void setEndInterpolator(Interpolator interpolator) {
        mEndInterpolator = interpolator != null ? interpolator : new LinearInterpolator();
    }

    /** One color per tab, repeating the last ones when there are fewer colors than tabs. */
    public void setColors(Integer... colors) {
        // Colors are picked by page index modulo the list size, so they cycle from the start: two
        // colors over five tabs give c0, c1, c0, c1, c0.
        mColors = Arrays.asList(colors);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // mLineRect stays all zero until the first onPageScrolled, so nothing shows before the
        // pager first reports a scroll.
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    private float[] span(PositionData data) {
        switch (mMode) {
            case MODE_WRAP_CONTENT:
                return new float[]{data.mContentLeft, data.mContentRight};
            case MODE_EXACTLY:
                // Example in MODE_EXACTLY: a tab at left 200 that is 100 px wide, with a 30 px
                // line, gives a span from 235 to 265.
                float center = data.mLeft + data.width() / 2f;
                return new float[]{center - mLineWidth / 2, center + mLineWidth / 2};
            default:
                return new float[]{data.mLeft, data.mRight};
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        int last = mPositionDataList.size() - 1;
        // Both indices are clamped to the last tab, so on the last page the current and next tabs
        // are the same and the line stays still; with three tabs, position 2 uses tab 2 twice.
        PositionData current = mPositionDataList.get(Math.min(position, last));
        PositionData next = mPositionDataList.get(Math.min(position + 1, last));
        if (mColors != null && !mColors.isEmpty()) {
            // Math.abs keeps the index non-negative; at offset 0.5 the color is halfway between
            // this page's color and the next one's. Without colors, the paint keeps its previous
            // color, which is black by default.
            int from = mColors.get(Math.abs(position) % mColors.size());
            int to = mColors.get(Math.abs(position + 1) % mColors.size());
            mPaint.setColor((Integer) mArgb.evaluate(positionOffset, from, to));
        }
        float[] a = span(current);
        float[] b = span(next);
        // Separate interpolators let one edge lead the other: going from [0, 100] to [100, 220] at
        // offset 0.5 with both linear, the line spans 50 to 160.
        float left = a[0] + (b[0] - a[0]) * mStartInterpolator.getInterpolation(positionOffset);
        float right = a[1] + (b[1] - a[1]) * mEndInterpolator.getInterpolation(positionOffset);
        // The line's bottom sits mYOffset above the view's bottom: with height 120, line height 9
        // and offset 0, the line runs from 111 to 120.
        mLineRect.set(left, getHeight() - mLineHeight - mYOffset, right, getHeight() - mYOffset);
        invalidate();
    }

    /**
     * Selecting a page does not move the line; only onPageScrolled does.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // The list is kept by reference; CommonNavigator refills the same instance on each layout.
        mPositionDataList = dataList;
    }
}

/*
 * Paints a rounded-rectangle background behind the characters between curSatrt and curEnd, clipped
 * line by line as the framework calls drawBackground for each laid-out line. The rectangle's width
 * comes from measuring that text at the normal size times mProportion. Its top inset shrinks the
 * box when the proportion is small. Its bottom inset depends on whether the host is an EditText or
 * MultiLayoutEditText, whether this is the last line, and the API level. The shared Paint's color
 * and text size are restored after drawing.
 */
package qsbk.app.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.style.LineBackgroundSpan;
import android.widget.EditText;
import android.widget.TextView;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.common.widget.qiushitopic.MultiLayoutEditText;
import qsbk.app.utils.UIHelper;

public class RadiusBackgroundSpan implements LineBackgroundSpan {

    private int mColor;
    private int mRadius;
    private int mPadding;

    private TextView mTv;

    /**
     * Character range of the highlighted text within the whole CharSequence; each line's range is
     * clipped to it.
     */
    int curSatrt;
    int curEnd;
    boolean paint;

    /**
     * Scale applied to the paint's text size when measuring the highlighted width; the shorter
     * constructor uses 1.
     */
    private float mProportion;

    private Drawable mDrawable;

    /**
     * Fallback bottom inset in pixels, kept unless one of the EditText or last-line rules in
     * drawBackground replaces it.
     */
    private int defaultVaule = QsbkApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.qb_px_6);

    private boolean isEditText = true;

    private int drawablePadding = UIHelper.dip2px(QsbkApp.mContext,5.0f);
    private int dd = QsbkApp.getInstance().getResources().getDimensionPixelSize(R.dimen.qb_px_1);
    private void init() {
    }

    public RadiusBackgroundSpan(int color, int radius,int curSatrt,int curEnd,float proportion,TextView tv) {
        mColor = color;
        mRadius = radius;
        mTv = tv;
        this.curEnd = curEnd;
        this.curSatrt = curSatrt;
        this.mProportion=proportion;
        init();
    }

    public RadiusBackgroundSpan(int color, int radius,int curSatrt,int curEnd,TextView tv) {
        mColor = color;
        this.mRadius = radius;
        this.mTv = tv;
        this.curEnd = curEnd;
        this.curSatrt = curSatrt;
        this.mProportion = 1f;
        init();
    }

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
        RectF rect = new RectF(left, top, right, bottom);

        // clip the line range to the span range
        int drawEnd=end>curEnd?curEnd:end;
        start=start<curSatrt?curSatrt:start;

        float defalutSize = p.getTextSize();
        int orginColor = p.getColor();

        // Shifts the box right by the width of text measured from index 0 of the whole text up to
        // the clipped start, at the unscaled size.
        if (start > 0) {
            int prex = Math.round(p.measureText(text, 0, start));
            if (prex > 0) {
                left += prex;
            }
        }

        // The scaled size is used only to measure the box width; it is reset at the end so text
        // drawn later with this Paint is unaffected.
        p.setTextSize(defalutSize *this. mProportion);
        int xy = Math.round(p.measureText(text, start, drawEnd));
        // Top inset: none when the proportion is at least 0.98, otherwise the line height times (1
        // - proportion - 0.02), e.g. a 60px line at 0.8 gives round(60 * 0.18) = 11.
        int py = Math.round(this.mProportion >= 0.98f?0.0f:(bottom - top) * (1 - this.mProportion-0.02f));
        boolean lastLine = end == text.length();

        // Bottom-inset rules run in order and later matches win: EditText uses py, a non-last
        // EditText line with py 0 uses qb_px_3, the last line on Lollipop+ uses 0, and a
        // MultiLayoutEditText line exactly one line-height tall returns to the default.
        int dy = defaultVaule;
        if (mTv instanceof EditText)
            dy = py;

        if (!lastLine && py==0 && mTv instanceof EditText){
            dy = QsbkApp.getInstance().getResources().getDimensionPixelSize(R.dimen.qb_px_3);
        }

        if (lastLine && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dy = 0;
        }
        if (mTv instanceof MultiLayoutEditText && (bottom - top) == mTv.getLineHeight()) {
            dy = defaultVaule;
        }

        // the last line carries no line spacing, trim whatever exceeds the line height
       if (lastLine && mTv != null && (bottom - top-mTv.getLineHeight())>2f){
           dy = (bottom - top)-mTv.getLineHeight();
       }
        // Box spans from the shifted left edge across the scaled text width, inset by py at the
        // top and dy at the bottom.
        rect.set(left, top+ py, left + xy, bottom - dy);
        p.setColor(mColor);
        c.drawRoundRect(rect, mRadius, mRadius, p);
        // Restoring color and size matters because the same Paint is handed on for drawing the
        // glyphs.
        p.setColor(orginColor);
        p.setTextSize(defalutSize);

    }

    private float extraLineHeight(TextView tv) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || tv == null ?
                QsbkApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.qb_px_5) : tv.getLineSpacingExtra();
    }
}

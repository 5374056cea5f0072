/*
 * An ImageSpan whose width includes left and right margins, and which draws its drawable centred
 * on the text's vertical middle rather than on the baseline.
 */
package qsbk.app.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in a line of text, centred on the text's height, with space left and right of it.
 */
public class VerticalImageSpan extends ImageSpan {
    private int mMarginLeft;
    private int mMarginRight;

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
        // Bounds are set to the intrinsic size because getSize and draw both read them; without
        // bounds the span would measure and draw at zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public void setMargin(int left, int right) {
        mMarginLeft = left;
        mMarginRight = right;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width is the margins plus the drawable's width (bounds.right, since left is 0). fm is
        // left untouched, so the line height still comes from the text.
        return mMarginLeft + getDrawable().getBounds().right + mMarginRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline and ascent is negative, so the sum over two is the text's middle. With
        // y=100, ascent -40, descent 10, the middle is 85; a drawable 30 high then spans 70–100.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        // save and restore keep the translation from shifting the text drawn after the span.
        canvas.save();
        canvas.translate(x + mMarginLeft, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}

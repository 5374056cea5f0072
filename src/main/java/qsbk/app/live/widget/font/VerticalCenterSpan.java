/*
 * Draws a run of text in its own size, colour and optional fake bold, centred vertically in the
 * line box instead of on the shared baseline. getSize and draw both measure and paint with the
 * same derived paint, so the width reserved for the run matches what is drawn.
 */
package qsbk.app.live.widget.font;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import qsbk.app.core.utils.WindowUtils;

/**
 * The size given to either constructor goes through WindowUtils.dp2Px before it is stored, so
 * mFontSize holds the converted value that is applied to the paint.
 */
public class VerticalCenterSpan extends ReplacementSpan {

    private boolean mBold = false;
    private int mFontSize;
    private int mColor;

    public VerticalCenterSpan(int size, int color) {
        mFontSize = WindowUtils.dp2Px(size);
        mColor = color;
    }

    public VerticalCenterSpan(int size, int color, boolean bold) {
        this(size, color);
        mBold = bold;
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
        // The font metrics argument is left untouched, so the line height still comes from the
        // surrounding text; only the width is returned.
        CharSequence charSeq = charSequence.subSequence(start, end);
        TextPaint textPaint = getCustomTextPaint(paint);
        return (int) textPaint.measureText(charSeq.toString());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence charSequence = text.subSequence(start, end);
        TextPaint textPaint = getCustomTextPaint(paint);
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        // Moves the baseline so the text's middle, y + (ascent + descent) / 2, lands on the line's
        // middle, (top + bottom) / 2. With y=40, ascent=-30, descent=8, top=0 and bottom=50:
        // (40+8+40-30)/2 = 29, minus 25 gives 4, so the text is drawn at 36.
        int transY = y - ((y + metricsInt.descent + y + metricsInt.ascent) / 2 -
                (bottom + top) / 2);
        canvas.drawText(charSequence.toString(), x, transY, textPaint);
    }

    private TextPaint getCustomTextPaint(Paint srcPaint) {
        // Copies the layout's paint so setting size, colour and bold here never changes the paint
        // used for the rest of the text.
        TextPaint textPaint = new TextPaint(srcPaint);
        textPaint.setTextSize(mFontSize);
        textPaint.setColor(mColor);
        textPaint.setFakeBoldText(mBold);
        return textPaint;
    }
}

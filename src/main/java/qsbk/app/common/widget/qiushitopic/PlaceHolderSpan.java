/*
 * A text span that draws nothing and takes a fixed width, leaving blank room in a line. When given
 * a paint, it can also widen the line's font metrics to that paint's metrics plus extra spacing.
 * That spacing, magicNum, is 6 scaled by the line spacing multiplier and rounded.
 */
package qsbk.app.common.widget.qiushitopic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class PlaceHolderSpan extends ReplacementSpan {
    int magicNum;
    Paint paint;
    /**
     * Base spacing before it is scaled by lineSpacingMultiplier into magicNum.
     */
    int SPACE_EXTRA = 6;
    boolean isFirstLine;
    float lineSpacingMultiplier = 1.0f;

    int width;

    int start;
    int end;
    int extraHeight;

    /**
     * Field initialisers run first, so here magicNum is round(6 * 1.0) = 6; with no paint set,
     * getSize only reserves the width.
     */
    public PlaceHolderSpan(int width) {
        this.magicNum = Math.round(SPACE_EXTRA * lineSpacingMultiplier);
        this.width = width;
    }

    public PlaceHolderSpan(int start, int end, int width) {
        this.magicNum = Math.round(SPACE_EXTRA * lineSpacingMultiplier);
        this.start = start;
        this.end = end;
        this.width = width;
        this.extraHeight = 0;
    }

    /**
     * magicNum uses the argument, not the field: with 1.5 it is round(6 * 1.5) = 9. Only this
     * constructor sets isFirstLine, so spans built here also raise fm.top.
     */
    public PlaceHolderSpan(int start, int end, int width, Paint p, float lineSpacingMultiplier) {
        this.magicNum = Math.round(SPACE_EXTRA * lineSpacingMultiplier);
        this.start = start;
        this.end = end;
        this.width = width;
        this.paint = p;
        this.isFirstLine = true;
        this.lineSpacingMultiplier = lineSpacingMultiplier;
    }
    public PlaceHolderSpan(int start, int end, int width, Paint p) {
        this(start, end, width, p, 1.0f);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Metrics change only when a FontMetricsInt is passed, its top or bottom is still 0 and a
        // paint was supplied. With magicNum 6 and a paint ascent of -20, fm.ascent becomes -26 and
        // bottom grows by 6.
        if (fm != null) {
            if (fm.top == 0 || fm.bottom == 0) {
                if (this.paint != null) {
                    Paint.FontMetricsInt fmSelf = this.paint.getFontMetricsInt();
                    if (isFirstLine) {//first line magicNum need balance
                        fm.top = fmSelf.top - magicNum;
                    }else {
                        fm.top = fmSelf.top;
                    }
                    fm.ascent = fmSelf.ascent - magicNum;
                    fm.bottom = fmSelf.bottom + magicNum;
                    fm.descent = fmSelf.descent;
                    fm.leading = fmSelf.leading;
                }
            }
        }
        // The width is returned whatever the text range or paint, so the span always occupies
        // exactly width pixels.
        return width;
    }

    /**
     * Draws nothing, so the reserved width stays blank.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    }
}

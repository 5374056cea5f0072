/*
 * Extends Fresco's SimpleDraweeView with two extras drawn over the image. setJewelry swaps the
 * hierarchy's overlay image through the app's image loader. setShowV switches a round badge on or
 * off, and onDraw paints it after the image, so it sits on top.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * An avatar that can wear a head frame (the user's jewelry, drawn over it) and show the "V" of a
 * verified user at its corner.
 */
public class VHeadSimpleDrawee extends SimpleDraweeView {

    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowV;

    public VHeadSimpleDrawee(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    public VHeadSimpleDrawee(Context context) {
        super(context);
        init();
    }

    public VHeadSimpleDrawee(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VHeadSimpleDrawee(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mBadgePaint.setColor(0xFFFFA200);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShowV(boolean show) {
        // Redraws only when the value actually changes.
        if (mShowV != show) {
            mShowV = show;
            invalidate();
        }
    }

    /** The head frame to wear, or null for none. */
    public void setJewelry(String url) {
        // The old overlay is cleared first, so a reused view given a null or empty url loses its
        // former frame.
        getHierarchy().setOverlayImage(null);
        if (url != null && !url.isEmpty()) {
            qsbk.app.image.FrescoImageloader.loadOverlay(this, url);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowV) {
            // The radius is a seventh of the shorter side. For a 70×70 view, r = 10 and the centre
            // is (60, 60), so the circle touches the right and bottom edges.
            float r = Math.min(getWidth(), getHeight()) / 7f;
            float cx = getWidth() - r;
            float cy = getHeight() - r;
            canvas.drawCircle(cx, cy, r, mBadgePaint);
            // Text size is 1.4 × r (14 for r = 10). The baseline drops half a radius below the
            // centre (cy + 5), so the centred "V" sits roughly in the middle of the circle.
            mTextPaint.setTextSize(r * 1.4f);
            canvas.drawText("V", cx, cy + r * 0.5f, mTextPaint);
        }
    }
}

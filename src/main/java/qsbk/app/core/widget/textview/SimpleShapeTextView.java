/*
 * Draws a TextView background as a rounded rectangle with a two-color linear fill, an optional
 * stroke and per-corner radii, built from XML attributes and changed later through setters. Each
 * setter stores its values in fields and calls freshDrawable. freshDrawable writes all of the
 * fields into a GradientDrawable and sets it as the background, so every change rebuilds the whole
 * shape from the fields.
 */
package qsbk.app.core.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import qsbk.app.core.R;

/**
 *
 * 带圆角、渐变填充和描边背景的TextView
 *
 */
public class SimpleShapeTextView extends AppCompatTextView {


    int radiiTopLeft;
    int radiiTopRight;
    int radiiBottomRight;
    int radiiBottomLeft;

    int solidColor;
    int toSolidColor;//线性渐变的颜色
    private int solidAngle;//渐变的方向
    private int strokeColor;//描边颜色
    private int strokeWidth;//描边宽度

    public SimpleShapeTextView(Context context) {
        this(context, null);
    }

    public SimpleShapeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SimpleShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SimpleShapeTextView, 0, 0);

        try {
            // Shared radius used as the fallback for any corner attribute that is absent.
            int radii = a.getDimensionPixelOffset(R.styleable.SimpleShapeTextView_sst_corner_radii, 0);

            radiiBottomLeft = a.getDimensionPixelOffset(R.styleable.SimpleShapeTextView_sst_corner_radi_bl, radii);
            radiiBottomRight = a.getDimensionPixelOffset(R.styleable.SimpleShapeTextView_sst_corner_radi_br, radii);
            radiiTopLeft = a.getDimensionPixelOffset(R.styleable.SimpleShapeTextView_sst_corner_radi_tl, radii);
            radiiTopRight = a.getDimensionPixelOffset(R.styleable.SimpleShapeTextView_sst_corner_radi_tr, radii);

            solidColor = a.getColor(R.styleable.SimpleShapeTextView_sst_solid_color, Color.TRANSPARENT);

            toSolidColor = a.getColor(R.styleable.SimpleShapeTextView_sst_solid_to_color, solidColor);

            solidAngle = a.getInt(R.styleable.SimpleShapeTextView_sst_solid_angle, 0);

            strokeColor = a.getColor(R.styleable.SimpleShapeTextView_sst_stroke_color, Color.TRANSPARENT);
            strokeWidth = a.getDimensionPixelOffset(R.styleable.SimpleShapeTextView_sst_stroke_width, 0);

            // Builds the first background through the overridden setBackgroundColor.
            setBackgroundColor(solidColor);
        } finally {
            a.recycle();
        }
    }


    @Override
    public void setBackgroundColor(int cornerColor) {
        solidColor = cornerColor;
        toSolidColor = cornerColor;
        freshDrawable();
    }

    public void setSolidColor(int cornerColor) {
        setBackgroundColor(cornerColor);
    }

    public SimpleShapeTextView setColors(int from, int to) {
        solidColor = from;
        toSolidColor = to;
        freshDrawable();

        return this;
    }

    public SimpleShapeTextView setRadii(int[] radii) {
        // Anything other than exactly four values is ignored; the order is top-left, top-right,
        // bottom-right, bottom-left.
        if (radii == null || radii.length != 4) {
            return this;
        }

        radiiTopLeft = radii[0];
        radiiTopRight = radii[1];
        radiiBottomRight = radii[2];
        radiiBottomLeft = radii[3];

        freshDrawable();

        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Exceptions from the TextView's own drawing are printed and swallowed, so they do not
        // escape onDraw.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setColorsAngle(int angleDefine) {
        solidAngle = angleDefine;

        freshDrawable();
    }

    public SimpleShapeTextView setRadius(int radius) {
        return setRadii(new int[]{radius, radius, radius, radius});
    }

    private void freshDrawable() {
        GradientDrawable drawable;
        Drawable backgroundDrawable = getBackground();
        if (backgroundDrawable instanceof GradientDrawable) {
            // Reuses the current GradientDrawable; mutate gives it its own state, so changes do
            // not reach drawables that share the same constant state.
            drawable = (GradientDrawable) backgroundDrawable.mutate();
        } else {
            drawable = new GradientDrawable();
        }

        drawable.setShape(GradientDrawable.RECTANGLE);

        drawable.setColor(solidColor);
        // The two colors form a linear gradient whose direction, set next, uses solidAngle as an
        // index into the Orientation enum, where 0 is TOP_BOTTOM. A value outside 0 to 7 throws
        // ArrayIndexOutOfBoundsException.
        drawable.setColors(new int[]{solidColor, toSolidColor});

        // 设置填充样式
        drawable.setOrientation(GradientDrawable.Orientation.values()[solidAngle]);

        // 边框
        if (strokeWidth > 0) {
            // Applied only when the width is positive.
            drawable.setStroke(strokeWidth, strokeColor);
        }
        // 设置圆角
        drawable.setCornerRadii(new float[]{radiiTopLeft, radiiTopLeft, radiiTopRight, radiiTopRight, radiiBottomRight, radiiBottomRight, radiiBottomLeft, radiiBottomLeft});

        // The corner array above holds an x and a y radius for each corner, clockwise from
        // top-left.
        setBackground(drawable);
    }

    /**
     * 重置背景色
     */
    public void reset() {
        Drawable backgroundDrawable = getBackground();
        // setColor replaces the gradient with the single start color on the existing drawable,
        // without rebuilding it.
        if (backgroundDrawable instanceof GradientDrawable) {
            ((GradientDrawable) backgroundDrawable).setColor(solidColor);
        }
    }
}

/*
 * Draws a pill-shaped badge: a rounded background tinted by gender, a gender icon on the left and
 * the age as text to its right. setGenderAndAge picks the color and icon and requests a layout.
 * onMeasure derives every size from the given height and sets the width to fit icon, text and
 * padding. onDraw paints with those cached sizes, so they only hold after a measure pass.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import qsbk.app.R;

public class GenderAndAgeView extends View {

    int mMeasuredHeight;
    int mPadding;
    int mDrawablePadding;/**drawable和text的间距**/
    int mDrawableSize;
    int mTextWidth;
    int mTextHeight;

    Drawable mGenderDrawable;
    Rect mTextBounds;
    Rect mBgBounds = new Rect();

    Paint mTextPaint;

    int mAge;
    String mGender;
    GradientDrawable mShapeBg = new GradientDrawable();
    int mShapeColor = 0;
    int mGenderDrawableRes;

    public GenderAndAgeView(Context context) {
        this(context, null);
    }

    public GenderAndAgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenderAndAgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint = new Paint();
        mGender = "";
        mAge = 0;
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(0xffffffff);
        mTextBounds = new Rect();
        mShapeBg.setShape(GradientDrawable.RECTANGLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // All sizes scale from the height. For example, a height of 30 gives padding 10, an icon
        // gap of 3, and an icon and text size of 20, so the width is 20 + text width + 20 + 3. The
        // height spec is passed back unchanged, and only the width is forced with EXACTLY.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        mMeasuredHeight = height;
        mPadding = mMeasuredHeight/3;
        mDrawablePadding = mPadding/3;
        mDrawableSize = height * 2 / 3;
        mTextPaint.setTextSize(mDrawableSize);
        // The text measured is the age, so a two-digit age makes the badge wider than a one-digit
        // one.
        mTextPaint.getTextBounds(getGenderChar(), 0, getGenderChar().length(), mTextBounds);
        mTextWidth = (int) mTextPaint.measureText(getGenderChar());
        mTextHeight = mTextBounds.height();

        int width = mDrawableSize + mTextWidth + mPadding * 2 + mDrawablePadding;
        if (mGenderDrawableRes > 0) {
            mDrawableSize = height * 2 / 3;
        }
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        update(canvas);
    }

    public void setGenderAndAge(String gender, int age) {
        // Returns early when nothing changed, which avoids a needless relayout. Any gender other
        // than F or M (case-insensitive) clears the color and icon, so only a transparent
        // background is drawn and no text.
        if (TextUtils.equals(gender, mGender) && age == mAge) {
            return;
        }
        mGender = gender;
        mAge = age;

        if ("F".equalsIgnoreCase(mGender)) {
            mShapeColor = Color.parseColor("#CCFF4976");
            mGenderDrawableRes = R.drawable.ic_female_white;
        } else if ("M".equalsIgnoreCase(mGender)) {
            mShapeColor = Color.parseColor("#CC0F9DFF");
            mGenderDrawableRes = R.drawable.ic_male_white;
        } else {
            mGenderDrawableRes = 0;
            mShapeColor = 0;
            mDrawableSize = 0;
        }
        mShapeBg.setColor(mShapeColor);
        // A layout is requested rather than only a redraw, because the width depends on the age
        // text.
        requestLayout();
    }

    public String getGenderChar() {
        // Negative ages are clamped to 0 and written back into mAge, so the shown text is never
        // negative.
        if (mAge < 0) {
            mAge = 0;
        }
        return String.valueOf(mAge);
    }


    private void update(Canvas canvas) {
        mBgBounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        mShapeBg.setColor(mShapeColor);
        // A corner radius of half the height makes both ends fully round.
        mShapeBg.setCornerRadius(mMeasuredHeight/2);
        mShapeBg.setBounds(mBgBounds);
        mShapeBg.draw(canvas);

        try {
            // The icon is loaded from resources on every draw. Without one, the method stops after
            // the background, so neither icon nor age is drawn.
            mGenderDrawable = mGenderDrawableRes > 0 ? getResources().getDrawable(mGenderDrawableRes) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mGenderDrawable == null) {
            return;
        }
        mGenderDrawable.setBounds(0, 0, mDrawableSize, mDrawableSize);
        canvas.save();
        canvas.translate(mPadding, (getHeight() -mDrawableSize)/2);
        mGenderDrawable.draw(canvas);
        canvas.restore();

        // The text starts after the left padding, the icon and the gap.
        float x = mDrawableSize + mPadding + mDrawablePadding;
        canvas.save();
        canvas.translate(0, mMeasuredHeight/2);
        float ascent = mTextPaint.ascent();
        float descent = mTextPaint.descent();
        // This is the baseline offset that centers the glyphs on the vertical midpoint. Ascent is
        // negative and descent positive, so ascent -18 and descent 5 give 6.5, and the baseline
        // sits 6.5 px below the center.
        float v = Math.abs(ascent + descent) / 2;
        canvas.drawText(getGenderChar(), x, v, mTextPaint);
        canvas.restore();
    }

    public int dip2px(float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncation: 10 dp at density 1.5 gives
        // 15 + 0.5 = 15.5, stored as 15.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

/*
 * Text view that sets the bold-italic typeface from FontUtils and widens its measured width by 4dp
 * when its width is measured against an upper bound.
 */
package qsbk.app.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import qsbk.app.core.utils.FontUtils;
import qsbk.app.core.utils.WindowUtils;

public class BloggerSansBoldItalicTextView extends AppCompatTextView {
    public BloggerSansBoldItalicTextView(Context context) {
        this(context, null);
    }

    public BloggerSansBoldItalicTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BloggerSansBoldItalicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontUtils.getBloggerSansFontBoldItalic());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // Only AT_MOST, as with wrap_content, gets the extra width; EXACTLY and UNSPECIFIED keep
        // the measured value. The padded width may exceed the limit the parent gave.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        setMeasuredDimension(mode == MeasureSpec.AT_MOST ? measuredWidth + WindowUtils.dp2Px(4) : measuredWidth, getMeasuredHeight());
    }
}

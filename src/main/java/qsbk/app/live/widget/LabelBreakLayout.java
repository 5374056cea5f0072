/*
 * Lays out text labels as a wrapping flow, starting a new row whenever the next label would pass
 * the available width. setLabels inflates one TextView per string and, when a listener is set,
 * makes each label toggle its selection. onMeasure walks the measured children to count rows and
 * records each row's spare width in mLineWidths. onLayout repeats the same walk and uses those
 * spare widths to shift rows for right or centre gravity, so it depends on a prior onMeasure run
 * with a non-EXACTLY height.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.utils.CollectionHelper;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;

public class LabelBreakLayout extends LinearLayout {

    private static final String TAG = "LabelBreakLayout";

    /**
     * Horizontal gap in pixels, placed before the first label and after every label. It defaults
     * to 10.
     */
    private final int                       mLeftRightSpace;
    /**
     * Vertical gap in pixels above each row and once more below the last row. It defaults to 10.
     */
    private final int                       mRowSpace;
    protected     int                       mLabelLayoutId      = R.layout.item_label_break_layout;
    private       List<String>              mLabels;
    private       OnLabelClickListener      mListener;
    private       int                       mLabelTextBgColor   = Color.WHITE;
    /**
     * Zero means the label layout's own text colour is kept.
     */
    private       int                       mLabelTextColor     = 0;
    /**
     * Spare width per row, indexed by row. onMeasure rebuilds it and onLayout reads it.
     */
    private final List<Integer>             mLineWidths         = new ArrayList<>();
    /**
     * Texts of the labels that are currently selected. setLabels never clears this list, so a
     * label that is shown again with the same text comes back selected.
     */
    private final List<String>              mSelectedLabels     = new ArrayList<>();
    /**
     * Kept because onLayout applies horizontal gravity itself, by offsetting each row.
     */
    private       int                       mGravity;


    public LabelBreakLayout(Context context) {
        this(context, null);
    }

    public LabelBreakLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelBreakLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LabelBreakLayout);
        mLeftRightSpace = array.getDimensionPixelSize(R.styleable.LabelBreakLayout_leftAndRightSpace, 10);
        mRowSpace = array.getDimensionPixelSize(R.styleable.LabelBreakLayout_rowSpace, 10);
        // The layout attribute replaces the default label layout. Its root view must be a
        // TextView, because of the cast in setLabels.
        mLabelLayoutId = array.getResourceId(R.styleable.LabelBreakLayout_layout,mLabelLayoutId);
        array.recycle();

    }

    /**
     * This and the two colour setters affect only labels created by later setLabels calls.
     */
    public void setLabelLayoutId(int labelLayoutId) {
        mLabelLayoutId = labelLayoutId;
    }

    public void setLabelTextBgColor(int labelTextBgColor) {
        mLabelTextBgColor = labelTextBgColor;
    }

    public void setLabelTextColor(int labelTextColor) {
        mLabelTextColor = labelTextColor;
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        mGravity = gravity;
    }

    public void setLabels(List<String> labels) {
        setLabels(labels, false);
    }

    public void setLabels(List<String> labels, boolean append) {
        if (mLabels == null) {
            mLabels = new ArrayList<>();
        }

        // Replacing removes the old views and texts but keeps mSelectedLabels.
        if (!append) {
            removeAllViews();
            mLabels.clear();
        }

        // A null or empty list leaves the layout empty when replacing, and does nothing when
        // appending.
        if (CollectionHelper.isNullOrEmpty(labels)) {
            return;
        }
        mLabels.addAll(labels);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String labelText : labels) {
            TextView label = (TextView) inflater.inflate(mLabelLayoutId, this, false);
            label.setText(labelText);
            // White acts as the "no custom background" value. With white, the label keeps the
            // background from its layout, and any other colour gets a 12dp rounded fill.
            if (mLabelTextBgColor != Color.WHITE) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(mLabelTextBgColor);
                drawable.setCornerRadius(WindowUtils.dp2Px(12));
                label.setBackground(drawable);
            }
            if (mLabelTextColor != 0) {
                label.setTextColor(mLabelTextColor);
            }
            // Labels become clickable and selectable only if a listener was set before this call.
            if (mListener != null) {
                label.setSelected(mSelectedLabels.contains(labelText));
                label.setOnClickListener(v -> {
                    VdsAgent.lambdaOnClick(v);
                    // Selection state is toggled on the view first. The shared list is updated to
                    // match before the listener is notified.
                    label.setSelected(!label.isSelected());
                    if (label.isSelected()) {
                        mSelectedLabels.add(labelText);
                    } else {
                        mSelectedLabels.remove(labelText);
                    }
                    mListener.onLabelClick(labelText);
                });
            }
            addView(label);
        }
    }

    /**
     * The returned list is the live one, so it changes as labels are tapped.
     */
    public List<String> getSelectedLabels() {
        return mSelectedLabels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first, because the row walk below reads their measured widths.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With an EXACTLY height, the given size is kept and mLineWidths is left from the previous
        // pass.
        if (heightMode != MeasureSpec.EXACTLY) {
            int childCount = getChildCount();
            if (childCount <= 0) {
                measuredHeight = 0;
            } else {
                mLineWidths.clear();

                int paddingLeft = getPaddingLeft();
                int paddingTop = getPaddingTop();
                int lineWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
                int paddingBottom = getPaddingBottom();
                int childWidthUsed = paddingLeft;
                // Despite its name, columns counts rows. It starts at 1 for the first row.
                int columns = 1;
                int childHeight = 0;
                childWidthUsed += mLeftRightSpace;
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    int childWidth = child.getMeasuredWidth();
                    // The row height comes from the first child only.
                    if (childHeight == 0) {
                        childHeight = child.getMeasuredHeight();
                    }
                    LogUtils.v(TAG, "label width:"+childWidth+" rows："+columns+", right："+childWidthUsed+", remain width:" + (lineWidth - childWidthUsed));
                    // Example with paddingLeft 0, gap 10, lineWidth 200 and three labels of width
                    // 80: used goes 10, 100, 190, then 280. The third label overflows, so row 0's
                    // spare width is 200-(280-80-10)=10. The new row then restarts at
                    // 0+10+80+10=100.
                    childWidthUsed += childWidth + mLeftRightSpace;
                    if (childWidthUsed > lineWidth) {
                        columns++;
                        mLineWidths.add(lineWidth - (childWidthUsed - childWidth - mLeftRightSpace));
                        childWidthUsed = paddingLeft + mLeftRightSpace + childWidth + mLeftRightSpace;
                    }
                }
                // One gap above every row plus one extra at the bottom. In the example above, 2
                // rows give paddingTop+2h+3*10+paddingBottom.
                measuredHeight = paddingTop + columns * childHeight + columns * mRowSpace + mRowSpace + paddingBottom;

                // The last row's spare width. It is 200-100=100 in the example above.
                mLineWidths.add(lineWidth - childWidthUsed);
                LogUtils.v(TAG, "total height:"+measuredHeight+" columns："+columns+", line width："+lineWidth+" label height："+childHeight);

            }

        }
        LogUtils.v(TAG, "onMeasure total width:"+ measuredWidth + ", height:"+measuredHeight);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // An empty layout has nothing to place.
        if (this.getChildCount() == 0) {
            return;
        }

        int widthMeasuredSpec = getMeasuredWidth();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int childWidth = widthMeasuredSpec - getPaddingLeft() - getPaddingRight();
        LogUtils.v(TAG, "onLayout changed:"+changed+", childWidth："+childWidth);

        // This walk repeats the one in onMeasure, so row breaks here line up with the indexes in
        // mLineWidths.
        int childWidthUsed = paddingLeft;
        childWidthUsed += mLeftRightSpace;
        int childCount = getChildCount();
        int columns = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            childWidthUsed += width + mLeftRightSpace;
            if (childWidthUsed > childWidth) {
                columns++;
                childWidthUsed = paddingLeft + mLeftRightSpace + width + mLeftRightSpace;
            }
            // Row r's bottom edge is paddingTop+(r+1)*(gap+height), using this child's own height.
            int childBottom = paddingTop + (1+columns) * mRowSpace + (1+columns) * height;

            int offset = 0;
            // Rows without a recorded spare width get no shift.
            if (columns < mLineWidths.size()) {
                // With right gravity the whole row shifts by its spare width, and with centre
                // gravity by half of it. Otherwise the row shifts left by one gap, which cancels
                // the trailing gap already counted in childWidthUsed.
                if ((mGravity & Gravity.RIGHT) == Gravity.RIGHT) {
                    offset = mLineWidths.get(columns);
                } else if ((mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                    offset = mLineWidths.get(columns) / 2;
                } else {
                    offset = -mLeftRightSpace;
                }
            }
            // childWidthUsed is this label's right edge before the shift. In the example, with
            // left gravity the first two labels land at 10..90 and 100..180.
            child.layout(childWidthUsed - width + offset, childBottom - height, childWidthUsed + offset, childBottom);
            LogUtils.d(TAG, "row:"+columns+", gravity:"+mGravity+", offset:"+offset+", layout["+(childWidthUsed - width + offset)+ ", "+(childBottom - height)+", "+(childWidthUsed + offset)+", "+childBottom+"]");

        }
    }

    /**
     * Must be set before setLabels for the labels to become clickable.
     */
    public void setOnLabelClickListener(OnLabelClickListener listener) {
        mListener = listener;
    }

    public interface OnLabelClickListener {
        void onLabelClick(String label);
    }
}

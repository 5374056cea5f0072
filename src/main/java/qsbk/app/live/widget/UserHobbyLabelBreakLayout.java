/*
 * Fills the label layout with colored text chips built from user extra items. setColorLabels
 * clears old chips, then for each item inflates chips from its values with the shared label
 * layout, giving each chip the item's background and text colors when those are set. The two
 * helpers parse color strings and return null or 0 for empty input, which the caller reads as keep
 * the inflated default.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import java.util.List;

import qsbk.app.core.model.UserExtraItem;
import qsbk.app.core.model.UserExtraValue;
import qsbk.app.core.utils.CollectionHelper;
import qsbk.app.core.utils.WindowUtils;

public class UserHobbyLabelBreakLayout extends LabelBreakLayout {
    public UserHobbyLabelBreakLayout(Context context) {
        super(context);
    }

    public UserHobbyLabelBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserHobbyLabelBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColorLabels(List<UserExtraItem> colorLabels) {
        removeAllViews();
        // Old chips are removed before this check, so a null or empty list leaves the layout
        // empty.
        if (CollectionHelper.isNullOrEmpty(colorLabels)) return;
        LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
        for (UserExtraItem item : colorLabels) {
            // i <= 1 caps each item at its first two values; an item with three values yields two
            // chips.
            for (int i = 0; i < item.values.size() && i <= 1; i++) {
                UserExtraValue value = item.values.get(i);
                TextView textView = (TextView) layoutInflater.inflate(mLabelLayoutId, this, false);
                textView.setText(value.value);
                // A new drawable is built per chip, so chips do not share background state.
                GradientDrawable drawable = createGradientDrawable(item.bgColor);
                if (drawable != null) {
                    textView.setBackground(drawable);
                }
                int textColor = getLabelTextColor(item.fgColor);
                // A color that parses to 0, such as "#00000000", is treated like no color and
                // keeps the inflated text color.
                if (textColor != 0) {
                    textView.setTextColor(textColor);
                }
                addView(textView);
            }
        }
    }

    protected GradientDrawable createGradientDrawable(String color) {
        GradientDrawable drawable = null;
        if (!TextUtils.isEmpty(color)) {
            drawable = new GradientDrawable();
            // Color.parseColor throws IllegalArgumentException for a string it cannot recognize.
            drawable.setColor(Color.parseColor(color));
            // An 18 dp radius gives fully rounded ends to chips up to 36 dp tall.
            drawable.setCornerRadius(WindowUtils.dp2Px(18));
        }
        return drawable;
    }

    protected int getLabelTextColor(String color) {
        int colorResult = 0;
        if (!TextUtils.isEmpty(color)) {
            colorResult = Color.parseColor(color);
        }
        return colorResult;
    }
}

/*
 * Shows an anchor level as white, right-aligned text over a badge background picked by level band.
 * Size mode and text size come from XML attributes read once in the constructor, so later calls
 * use those values. Callers drive it through setLevel, which sets the text, asks getAnchorLevelBg
 * for the drawable, makes the view visible and sets right padding by digit count.
 */
package qsbk.app.live.widget.anchorlevel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.widget.DinTextView;

public class AnchorLevelView extends DinTextView {
    /**
     * True selects the small drawables and tighter padding, false the big ones; defaults to true
     * when the attribute is absent.
     */
    private boolean isNormalSize = true;
    private int textSize;

    public AnchorLevelView(Context context) {
        this(context, null);
    }

    public AnchorLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnchorLevelView, defStyle, 0);
        isNormalSize = typedArray.getBoolean(R.styleable.AnchorLevelView_anchorLevelNormal, true);
        // Read as a plain int, default 12, and passed to setTextSize, which treats it as sp.
        textSize = typedArray.getInt(R.styleable.AnchorLevelView_anchorLevelTextSize, 12);
        typedArray.recycle();

        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setIncludeFontPadding(false);
        setTextColor(Color.WHITE);
        setTextSize(textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setLevel(int level) {
        // Levels of 1 or below, including 0 and negatives, all display "1".
        setText(level > 1 ? String.valueOf(level) : "1");
        setBackgroundResource(getAnchorLevelBg(level));
        setVisibility(VISIBLE);
        // Reports the visibility change to the VdsAgent hook after the real setVisibility call.
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        if (isNormalSize) {
            // Right padding shrinks once the level has two or more digits, e.g. level 5 gives 5dp
            // and level 12 gives 2dp in normal size.
            setPadding(0, 0, WindowUtils.dp2Px(level > 9 ? 2 : 5), 0);
        } else {
            setPadding(0, 0, WindowUtils.dp2Px(level > 9 ? 4 : 8), 0);
        }
    }

    /**
     * Bands of ten pick the tier: level 25 passes the 9 and 19 checks and lands in tier 3,
     * anything 9 or below, negatives included, gets tier 1, and 50 or more gets tier 6.
     */
    public int getAnchorLevelBg(int level) {
        if (level <= 9) {
            return isNormalSize ? R.drawable.small_anchor_level_1 : R.drawable.big_anchor_level_1;
        } else if (level <= 19) {
            return isNormalSize ? R.drawable.small_anchor_level_2 : R.drawable.big_anchor_level_2;
        } else if (level <= 29) {
            return isNormalSize ? R.drawable.small_anchor_level_3 : R.drawable.big_anchor_level_3;
        } else if (level <= 39) {
            return isNormalSize ? R.drawable.small_anchor_level_4 : R.drawable.big_anchor_level_4;
        } else if (level <= 49) {
            return isNormalSize ? R.drawable.small_anchor_level_5 : R.drawable.big_anchor_level_5;
        } else {
            return isNormalSize ? R.drawable.small_anchor_level_6 : R.drawable.big_anchor_level_6;
        }
    }

}

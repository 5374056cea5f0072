/*
 * Renders a user's age as white text on a gender-coloured badge. Two styled attributes, a size
 * flag and a text size, are read once during construction. setGenderAge then picks the text, size,
 * typeface and background from the user's age and gender each time it is called.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.model.User;
import qsbk.app.live.R;
import qsbk.app.core.utils.FontUtils;

public class GenderAgeView extends AppCompatTextView {
    private boolean isNormalSize = false;

    private int textSize;

    public GenderAgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public GenderAgeView(Context context) {
        this(context, null);
    }

    public GenderAgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Reads the AnchorLevelView styleable. The normal-size flag defaults to true and the text
        // size defaults to 12.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnchorLevelView, defStyleAttr, 0);
        isNormalSize = ta.getBoolean(R.styleable.AnchorLevelView_anchorLevelNormal, true);
        textSize = ta.getInt(R.styleable.AnchorLevelView_anchorLevelTextSize, 12);
        ta.recycle();

        // Right and vertical-centre gravity keeps the age text against the badge's right side,
        // away from the gender icon area of the background.
        setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        setIncludeFontPadding(true);
        setTextColor(Color.WHITE);
    }

    public void setGenderAge(User user) {
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);

        // A known age gets trailing spaces: 7 becomes "7" plus two spaces, and 25 becomes "25"
        // plus one space. An age of 0 or below shows one of two fixed labels, depending on whether
        // the user is the current user.
        setText(user.age > 0 ? user.age + (user.age > 9 ? " " : "  ") : (!user.isMe() ? "未知 " : "填写 "));

        // The configured textSize applies only to a real age. A placeholder label uses 8 in normal
        // size and 10 in big size.
        setTextSize(user.age > 0 ? textSize : (isNormalSize ? 8 : 10));
        setTypeface(user.age > 0 ? FontUtils.getBloggerSansFontBoldItalic() : Typeface.DEFAULT_BOLD);
        if (user.isFemale()) {
            setBackgroundResource(isNormalSize ? R.drawable.female : R.drawable.female_big);
        } else if (user.isMan()) {
            setBackgroundResource(isNormalSize ? R.drawable.male : R.drawable.male_big);
        } else {
            setBackgroundResource(R.drawable.user_gender_unknow);
        }
    }
}

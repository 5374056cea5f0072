/*
 * Compound view made of an icon and a number that shows a win count. It inflates its own layout,
 * then reads android:textColor and android:src from the XML attributes by hand and applies them to
 * its children. setWinCount hides the whole view when there is no count and colors the number by
 * side.
 */
package qsbk.app.live.widget.pk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.live.R;

public class PkWinCountView extends LinearLayout {
    private ImageView ivWinCount;
    private TextView tvWinCount;

    public PkWinCountView(Context context) {
        this(context, null);
    }

    public PkWinCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkWinCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        View.inflate(getContext(), R.layout.pk_win_count_view, this);
        ivWinCount = findViewById(R.id.iv_win_count);
        tvWinCount = findViewById(R.id.tv_win_count);

        if (attrs != null) {
            // Only resource references are found here; a literal color such as a hex value gives 0
            // and so falls back to white.
            int textColorRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", 0);
            if (textColorRes != 0) {
                tvWinCount.setTextColor(getResources().getColorStateList(textColorRes));
            } else {
                // White is set only when attributes exist; a view made in code keeps the layout's
                // own text color until setWinCount runs.
                tvWinCount.setTextColor(0xFFFFFFFF);
            }
            int srcId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
            if (srcId != 0) {
                ivWinCount.setImageResource(srcId);
            }
        }
    }

    public void setWinCount(boolean isLeft, long count) {
        // A count of zero or less hides the view with GONE, so it takes no space.
        int visibility = count > 0 ? VISIBLE : GONE;
        setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
        // The side color replaces any color read from XML: white for the left side, yellow for the
        // other.
        tvWinCount.setTextColor(isLeft ? 0xFFFFFFFF : 0xFFFFEB00);
        tvWinCount.setText(String.valueOf(count));
    }
}

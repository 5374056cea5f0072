/*
 * Shows a centred white text with the level from the string resource for SHOW_MILLIS, then hides
 * itself. The view starts out gone.
 */
package qsbk.app.live.widget.level;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import qsbk.app.live.R;

/**
 * The level-up banner of a user in the room: shown for a few seconds.
 */
public class LevelUpView extends FrameLayout {
    private static final long SHOW_MILLIS = 3000;

    private final TextView mText;

    public LevelUpView(Context context) {
        this(context, null);
    }

    public LevelUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setTextColor(getResources().getColor(R.color.white));
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void showLevelUp(String avatar, int level) {
        mText.setText(getResources().getString(R.string.live_level_up, level));
        setVisibility(VISIBLE);
        // The pending hide is removed first, so a second level-up restarts the 3-second timer and
        // is not cut short by the earlier one's timer.
        removeCallbacks(mHide);
        postDelayed(mHide, SHOW_MILLIS);
    }

    /**
     * A single Runnable instance, so removeCallbacks can match the posted one.
     */
    private final Runnable mHide = () -> setVisibility(GONE);
}

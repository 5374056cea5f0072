package qsbk.app.live.ui.helper;

import android.view.View;
import android.widget.TextView;

import qsbk.app.live.R;

/**
 * Writes a user's, an anchor's or a guard's level into a level badge ("LV.12"); the badge is
 * hidden for level 0.
 */
public class LevelHelper {

    public static void setLevelText(TextView view, int level) {
        setLevelText(view, level, false);
    }

    /**
     * hideZero: a level of 0 hides the badge instead of showing "LV.0".
     */
    public static void setLevelText(TextView view, int level, boolean hideZero) {
        setText(view, view.getResources().getString(R.string.live_level_text, level), level, hideZero);
    }

    public static void setAnchorLevelText(TextView view, int level) {
        setAnchorLevelText(view, level, false);
    }

    public static void setAnchorLevelText(TextView view, int level, boolean hideZero) {
        setText(view, view.getResources().getString(R.string.live_anchor_level_text, level), level, hideZero);
    }

    public static void setGuardLevelText(TextView view, int level) {
        setText(view, view.getResources().getString(R.string.live_guard_level_text, level), level, true);
    }

    private static void setText(TextView view, String text, int level, boolean hideZero) {
        if (view == null) {
            return;
        }
        view.setText(text);
        if (hideZero) {
            view.setVisibility(level > 0 ? View.VISIBLE : View.GONE);
        }
    }
}

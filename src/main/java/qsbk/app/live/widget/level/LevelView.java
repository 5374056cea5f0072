/*
 * A text view for levels: setLevel hands the formatting to LevelHelper, while setLevelAndName
 * writes the name and level itself.
 */
package qsbk.app.live.widget.level;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import qsbk.app.live.ui.helper.LevelHelper;

/**
 * A level badge: a user's level, or a family's level with its name.
 */
public class LevelView extends AppCompatTextView {

    public LevelView(Context context) {
        super(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        LevelHelper.setLevelText(this, level);
    }

    public void setLevelAndName(int level, String name) {
        // A name of Stars with level 5 gives Stars 5; a null name gives just 5.
        setText(name != null ? name + " " + level : String.valueOf(level));
    }
}

/*
 * A text view badge: setLevelAndName writes the name and the level with a space between them, for
 * example "Stars 5", or just "5" when the name is null.
 */
package qsbk.app.live.widget.family;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A family's badge: its name and level.
 */
public class FamilyLevelView extends AppCompatTextView {

    public FamilyLevelView(Context context) {
        super(context);
    }

    public FamilyLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevelAndName(int level, String name) {
        setText(name != null ? name + " " + level : String.valueOf(level));
    }
}

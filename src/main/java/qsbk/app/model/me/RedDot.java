package qsbk.app.model.me;

import android.view.View;

/** A red dot on a row of the me tab, with its icon and text; a tap on the row clears it. */
public class RedDot {
    public String icon;
    public String content;
    private boolean mClicked;

    public boolean isValid() {
        return !mClicked && (content != null && !content.isEmpty() || icon != null && !icon.isEmpty());
    }

    public void onClick(View view) {
        mClicked = true;
    }
}

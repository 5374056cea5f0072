/*
 * A TextView that adds nothing of its own: each of its three constructors passes its arguments
 * straight to TextView, so it is built from code or XML like any TextView.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of a feed cell's content.
 */
public class ObservableTextView extends TextView {

    public ObservableTextView(Context context) {
        super(context);
    }

    public ObservableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

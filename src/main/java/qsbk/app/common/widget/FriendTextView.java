package qsbk.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view that shows a user's or an ad's name in comment rows.
 */
public class FriendTextView extends TextView {

    public FriendTextView(Context context) {
        super(context);
    }

    public FriendTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

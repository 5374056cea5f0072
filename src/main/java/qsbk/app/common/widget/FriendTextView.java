package qsbk.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The text view that shows a user's (or an ad's) name at the top of a comment row. */
public class FriendTextView extends AppCompatTextView {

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

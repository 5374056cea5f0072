package qsbk.app.common.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Follows the links in a text and remembers whether the last tap was on one, so that the text's
 * own click can leave that tap to the link.
 */
public class BetterLinkMovementMethod extends LinkMovementMethod {
    private static BetterLinkMovementMethod sInstance;

    private boolean mLinkClicked;

    public static BetterLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new BetterLinkMovementMethod();
        }
        return sInstance;
    }

    public boolean isLinkClicked() {
        return mLinkClicked;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            mLinkClicked = false;
            if (widget.getLayout() != null) {
                int line = widget.getLayout().getLineForVertical(y);
                int offset = widget.getLayout().getOffsetForHorizontal(line, x);
                mLinkClicked = buffer.getSpans(offset, offset, ClickableSpan.class).length > 0;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}

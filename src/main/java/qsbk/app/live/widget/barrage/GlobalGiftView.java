/*
 * Works as a queue. addGlobalGift shows one centered message and posts its removal five seconds
 * later, and any message that arrives meanwhile waits. The removal clears the flag and shows the
 * next waiting message. clearAnim, which releaseResource also calls, drops the queue and the views
 * and resets the flag.
 */
package qsbk.app.live.widget.barrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;

import qsbk.app.live.R;
import qsbk.app.live.model.LiveGlobalGiftMessage;

/**
 * The site-wide gift line: a big gift sent in any room, shown for a few seconds, one at a time.
 */
public class GlobalGiftView extends FrameLayout {
    private static final long SHOW_MILLIS = 5000;

    private final LinkedList<LiveGlobalGiftMessage> mWaiting = new LinkedList<>();
    private boolean mPlaying;

    public GlobalGiftView(Context context) {
        this(context, null);
    }

    public GlobalGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addGlobalGift(LiveGlobalGiftMessage message) {
        if (message == null) {
            return;
        }
        // Messages that arrive while one is shown wait in arrival order, and the queue has no
        // limit on their number.
        if (mPlaying) {
            mWaiting.add(message);
            return;
        }
        mPlaying = true;
        TextView view = new TextView(getContext());
        view.setSingleLine();
        view.setTextColor(getResources().getColor(R.color.white));
        view.setText(message.getContent());
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The removal runs on the view's UI thread after SHOW_MILLIS.
        postDelayed(() -> {
            // A line that clearAnim already took away leaves the gift shown since then alone.
            if (view.getParent() != this) {
                return;
            }
            removeView(view);
            // The flag is cleared before the next gift is passed on; otherwise addGlobalGift would
            // only queue that gift again.
            mPlaying = false;
            LiveGlobalGiftMessage next = mWaiting.poll();
            if (next != null) {
                addGlobalGift(next);
            }
        }, SHOW_MILLIS);
    }

    public void clearAnim() {
        mWaiting.clear();
        removeAllViews();
        mPlaying = false;
    }

    public void releaseResource() {
        clearAnim();
    }
}

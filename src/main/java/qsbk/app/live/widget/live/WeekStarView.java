/*
 * A banner with one centred white text line, built in code. showGiftWeekStarRank swaps the gift
 * count view for the hint and swaps back after a delay; animateGiftCount shows the message's
 * content and fades the whole banner out over two seconds.
 */
package qsbk.app.live.widget.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import qsbk.app.live.R;
import qsbk.app.live.model.LiveMessage;

/**
 * The week-star banner of the room's gift count: the hint (58) shows over the count for its
 * time, and a week-star gift (59) flashes the count.
 */
public class WeekStarView extends FrameLayout {

    private final TextView mText;

    public WeekStarView(Context context) {
        this(context, null);
    }

    public WeekStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setTextColor(getResources().getColor(R.color.white));
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * showTime is in seconds; the gift count hides meanwhile.
     */
    public void showGiftWeekStarRank(RelativeLayout giftCountView, String hint, long showTime) {
        mText.setText(hint);
        setVisibility(VISIBLE);
        if (giftCountView != null) {
            giftCountView.setVisibility(View.INVISIBLE);
        }
        // Each call posts its own restore, and an earlier pending one still runs at its own time.
        postDelayed(() -> {
            setVisibility(GONE);
            if (giftCountView != null) {
                giftCountView.setVisibility(View.VISIBLE);
            }
        }, Math.max(1, showTime) * 1000);
    }

    public void animateGiftCount(boolean isAnchor, LiveMessage message) {
        mText.setText(message.getContent());
        setVisibility(VISIBLE);
        animate().alpha(0).setDuration(2000).withEndAction(() -> {
            setVisibility(GONE);
            // Alpha goes back to 1 once hidden, or the next showing would stay transparent.
            setAlpha(1);
        }).start();
    }
}

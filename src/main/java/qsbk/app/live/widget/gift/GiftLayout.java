/*
 * Shows gift messages as text lines stacked vertically, no more than MAX_LINES at a time. addGift
 * either adds a line or, when the layout is full, queues the message in mWaiting. Each line
 * removes itself after SHOW_MILLIS and then shows the oldest waiting message, so the queue empties
 * in arrival order, one message per expired line. Tapping a line passes the sender to the
 * LiveMessageListener.
 */
package qsbk.app.live.widget.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

import qsbk.app.core.model.GiftData;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveGiftMessage;
import qsbk.app.live.ui.helper.LiveMessageListener;

/**
 * The small gift line on the left of the room: who sent which gift and how many. At most two
 * lines show at once; the rest wait their turn.
 */
public class GiftLayout extends LinearLayout {
    private static final int MAX_LINES = 2;
    private static final long SHOW_MILLIS = 3000;

    private final LinkedList<LiveGiftMessage> mWaiting = new LinkedList<>();
    private LiveMessageListener mLiveMessageListener;

    public GiftLayout(Context context) {
        this(context, null);
    }

    public GiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLiveMessageListener(LiveMessageListener listener) {
        mLiveMessageListener = listener;
    }

    public void addGift(LiveGiftMessage message) {
        if (message == null) {
            return;
        }
        // With two lines already showing, a third message waits until one of them expires.
        if (getChildCount() >= MAX_LINES) {
            mWaiting.add(message);
            return;
        }
        final TextView line = new TextView(getContext());
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setTextColor(getResources().getColor(R.color.white));
        line.setText(getGiftText(message));
        line.setOnClickListener(v -> {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onAnimAvatarClick(message.getConvertedUser());
            }
        });
        addView(line);
        // After 3000 ms the line goes, which frees the slot that the oldest queued message then
        // takes.
        postDelayed(() -> {
            removeView(line);
            LiveGiftMessage next = mWaiting.poll();
            if (next != null) {
                addGift(next);
            }
        }, SHOW_MILLIS);
    }

    private String getGiftText(LiveGiftMessage message) {
        GiftData gift = ConfigInfoUtil.instance().getGiftDataById(message.getGiftId());
        // When the gift config does not know the id, the raw id number is shown in place of the
        // gift name.
        String giftName = gift != null ? gift.getName() : String.valueOf(message.getGiftId());
        return getResources().getString(R.string.live_gift_anim_line, message.getUserName(), giftName, message.getGiftCount());
    }

    public void releaseResource() {
        mWaiting.clear();
        removeAllViews();
        mLiveMessageListener = null;
    }
}

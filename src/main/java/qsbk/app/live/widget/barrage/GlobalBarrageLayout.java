/*
 * mPlaying is set while a barrage is on screen. While it is set, addBarrage queues new messages.
 * Otherwise it shows the message crossing over eight seconds, and the end action clears the flag
 * and passes the next queued message back to addBarrage, so messages appear one after another in
 * arrival order. releaseResource clears the queue, the views, the flag and the listener.
 */
package qsbk.app.live.widget.barrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;

import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.ui.helper.LiveMessageListener;

/**
 * The site-wide barrage at the top of the room (red envelopes elsewhere, a big gift box walking
 * in): one at a time crosses the screen; a click hands it to the room.
 */
public class GlobalBarrageLayout extends FrameLayout {
    private static final long CROSS_MILLIS = 8000;

    private final LinkedList<LiveMessage> mWaiting = new LinkedList<>();
    private LiveMessageListener mLiveMessageListener;
    private boolean mPlaying;

    public GlobalBarrageLayout(Context context) {
        this(context, null);
    }

    public GlobalBarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiveMessageListener(LiveMessageListener listener) {
        mLiveMessageListener = listener;
    }

    public void addBarrage(LiveMessage message) {
        // A null message is ignored and leaves the queue as it is.
        if (message == null) {
            return;
        }
        if (mPlaying) {
            mWaiting.add(message);
            return;
        }
        mPlaying = true;
        TextView view = new TextView(getContext());
        view.setSingleLine();
        view.setTextColor(getResources().getColor(R.color.white));
        view.setText(message.getContent());
        // The click hands the whole message to the room through onGlobalBarrageClicked.
        view.setOnClickListener(v -> {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onGlobalBarrageClicked(message);
            }
        });
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START));
        // Before the first layout the width is 0, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : WindowUtils.getScreenWidth();
        view.setTranslationX(width);
        view.animate().translationX(-width).setDuration(CROSS_MILLIS).withEndAction(() -> {
            removeView(view);
            // The flag must be cleared before the next message goes to addBarrage; otherwise that
            // message would only be queued again and nothing would play.
            mPlaying = false;
            LiveMessage next = mWaiting.poll();
            if (next != null) {
                addBarrage(next);
            }
        }).start();
    }

    public void releaseResource() {
        mWaiting.clear();
        removeAllViews();
        mPlaying = false;
        mLiveMessageListener = null;
    }
}

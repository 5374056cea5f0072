/*
 * mLanes holds the indexes of the lanes still in use, starting as 0 to 2. addBarrage builds a text
 * view for the message and places it on the next lane in turn. The view slides from the right edge
 * to minus the width over six seconds and is removed when it ends. Clicking a barrage hands its
 * sender to the listener.
 */
package qsbk.app.live.widget.barrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveBarrageMessage;
import qsbk.app.live.ui.helper.LiveMessageListener;

/**
 * The room's barrage: each paid barrage crosses the screen from right to left on one of a few
 * lanes, "name: text". A lane can be taken out of use (a game panel covers it).
 */
public class BarrageLayout extends FrameLayout {
    private static final int LANES = 3;
    private static final long CROSS_MILLIS = 6000;

    private LiveMessageListener mLiveMessageListener;
    private final List<Integer> mLanes = new ArrayList<>();
    private int mNextLane;

    public BarrageLayout(Context context) {
        this(context, null);
    }

    public BarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < LANES; i++) {
            mLanes.add(i);
        }
    }

    public void setLiveMessageListener(LiveMessageListener listener) {
        mLiveMessageListener = listener;
    }

    public void addBarrage(LiveBarrageMessage message) {
        // Once every lane has been removed, new barrages are dropped.
        if (message == null || mLanes.isEmpty()) {
            return;
        }
        TextView view = new TextView(getContext());
        view.setSingleLine();
        view.setTextColor(getResources().getColor(R.color.white));
        view.setText(message.getUserName() + ": " + message.getContent());
        view.setOnClickListener(v -> {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onAnimAvatarClick(message.getConvertedUser());
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        // The index is reduced again here because removeBarrageLine may have shrunk the list since
        // it was last set. With lanes [0, 2] and mNextLane 2, it becomes 0 and the barrage goes on
        // lane 0; lane 2 sits 72 dp down.
        mNextLane = mNextLane % mLanes.size();
        lp.topMargin = mLanes.get(mNextLane) * WindowUtils.dp2Px(36);
        mNextLane = (mNextLane + 1) % mLanes.size();
        addView(view, lp);
        // Before the first layout the width is 0, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : WindowUtils.getScreenWidth();
        view.setTranslationX(width);
        view.animate().translationX(-width).setDuration(CROSS_MILLIS).withEndAction(() -> removeView(view)).start();
    }

    public void removeBarrageLine(int lane) {
        // Boxing the argument removes the lane with that value, not the entry at that position.
        mLanes.remove(Integer.valueOf(lane));
    }

    public void releaseResource() {
        removeAllViews();
        mLiveMessageListener = null;
    }
}

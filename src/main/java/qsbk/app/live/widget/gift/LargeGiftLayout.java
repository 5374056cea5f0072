/*
 * Plays big gift messages one at a time on a full-screen layer. addGift shows a text view for
 * SHOW_MILLIS, plus a drawing view underneath it for doodles, and queues later messages in
 * mWaiting while mPlaying is set. When the timer fires it removes its own views; if it is still
 * the current play, it clears mPlaying and starts the next queued message. Lucky rewards and count
 * milestones are separate text views that skip the queue. clearAnim drops the queue and every
 * child at once and resets mPlaying, so the next message plays straight away.
 */
package qsbk.app.live.widget.gift;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import qsbk.app.core.model.GiftData;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveGiftMessage;
import qsbk.app.live.ui.helper.LiveMessageListener;
import qsbk.app.live.widget.doodle.GiftDoodleAnimationView;
import qsbk.app.live.widget.doodle.GiftDoodlePoint;

/**
 * The full-screen layer for big gifts (those with an animation of their own), for the lucky
 * reward and for the count milestones. One big gift plays at a time.
 */
public class LargeGiftLayout extends FrameLayout {
    private static final long SHOW_MILLIS = 4000;

    private final LinkedList<LiveGiftMessage> mWaiting = new LinkedList<>();
    private LiveMessageListener mLiveMessageListener;
    /**
     * The text view of the current play; non-null means a play is running and new messages wait.
     */
    private TextView mPlaying;
    /**
     * When set, a play shows only the gift name, without the sender or the count.
     */
    private boolean mHideUserInfo;

    public LargeGiftLayout(Context context) {
        this(context, null);
    }

    public LargeGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiveMessageListener(LiveMessageListener listener) {
        mLiveMessageListener = listener;
    }

    public void setHideUserInfo(boolean hide) {
        mHideUserInfo = hide;
    }

    /**
     * A gift whose config carries an animation (svga or frames) plays here, and so does a doodle,
     * which replays its points over the room.
     */
    public boolean isSupportLargeAnim(LiveGiftMessage message) {
        GiftData gift = message != null ? ConfigInfoUtil.instance().getGiftDataById(message.getGiftId()) : null;
        // The && binds tighter than the ||, so a message with doodle points qualifies even when
        // its gift id is unknown to the config.
        return gift != null && (gift.svga != null || gift.gv2 != null) || isDoodle(message);
    }

    private static boolean isDoodle(LiveGiftMessage message) {
        List<GiftDoodlePoint> points = message != null ? message.getGiftDoodlePoints() : null;
        return points != null && !points.isEmpty();
    }

    public void addGift(LiveGiftMessage message) {
        if (mPlaying != null) {
            mWaiting.add(message);
            return;
        }
        // message must not be null here: its gift id is read without a check.
        GiftData gift = ConfigInfoUtil.instance().getGiftDataById(message.getGiftId());
        String giftName = gift != null ? gift.getName() : String.valueOf(message.getGiftId());
        String text = mHideUserInfo ? giftName
                : getResources().getString(R.string.live_gift_anim_line, message.getUserName(), giftName, message.getGiftCount());
        mPlaying = showText(text, Gravity.CENTER);
        mPlaying.setOnClickListener(v -> {
            if (mLiveMessageListener != null) {
                mLiveMessageListener.onAnimAvatarClick(message.getConvertedUser());
            }
        });
        final TextView playing = mPlaying;
        final GiftDoodleAnimationView doodle = isDoodle(message) ? new GiftDoodleAnimationView(getContext()) : null;
        if (doodle != null) {
            // Index 0 puts the doodle below the text view.
            addView(doodle, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The points are passed together with the width and height carried in the message's
            // doodle gift.
            doodle.setGiftPoints(message.getGiftDoodlePoints(), message.content.doodleGift.width, message.content.doodleGift.height);
        }
        postDelayed(() -> {
            removeView(playing);
            removeView(doodle);
            // If clearAnim ran and a newer play started during the wait, mPlaying is no longer
            // this play. The timer then stops after removing its own views, leaving the newer play
            // and the queue alone.
            if (mPlaying != playing) {
                return;
            }
            mPlaying = null;
            LiveGiftMessage next = mWaiting.poll();
            if (next != null) {
                addGift(next);
            }
        }, SHOW_MILLIS);
    }

    public void showFullScreenAnimation() {
        setVisibility(VISIBLE);
    }

    /**
     * The reward won by a lucky gift, shown where it was sent and gone after a moment.
     */
    public void showLuckyReward(Point from, Point to, long giftId, int luckyReward) {
        // A reward of zero or less shows nothing.
        if (luckyReward <= 0) {
            return;
        }
        // Top-start gravity makes the translations below count from the layer's top-left corner.
        TextView view = showText(getResources().getString(R.string.live_gift_lucky_reward, luckyReward), Gravity.TOP | Gravity.START);
        view.setTranslationX(from.x);
        view.setTranslationY(from.y);
        // The text moves from from to to over 1000 ms and removes itself when it arrives.
        view.animate().translationX(to.x).translationY(to.y).setDuration(1000).withEndAction(() -> removeView(view)).start();
    }

    /**
     * A count milestone (such as 520 of a gift) in the middle of the screen.
     */
    public void showSpecialAnimation(Point location, long giftNum) {
        // The number alone shows in the centre for SHOW_MILLIS, apart from the play queue.
        TextView view = showText(String.valueOf(giftNum), Gravity.CENTER);
        postDelayed(() -> removeView(view), SHOW_MILLIS);
    }

    private TextView showText(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setTextColor(getResources().getColor(R.color.white));
        view.setText(text);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void clearAnim() {
        mWaiting.clear();
        removeAllViews();
        // mPlaying is reset so the next addGift plays at once and is not queued.
        mPlaying = null;
    }

    public void releaseResource() {
        clearAnim();
        mLiveMessageListener = null;
    }
}

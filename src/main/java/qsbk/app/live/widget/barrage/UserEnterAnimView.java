/*
 * Queues user-enter messages and plays them one at a time as video clips through the inherited
 * player. addEnterMessage appends a message to mWaitingItems and, when the view is idle, posts
 * mShowEnterRunnable, which takes the oldest message and passes it to setViewContentAndStartAnim.
 * That method either starts a downloaded clip and marks the view busy, or frees the view at once.
 * When a clip completes, the view is freed and the queue drains again. onUpdateAnimViewLayout
 * sizes and places the view for each clip.
 */
package qsbk.app.live.widget.barrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.AnimConfig;

import java.util.ArrayList;

import qsbk.app.core.model.User;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.GiftResHelper;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.model.LiveEnterMessage;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.live.ui.helper.LiveMessageListener;
import qsbk.app.live.widget.vap.SimpleVapAnimView;
import qsbk.app.live.widget.vap.VapAnimListener;
import qsbk.app.live.widget.vap.VapFetchResource;

public class UserEnterAnimView extends SimpleVapAnimView {

    private final String TAG = "UserEnterAnimView";

    /**
     * First-in, first-out queue of unplayed messages: new items are appended and items are taken
     * from index 0, so arrival order is kept.
     */
    private final ArrayList<LiveEnterMessage> mWaitingItems = new ArrayList<>();

    /**
     * True while no clip is playing. It is cleared only when a downloaded clip starts and set
     * again by scheduleNextStartMarquee, and it gates both queue draining and avatar clicks.
     */
    private volatile boolean isAvailable = true;
    /**
     * Bottom offset used only for small clips; a value of zero or less centres a small clip
     * instead of bottom-aligning it.
     */
    private int mBottomMargin = WindowUtils.dp2Px(200);

    /**
     * Message currently shown; the resource fetcher, the click handler and the layout code read
     * it, and it stays set after the clip ends.
     */
    private LiveEnterMessage mMessage;

    private final Context mContext;

    public UserEnterAnimView(Context context) {
        this(context, null);
    }

    public UserEnterAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private LiveMessageListener mLiveMessageListener;

    public UserEnterAnimView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);

        // 动画资源字段填充
        setFetchResource(new VapFetchResource() {
            @Override
            public LiveMessage getLiveMessage() {
                return mMessage;
            }

            @Override
            public User getAnchor() {
                // Inside a live room the anchor comes from the activity; anywhere else the
                // logged-in user fills the anchor fields.
                if (mContext instanceof LiveBaseActivity) {
                    return ((LiveBaseActivity) mContext).getAnchor();
                }
                return UserInfoProviderHelper.getUser();
            }
        });

        // 动画播放完成回调
        setVapAnimCompleteListener(new VapAnimListener() {
            @Override
            public void onVideoComplete() {
                // Frees the view before notifying the listener, so the next queued message is
                // posted first.
                scheduleNextStartMarquee();

                if (mListener != null) {
                    mListener.onAnimationEnd(null);
                }
            }
        });

        setOnResourceClickListener(resource -> {
            if (mLiveMessageListener != null && mMessage != null && mMessage.getUserId() > 0) {
                // 仅在动画播放中响应点击
                if (!isAvailable) {
                    mLiveMessageListener.onAnimAvatarClick(mMessage.getConvertedUser());
                }
            }
        });
    }

    private int mWidth, mHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for layout; onUpdateAnimViewLayout reads them again if they are still zero here.
        mWidth = getWidth();
        mHeight = getHeight();
    }

    @Override
    protected void onUpdateAnimViewLayout(AnimConfig config) {
        if (mWidth == 0) {
            mWidth = getWidth();
        }
        if (mHeight == 0) {
            mHeight = getHeight();
        }

        boolean isSmallAnim = isSmallUserEnterAnim();

        // When the config lacks sizes, the fallback is a 720-wide clip that is 144 high for small
        // clips and 1280 high otherwise.
        int animWidth = config.getWidth() > 0 ? config.getWidth() : 720;
        int animHeight;
        if (config.getHeight() > 0) {
            animHeight = config.getHeight();
        } else {
            animHeight = isSmallAnim ? 144 : 1280;
        }

        int showWidth = mWidth;
        // Keeps the clip's aspect ratio at full view width, with integer division; e.g. a
        // 1080-wide view and a 720x144 clip give 1080*144/720 = 216.
        int showHeight = showWidth * animHeight / animWidth;

        LogUtils.d(TAG, "onUpdateAnimViewLayout small=" + isSmallAnim
                + ", bottomMargin=" + mBottomMargin
                + ", videoWidth=" + animWidth
                + ", videoHeight=" + animHeight
                + ", viewWidth: " + mWidth
                + ", viewHeight: " + mHeight
                + ", showWidth: " + showWidth
                + ", showHeight: " + showHeight
        );

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.width = showWidth;
        layoutParams.height = showHeight;
        // A small clip sits above the bottom margin only when the margin is positive; full clips,
        // and small clips with no positive margin, are centred.
        layoutParams.bottomMargin = isSmallAnim ? mBottomMargin : 0;
        layoutParams.gravity = isSmallAnim && mBottomMargin > 0 ? Gravity.BOTTOM : Gravity.CENTER;
        setLayoutParams(layoutParams);

        // Start is reported when the clip's layout is applied, not when the message is dequeued.
        if (mListener != null) {
            mListener.onAnimationStart(null);
        }
    }

    private boolean isSmallUserEnterAnim() {
        return mMessage != null && mMessage.isSmallUserEnterAnim();
    }

    private Animation.AnimationListener mListener;

    /**
     * Messages added while a clip plays wait in the queue until the completion callback drains it.
     */
    public void addEnterMessage(LiveEnterMessage message) {
        addToWaitingQueue(message);
        takeToStartMarquee();
    }

    private void addToWaitingQueue(LiveEnterMessage message) {
        mWaitingItems.add(message);
    }

    private void takeToStartMarquee() {
        if (mWaitingItems.size() > 0 && isAvailable) {
            // Posting defers the dequeue to the main loop. Repeated posts collapse because the
            // runnable removes its other pending copies when it runs.
            post(mShowEnterRunnable);
        }
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public boolean isAvailableAndEmpty() {
        return isAvailable && mWaitingItems.isEmpty();
    }

    private void scheduleNextStartMarquee() {
        isAvailable = true;
        takeToStartMarquee();
    }

    public void setViewContentAndStartAnim(LiveEnterMessage message) {
        mMessage = message;

        // A clip plays only while the hosting activity is resumed and the file for this enter id
        // is downloaded; otherwise the message is dropped.
        if (mContext instanceof BaseActivity && ((BaseActivity) mContext).isOnResume) {
            final String giftTag = "enter_" + message.getEnterAnimId();
            if (GiftResHelper.instance().isGiftResDownloaded(giftTag)) {
                // Marked busy before playback, so takeToStartMarquee stops posting until the
                // completion callback frees the view.
                isAvailable = false;
                String videoPath = GiftResHelper.instance().getGiftResPath(giftTag);
                startPlaySdcardAnim(videoPath);
                return;
            } else {
                LogUtils.d(TAG, "enterAnim tag=" + giftTag + " is not downloaded");
            }
        }

        // A skipped message frees the view right away, so the next queued message is tried without
        // waiting.
        scheduleNextStartMarquee();
    }

    public void setLiveMessageListener(LiveMessageListener listener) {
        mLiveMessageListener = listener;
    }

    private final Runnable mShowEnterRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes any other pending posts of this runnable, so each run takes at most one
            // message.
            removeCallbacks(this);
            if (mWaitingItems.size() > 0) {
                LiveEnterMessage item = mWaitingItems.remove(0);
                setViewContentAndStartAnim(item);
            }
        }
    };

    /**
     * Empties the queue and cancels a pending dequeue; isAvailable is left as it is.
     */
    public void clearAnim() {
        mWaitingItems.clear();
        removeCallbacks(mShowEnterRunnable);
        clearAnimation();
    }

    public void releaseResource() {
        mLiveMessageListener = null;
        removeAllViews();
        clearAnim();
    }

    /**
     * 小的进场动效动态设置MarginBottom
     * @param bottomMargin 底边距
     */
    public void updateSmallAnimBottomMargin(int bottomMargin) {
        mBottomMargin = bottomMargin;
        // 可用状态不更新 不可用&&小动效&&新bottomMargin>0 更新
        if (!isAvailable && isSmallUserEnterAnim() && mBottomMargin > 0) {
            // Applies the new margin to the clip now on screen; in other cases the margin takes
            // effect at the next layout update.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.bottomMargin = mBottomMargin;
            layoutParams.gravity = Gravity.BOTTOM;
            setLayoutParams(layoutParams);
        }
    }

    public void setOnAnimationListener(Animation.AnimationListener listener) {
        mListener = listener;
    }
}

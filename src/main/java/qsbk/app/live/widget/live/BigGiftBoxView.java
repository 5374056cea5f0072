/*
 * Shows a live room's queued gift boxes as one tappable box with a count badge and a countdown,
 * then plays a card animation when a box is opened. showBigGiftBox takes the latest message and
 * counts down the head box's remaining time with a ValueAnimator. When the countdown reaches zero
 * it enables taps and starts a bounce, which reposts itself one second after each run while
 * isBoxAnimEnabled stays true. A tap sends an open request for the head box through the hosting
 * LiveBaseActivity, and openBigGiftBox then drops that box, disables the bounce and flies a gift
 * card to the activity's gift button. A once-a-second sweep prunes expired boxes from the
 * message's list and redraws through showBigGiftBox, and release stops the countdown and both
 * pending posts.
 */
package qsbk.app.live.widget.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.Iterator;
import java.util.List;

import qsbk.app.core.utils.DateUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.FrameAnimationView;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveBigGiftBox;
import qsbk.app.live.model.LiveBigGiftBoxGotMessage;
import qsbk.app.live.model.LiveBigGiftBoxMessage;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.ui.LiveBaseActivity;

public class BigGiftBoxView extends FrameLayout {

    private FrameAnimationView mCardBgAnimView;
    private View mCardView;
    private TextView tvCardName;
    private TextView tvCardDesc;
    private SimpleDraweeView ivCardGift;

    private View mContainer;
    private ValueAnimator mCountDownAnimator;
    private LiveBigGiftBoxMessage mMessage;
    private TextView tvDuration;
    private TextView tvNum;
    private LiveBaseActivity mActivity;
    /**
     * True only after the head box's countdown has ended, and until the box is opened or the count
     * drops to zero. The bounce and its one-second repost both check it, so clearing it stops the
     * loop after the current bounce.
     */
    private volatile boolean isBoxAnimEnabled = false;
    /**
     * Set for the roughly 600 ms of one bounce (100 + 180 + 20 + 180 + 20 + 100 ms), so a second
     * call cannot start an overlapping animation on the same view properties.
     */
    private volatile boolean isBoxAnimRunning = false;
    /**
     * Set during the one-second gap between bounces. showBigGiftBoxAnim refuses to start while it
     * is true, so a countdown that finishes in that gap does not add a second bounce loop.
     */
    private volatile boolean isBoxAnimWaiting = false;
    /**
     * Lets only one card animation run at a time; the animation's end listener clears it.
     */
    private volatile boolean isBoxAnimOpening = false;

    private Runnable mShowBigGiftBoxAnimRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before the call because showBigGiftBoxAnim would otherwise see the waiting
            // flag and return without bouncing.
            isBoxAnimWaiting = false;
            if (isBoxAnimEnabled) {
                showBigGiftBoxAnim();
            }
        }
    };

    public BigGiftBoxView(Context context) {
        super(context);
        init(context);
    }

    public BigGiftBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BigGiftBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BigGiftBoxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The context must be a LiveBaseActivity or this cast throws. The activity supplies the
        // user id, the message sending and the gift button position used below.
        this.mActivity = (LiveBaseActivity) context;
        View root = LayoutInflater.from(getContext()).inflate(R.layout.live_big_gift_box_view, this);
        mContainer = findViewById(R.id.container_big_gift_box_content);
        tvDuration = root.findViewById(R.id.tv_gift_box_duration);
        tvNum = root.findViewById(R.id.tv_gift_box_num);


        mCardBgAnimView = (FrameAnimationView) findViewById(R.id.iv_big_gift_box_frame_anim);
        // The frames come from that assets folder and play once for each opened box, not in a
        // loop.
        mCardBgAnimView.setFramesInAssets("live_big_gift_box");
        mCardBgAnimView.loop(false);

        mCardBgAnimView.setVisibility(GONE);

        mCardView = findViewById(R.id.container_big_gift_box_card);
        // INVISIBLE rather than GONE keeps the card measured and laid out, so openBigGiftBox can
        // read its window position and size before it is first shown.
        mCardView.setVisibility(INVISIBLE);
        VdsAgent.onSetViewVisibility(mCardView, INVISIBLE);
        tvCardName = (TextView) findViewById(R.id.tv_gift_box_card_name);
        tvCardDesc = (TextView) findViewById(R.id.tv_gift_box_card_desc);
        ivCardGift = (SimpleDraweeView) findViewById(R.id.iv_gift_box_card);
    }


    /**
     * 显示礼物盒
     * 1.显示礼物盒数量
     * 2.倒计时,结束后开启礼物盒
     * 3.礼物盒动画
     *
     * @param message 礼物盒消息
     */
    public void showBigGiftBox(LiveBigGiftBoxMessage message) {
        // Starts the expiry sweep only when the head box goes from absent to present. The sweep
        // reposts itself while boxes remain and calls back here with a head box, so this check
        // keeps a single sweep chain running instead of one per message.
        if ((mMessage == null || mMessage.getFirstBigGiftBox() == null) && message.getFirstBigGiftBox() != null) {
            postDelayed(mClearTimeoutBigGiftBoxRunnable, 1000);
        }
        mMessage = message;
        // A cancel goes through the listener's isCanceled flag, so an old countdown never enables
        // the box after a newer message has replaced it.
        if (mCountDownAnimator != null) {
            mCountDownAnimator.cancel();
        }

        int num = message.getNum();
        if (num > 0) {
            tvNum.setText(String.valueOf(num));
            // The badge is hidden for a single box and shows the number from two upward.
            tvNum.setVisibility(num > 1 ? VISIBLE : GONE);
            VdsAgent.onSetViewVisibility(tvNum, num > 1 ? VISIBLE : GONE);
            mContainer.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(mContainer, VISIBLE);

            LiveBigGiftBox bigGiftBox = message.getFirstBigGiftBox();
            // Remaining milliseconds. For example, leftSeconds 30 and a showTime 10 000 ms ago
            // give 30 000 − 10 000 = 20 000 ms; zero or less means the countdown is already over.
            long leftTime = bigGiftBox.leftSeconds * 1000L - (System.currentTimeMillis() - bigGiftBox.showTime);
            if (leftTime > 0) {
                //倒计时结束后才可开启礼物盒
                isBoxAnimEnabled = false;
                mContainer.setEnabled(false);
                tvDuration.setText(DateUtil.formatDuration(leftTime / 1000));
                // Animating the int from leftTime down to 0 over exactly leftTime ms with a linear
                // interpolator makes each animated value equal the milliseconds still left. That
                // value is divided by 1000 to get the seconds shown in the label.
                mCountDownAnimator = ValueAnimator.ofInt((int) leftTime, 0);
                mCountDownAnimator.setDuration(leftTime);
                mCountDownAnimator.setInterpolator(new LinearInterpolator());
                mCountDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        tvDuration.setText(DateUtil.formatDuration(value / 1000));
                    }
                });
                mCountDownAnimator.addListener(new AnimatorListenerAdapter() {
                    // ValueAnimator.cancel calls onAnimationCancel before onAnimationEnd, so this
                    // per-listener flag lets the end handler tell a natural finish from a cancel.
                    boolean isCanceled = false;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isCanceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!isCanceled) {
                            isBoxAnimEnabled = true;
                            mContainer.setEnabled(true);
                            tvDuration.setText(R.string.live_red_envelopes_single_fold);
                            showBigGiftBoxAnim();
                        }
                    }
                });
                mCountDownAnimator.start();
            } else {
                // The countdown has already elapsed, so taps are enabled and the bounce starts at
                // once.
                isBoxAnimEnabled = true;
                mContainer.setEnabled(true);
                tvDuration.setText(R.string.live_red_envelopes_single_fold);
                showBigGiftBoxAnim();
            }
            // The listener reads mMessage at tap time, so a tap opens whichever box heads the most
            // recent message rather than the message passed to this call. Nothing is sent when no
            // box is left.
            mContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    LiveBigGiftBox bigGiftBox = mMessage.getFirstBigGiftBox();
                    if (bigGiftBox != null) {
                        mActivity.sendLiveMessageAndRefreshUI(LiveMessage
                                .createOpenBigGiftBoxMessage(mActivity.mUser.getOriginId(), bigGiftBox.id));
                    }
                }
            });
        } else {
            // With no boxes the view is hidden and disabled. A bounce in progress finishes but
            // does not repost, because the enabled flag is now false.
            isBoxAnimEnabled = false;
            mContainer.setEnabled(false);
            mContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mContainer, View.GONE);
        }
    }



    private void showBigGiftBoxAnim() {
        if (!isBoxAnimRunning && !isBoxAnimWaiting && isBoxAnimEnabled) {
            isBoxAnimRunning = true;
            final int jumpTranslationY = WindowUtils.dp2Px(32);//跳高的高度
            // Centre pivots make the squash and tilt happen around the middle of the box instead
            // of its top-left corner.
            mContainer.setPivotX(mContainer.getWidth() / 2);
            mContainer.setPivotY(mContainer.getHeight() / 2);

            //按下
            ObjectAnimator pressAnim = ObjectAnimator.ofFloat(mContainer, View.SCALE_Y, 1.0f, 0.75f);
            pressAnim.setDuration(100);

            //跳起
            //向右转动
            ObjectAnimator jumpRotationRAnim = ObjectAnimator.ofFloat(mContainer, View.ROTATION, 0, 6f);
            //跳到最高
            ObjectAnimator jumpTranslationYAnim = ObjectAnimator.ofFloat(mContainer, View.TRANSLATION_Y, 0,
                    -jumpTranslationY);
            //空中伸展
            ObjectAnimator pressReleaseAnim = ObjectAnimator.ofFloat(mContainer, View.SCALE_Y, 0.75f, 1.0f);

            AnimatorSet jumpAnim = new AnimatorSet();
            jumpAnim.playTogether(jumpRotationRAnim, jumpTranslationYAnim, pressReleaseAnim);
            jumpAnim.setDuration(180);

            //向左
            ObjectAnimator twistRoationLAnim = ObjectAnimator.ofFloat(mContainer, View.ROTATION, 6f, 0f);
            twistRoationLAnim.setDuration(20);

            //落下
            //向左转动
            ObjectAnimator fallRotationLAnim = ObjectAnimator.ofFloat(mContainer, View.ROTATION, 0, -6f);
            //下落
            ObjectAnimator fallAnim =
                    ObjectAnimator.ofFloat(mContainer, View.TRANSLATION_Y, -jumpTranslationY, 0);
            //压缩
            ObjectAnimator fallContactAnim = ObjectAnimator.ofFloat(mContainer, View.SCALE_Y, 1f, 0.8f);

            AnimatorSet fallAnimSet = new AnimatorSet();
            fallAnimSet.playTogether(fallRotationLAnim, fallAnim, fallContactAnim);
            fallAnimSet.setDuration(180);

            //向右
            ObjectAnimator twistRotationRAnim = ObjectAnimator.ofFloat(mContainer, View.ROTATION, -6f, 0f);
            twistRotationRAnim.setDuration(20);

            //抬起
            ObjectAnimator raiseAnim = ObjectAnimator.ofFloat(mContainer, View.SCALE_Y, 0.8f, 1f);
            raiseAnim.setDuration(100);

            AnimatorSet balloonAnimSet = new AnimatorSet();
            // One bounce squashes, jumps 32 dp up while tilting right, snaps back, falls while
            // tilting left and squashing, snaps back and stands up, for 600 ms in total.
            balloonAnimSet.playSequentially(pressAnim, jumpAnim, twistRoationLAnim, fallAnimSet, twistRotationRAnim
                    , raiseAnim);
            balloonAnimSet.start();
            balloonAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isBoxAnimRunning = false;
                    //等待1秒重复抖动
                    if (isBoxAnimEnabled) {
                        isBoxAnimWaiting = true;
                        postDelayed(mShowBigGiftBoxAnimRunnable, 1000);
                    }
                }
            });

        }
    }

    /**
     * 打开礼物动画
     * 1.禁止开启礼物盒
     * 2.移除当前礼物盒
     * 3.动画展示礼物卡
     */
    public void openBigGiftBox(final LiveBigGiftBoxGotMessage message) {
        // The head box is removed before the isBoxAnimOpening check, so every got message consumes
        // one box even when its card animation is skipped. The badge and countdown only change on
        // the next showBigGiftBox call.
        LiveBigGiftBoxMessage liveBigGiftBoxMessage = this.mMessage;
        if (liveBigGiftBoxMessage != null) {
            List<LiveBigGiftBox> bigGiftBoxList = liveBigGiftBoxMessage.getBigGiftBoxes();
            if (bigGiftBoxList != null && !bigGiftBoxList.isEmpty()) {
                bigGiftBoxList.remove(0);
            }
        }
        if (isBoxAnimOpening) {
            return;
        } else {
            isBoxAnimOpening = true;
        }
        //禁止开启礼物盒
        isBoxAnimEnabled = false;
        mContainer.setEnabled(false);
        tvDuration.setText(R.string.live_red_envelopes_single_unfold);

        //设置礼物卡展示
        mCardBgAnimView.setVisibility(VISIBLE);
        mCardBgAnimView.play();

        mCardView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(mCardView, VISIBLE);
        // The card starts fully transparent so it fades in during the first scale step.
        mCardView.setAlpha(0f);
        if (message != null) {
            tvCardDesc.setText(message.getDesc());
            tvCardName.setText(message.getName());
            if (!TextUtils.isEmpty(message.getImage())) {
                ivCardGift.setImageURI(message.getImage());
            }
        }

        //1.放大/缩小/透明度
        ObjectAnimator sxAnim = ObjectAnimator.ofFloat(mCardView, View.SCALE_X, 0f, 1.20f);
        ObjectAnimator syAnim = ObjectAnimator.ofFloat(mCardView, View.SCALE_Y, 0f, 1.20f);
        ObjectAnimator doxAnim = ObjectAnimator.ofFloat(mCardView, View.ALPHA, 0f, 1f);

        AnimatorSet sAnimSet = new AnimatorSet();
        sAnimSet.playTogether(sxAnim, syAnim, doxAnim);
        sAnimSet.setDuration(216);


        //2.还原放大
        ObjectAnimator rxAnim = ObjectAnimator.ofFloat(mCardView, View.SCALE_X, 1.20f, 1f);
        ObjectAnimator ryAnim = ObjectAnimator.ofFloat(mCardView, View.SCALE_Y, 1.20f, 1f);
        AnimatorSet rsAnimSet = new AnimatorSet();
        rsAnimSet.playTogether(rxAnim, ryAnim);
        rsAnimSet.setDuration(134);


        //3.停留
        ObjectAnimator dAnim = ObjectAnimator.ofFloat(mCardView, View.ALPHA, 1f);
        dAnim.setDuration(1150);

        //4.动画飞入礼物收纳盒子里
        int[] down = new int[2];
        mCardView.getLocationInWindow(down);
        Point end = mActivity.getGiftBtnCenterPoint();
        // This is the offset from the card's window position to the gift button centre. For
        // example, a card at (100, 400) sized 200×300 with the button centre at (600, 1200) gives
        // 500, 800, then 400, 650 after the half-size shift, so the card's centre lands on the
        // button.
        int moveX = end.x - down[0];
        int moveY = end.y - down[1];
        // The half-size shift happens only on the first run, marked by the tag. On later runs the
        // location is read while the card still has the zero scale left by the previous fly-out.
        if (mCardView.getTag() == null) {
            moveX -= mCardView.getWidth() / 2;
            moveY -= mCardView.getHeight() / 2;
            mCardView.setTag("init");
        }
        ObjectAnimator mxAnim = ObjectAnimator.ofFloat(mCardView, View.TRANSLATION_X, 0, moveX);
        ObjectAnimator myAnim = ObjectAnimator.ofFloat(mCardView, View.TRANSLATION_Y, 0, moveY);
        ObjectAnimator cxAnim = ObjectAnimator.ofFloat(mCardView, View.SCALE_X, 1.0f, 0f);
        ObjectAnimator cyAnim = ObjectAnimator.ofFloat(mCardView, View.SCALE_Y, 1.0f, 0f);
        ObjectAnimator doutAnim = ObjectAnimator.ofFloat(mCardView, View.ALPHA, 1.0f, 0f);

        AnimatorSet cAnimSet = new AnimatorSet();
        cAnimSet.playTogether(mxAnim, myAnim, cxAnim, cyAnim, doutAnim);
        cAnimSet.setDuration(200);

        //动画组合
        AnimatorSet openAnimSet = new AnimatorSet();
        // The card pops in to 120% with a fade (216 ms), settles to 100% (134 ms), holds (1150
        // ms), then flies and shrinks into the gift button (200 ms), for 1700 ms in all.
        openAnimSet.playSequentially(sAnimSet, rsAnimSet, dAnim, cAnimSet);

        openAnimSet.start();
        openAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCardView.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(mCardView, View.INVISIBLE);
                //复位
                mCardView.setTranslationX(0);
                mCardView.setTranslationY(0);

                //隐藏背景动画
                mCardBgAnimView.setVisibility(GONE);
                isBoxAnimOpening = false;

            }
        });

    }


    /**
     * Stops clicks, the countdown and the pending bounce and sweep reposts, then drops the child
     * views.
     */
    public void release() {
        mContainer.setEnabled(false);
        if (mCountDownAnimator != null) {
            mCountDownAnimator.cancel();
        }
        removeCallbacks(mShowBigGiftBoxAnimRunnable);
        removeCallbacks(mClearTimeoutBigGiftBoxRunnable);
        removeAllViews();
    }

    /**
     * Runs every second while boxes remain. It removes each box whose validSeconds have passed
     * since showTime (a box with validSeconds 60 and a showTime 60 000 ms ago is removed), then
     * redraws from the pruned list. Once the list is empty it stops reposting, and a later message
     * with a head box starts it again through the check in showBigGiftBox.
     */
    private Runnable mClearTimeoutBigGiftBoxRunnable = new Runnable() {
        @Override
        public void run() {
            List<LiveBigGiftBox> bigGiftBoxList = mMessage.getBigGiftBoxes();
            if (bigGiftBoxList != null) {
                long currentTime = System.currentTimeMillis();
                Iterator<LiveBigGiftBox> bigGiftBoxIter = bigGiftBoxList.iterator();
                while (bigGiftBoxIter.hasNext()) {
                    LiveBigGiftBox bigGiftBox = bigGiftBoxIter.next();
                    if (currentTime - bigGiftBox.showTime >= bigGiftBox.validSeconds * 1000L) {
                        bigGiftBoxIter.remove();
                    }
                }
                if (bigGiftBoxList.size() > 0) {
                    postDelayed(this, 1000);
                }
            }
            showBigGiftBox(mMessage);
        }
    };
}

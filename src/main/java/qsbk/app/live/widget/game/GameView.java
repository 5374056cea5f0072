/*
 * Base FrameLayout for live-room game panels: the constructor inflates the subclass layout and
 * wires the balance, recharge, help and MVP views, then hides the countdown and tip text. Incoming
 * game messages pass through checkGameData, which rejects unrecognised game ids and tracks the
 * current game and round ids. A balance switch chooses whether the diamond balance or the
 * package-coin balance is shown, and showContent brings it in line with the gift box's choice.
 * Shared animation helpers run the countdown pop-in, ticks and shrink, the pop-up tip, and other
 * players' bet avatars. One Handler carries all posted and delayed work, and release() clears it
 * along with the timer.
 */
package qsbk.app.live.widget.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.FormatUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.adapter.GiftBoxAdapter;
import qsbk.app.live.model.LiveGameMessage;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.ui.LiveBaseActivity;

public abstract class GameView extends FrameLayout implements View.OnClickListener {

    /**
     * Default total lifetime of a tip in milliseconds, covering its pop-in, hold and, when
     * auto-hidden, its shrink.
     */
    public static final int TIPS_SHOW_MILLIS = 2000;
    /**
     * The three recognised game ids; isSupportedGame and isOutsideGame both accept exactly these
     * three.
     */
    public static final int GAME_LOTTERY = 1024;
    public static final int GAME_MINING = 1026;
    public static final int GAME_CRYSTAL = 1027;
    public static final int GAME_UNKNOWN = 0;

    /**
     * Created in initBaseView; carries the balance-tip display, its delayed hide, the delayed
     * heart animation and the tip end callbacks, all cleared together in release().
     */
    protected Handler mHandler;
    public LiveBaseActivity mActivity;
    protected View view;
    protected TextView tvCountDown;
    protected TextView tvTips;
    protected TextView tvBalance;
    protected View btnHelp;
    protected View btnMVP;
    private View divider;
    protected CountDownTimer mCountDownTimer;
    protected long duration;
    protected long mGameRoundId;
    protected long mGameId;
    protected View mContainer;
    protected FrameLayout mBalanceSwitch;
    private ImageView mBalanceIcon;
    private ImageView mBalanceSwitchDiamond;
    private ImageView mBalanceSwitchLike;
    protected boolean mBalanceSwitchOn = false;
    private View mBalanceSwitchTips;
    private TextView mBalanceSwitchTipsTv;
    protected boolean mShowOthersBetHeartAnim = true;
    /**
     * Kept as one shared instance so that onBalanceSwitchClick can cancel a pending hide before
     * scheduling a new one.
     */
    private final Runnable mHideBalanceSwitchTipsRunnable = new Runnable() {
        @Override
        public void run() {
            mBalanceSwitchTips.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(mBalanceSwitchTips, GONE);
        }
    };
    /**
     * Time of the last bet animation for each game index, used to throttle showOthersBetAnimation;
     * its seven slots allow indexes 0 to 6.
     */
    protected ArrayList<Long> lastShowTimes = new ArrayList<Long>(){{
        add(0L);
        add(0L);
        add(0L);
        add(0L);
        add(0L);
        add(0L);
        add(0L);
    }};
    public void setGameId(long gameId) {
        this.mGameId = gameId;
    }

    public long getGameId() {
        return mGameId;
    }

    public long getGameRoundId() {
        return mGameRoundId;
    }

    protected abstract int getLayoutId();

    public boolean isShowingInputDialog() {
        return false;
    }

    public void closeInputDialog() {
    }

    public boolean filterMessage(LiveMessage message) {
        return false;
    }

    public GameView(Context context) {
        this(context, null);
    }

    public GameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Must run inside a LiveBaseActivity, because the context is cast to it. getLayoutId is called
     * here, during construction, so a subclass's version must not depend on that subclass's own
     * instance fields, which are not initialised yet. Every view lookup except the balance switch
     * parts is null-checked, so layouts may omit the recharge area, help, MVP, countdown and tips
     * views.
     */
    protected void initBaseView() {
        mActivity = (LiveBaseActivity) getContext();
        mHandler = new Handler();
        view = View.inflate(getContext(), getLayoutId(), this);

        mContainer = view.findViewById(R.id.game_container);

        View tvRecharge = view.findViewById(R.id.ll_game_balance);
        if(tvRecharge != null) {
            tvRecharge.setOnClickListener(this);
        }

        tvBalance = view.findViewById(R.id.tv_game_balance);
        if(tvBalance != null) {
            long packageCoin = AppUtils.getInstance().getUserInfoProvider().getPackageCoin();
            mBalanceIcon = findViewById(R.id.live_balance_icon);
            mBalanceSwitch = findViewById(R.id.live_balance_switch);
            mBalanceSwitchDiamond = findViewById(R.id.live_balance_switch_diamond);
            mBalanceSwitchLike = findViewById(R.id.live_balance_switch_like);
            mBalanceSwitch.setOnClickListener(this);
            // Diamond is chosen and the switch is hidden when the feature is off or there are no
            // package coins, e.g. package coin 0 with the switch on still gives diamond; otherwise
            // the like balance is preselected and the switch shown.
            if (!mBalanceSwitchOn || packageCoin <= 0) {
                mBalanceSwitchDiamond.setSelected(true);
                mBalanceSwitchLike.setSelected(false);
                mBalanceIcon.setImageResource(R.drawable.live_balance_diamond);
                mBalanceSwitch.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(mBalanceSwitch, GONE);
            } else {
                mBalanceSwitchDiamond.setSelected(false);
                mBalanceSwitchLike.setSelected(true);
                mBalanceIcon.setImageResource(R.drawable.live_balance_like);
                mBalanceSwitch.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(mBalanceSwitch, VISIBLE);
            }
            updateBalance(AppUtils.getInstance().getUserInfoProvider().getBalance(), packageCoin);
        }

        btnHelp = view.findViewById(R.id.btn_help);
        btnMVP = view.findViewById(R.id.btn_mvp);
        if(btnHelp != null) {
            btnHelp.setOnClickListener(this);
        }
        if(btnMVP != null) {
            btnMVP.setOnClickListener(this);
        }

        tvCountDown = view.findViewById(R.id.tv_count_down);
        tvTips = view.findViewById(R.id.tv_tips);
    }

    /**
     * mBalanceSwitchOn has to be read from preferences before initBaseView, which decides from it
     * which balance to preselect.
     */
    protected void init(AttributeSet attrs, int defStyleAttr) {
        mBalanceSwitchOn = PrefKeys.INSTANCE.getConfigGamePackageOn() == 1;
        initBaseView();
        divider = view.findViewById(R.id.divider);

        if(tvCountDown != null) {
            tvCountDown.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(tvCountDown, View.INVISIBLE);
        }
        if(tvTips != null) {
            tvTips.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(tvTips, View.INVISIBLE);
        }
    }

    /**
     * Gate for every game message. An unrecognised game id hides the whole panel and returns
     * false. Messages of type 44 and 49 pass even before a round id is known; any other type is
     * dropped while mGameRoundId is still 0. Only a positive round id replaces the stored one, so
     * a message carrying 0 keeps the current round.
     */
    protected boolean checkGameData(LiveGameMessage msg) {
        long gameId = msg.getGameId();
        if (!isSupportedGame(gameId)) {
            setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(this, View.INVISIBLE);
            return false;
        }

        if (mActivity == null || mActivity.isFinishing()) {
            return false;
        }

        /*
         * 消息类型 44 和 49 不需要判断轮次ID
         */
        int msgType = msg.getMessageType();
        if (msgType != 44 && msgType != 49 && mGameRoundId == 0) {
            return false;
        }

        if (mGameId != gameId) {
            mGameId = gameId;
        }
        long roundId = msg.getGameRoundId();
        if (roundId > 0 && mGameRoundId != roundId) {
            mGameRoundId = roundId;
        }
        return true;
    }

    /**
     * Subclasses override this and call the base first so that messages rejected by checkGameData
     * stop here.
     */
    public void loadGameData(final LiveGameMessage msg){
        if (!checkGameData(msg)) return;

    }

    /**
     * 更新余额显示
     * @param giftBalance 钻石的余额
     * @param coinBalance 爱心的余额
     */
    public void updateBalance(long giftBalance, long coinBalance) {
        // Picks which of the two balances is shown from the switch state; the caller supplies both
        // values.
        if(isUsingDiamond()) {
            this.tvBalance.setText(FormatUtils.formatBalance(giftBalance));
        } else {
            this.tvBalance.setText(FormatUtils.formatBalance(coinBalance));
        }
    }

    public boolean isOutsideGame() {
        return isOutsideGame(mGameId);
    }

    /**
     * Counts whole seconds from timer down. The extra 500 ms keeps the first tick from showing one
     * second too few: timer 10 gives 10500 ms, and 10500 / 1000 shows "10". The 500 ms interval
     * keeps the truncated display in step with real seconds.
     */
    protected void doCountDown(long timer) {
        if(this.tvCountDown == null) return;
        mCountDownTimer = new CountDownTimer(timer * 1000 + 500, 500){
            @Override
            public void onTick(long millisUntilFinished) {
                tvCountDown.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvCountDown, View.VISIBLE);
                tvCountDown.setText(String.valueOf(millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
                doCountDownFinish();
            }
        }.start();
    }

    /**
     * The result tip is shown with auto-hide off, so it stays on screen until another tip replaces
     * it or hideTipsAnim is called.
     */
    protected void doCountDownFinish() {
        zoomOutCountDownTimer();
        showTipsAnim(R.string.live_game_result, false);
    }


    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        // Clicks are dropped once released (mActivity null) or when forwardIfNotLogin returns
        // true; ids other than the two below get no action here.
        if (mActivity == null || mActivity.forwardIfNotLogin()) {
            return;
        }
        if (v.getId() == R.id.ll_game_balance) {
            mActivity.toPayActivity();
        } else if (v.getId() == R.id.live_balance_switch) {
            onBalanceSwitchClick();
        }
    }

    /**
     * Flips the selection, refreshes the balance text, then shows a hint naming the currency now
     * in use and hides it again after 3 seconds.
     */
    protected void onBalanceSwitchClick() {
        if (mBalanceSwitchDiamond.isSelected()) {
            mBalanceSwitchDiamond.setSelected(false);
            mBalanceSwitchLike.setSelected(true);
            mBalanceIcon.setImageResource(R.drawable.live_balance_like);
        } else {
            mBalanceSwitchDiamond.setSelected(true);
            mBalanceSwitchLike.setSelected(false);
            mBalanceIcon.setImageResource(R.drawable.live_balance_diamond);
        }
        updateBalance(AppUtils.getInstance().getUserInfoProvider().getBalance(), AppUtils.getInstance().getUserInfoProvider().getPackageCoin());
        final FrameLayout.LayoutParams params;
        // The hint view is inflated and added to this layout only once, pinned 40 dp above the
        // bottom; later clicks reuse its existing layout params.
        if (mBalanceSwitchTips == null) {
            mBalanceSwitchTips = LayoutInflater.from(getContext()).inflate(R.layout.live_balance_switch_tips, null);
            mBalanceSwitchTipsTv = mBalanceSwitchTips.findViewById(R.id.tv_balance_switch_tips);
            addView(mBalanceSwitchTips);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = WindowUtils.dp2Px(40);
        } else {
            params = (FrameLayout.LayoutParams) mBalanceSwitchTips.getLayoutParams();
        }
        // Posted so that the switch's screen position is read after the pending layout pass. Its
        // screen x, less 19 dp for the diamond text or 14 dp for the like text, is used as the
        // hint's left margin.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[2];
                mBalanceSwitch.getLocationOnScreen(loc);
                if (mBalanceSwitchDiamond.isSelected()) {
                    mBalanceSwitchTipsTv.setText(R.string.game_current_spend_diamond);
                    params.leftMargin = loc[0] - WindowUtils.dp2Px(19);
                } else {
                    mBalanceSwitchTipsTv.setText(R.string.game_current_spend_like);
                    params.leftMargin = loc[0] - WindowUtils.dp2Px(14);
                }
                mBalanceSwitchTips.setLayoutParams(params);
                mBalanceSwitchTips.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(mBalanceSwitchTips, VISIBLE);
                // Dropping the earlier hide first means repeated clicks restart the full 3 seconds
                // instead of hiding the hint early.
                mHandler.removeCallbacks(mHideBalanceSwitchTipsRunnable);
                mHandler.postDelayed(mHideBalanceSwitchTipsRunnable, 3000);
            }
        });
    }

    /**
     * The margin is changed on the existing layout params object in place.
     */
    protected void clearBalanceSwitchBg() {
        View view = findViewById(R.id.ll_game_balance);
        if(view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
            params.leftMargin = WindowUtils.dp2Px(5);
        }
    }

    public boolean isUsingDiamond() {
        // With no balance switch in the layout, diamonds are treated as the currency.
        return mBalanceSwitchDiamond == null || mBalanceSwitchDiamond.isSelected();
    }

    /**
     * 显示其他人下注头像的动画
     */
    protected void showOthersBetAnimation(String avatarUrl, final View anchorView, int gameIndex, final int endY) {
        if (gameIndex < 0 || gameIndex >= lastShowTimes.size()) {
            return;
        }

        /* separate times */
        if (System.currentTimeMillis() - lastShowTimes.get(gameIndex) < 125) {
            return;
        }
        lastShowTimes.set(gameIndex, System.currentTimeMillis());

        final int[] loc = new int[2];
        anchorView.getLocationOnScreen(loc);

        final SimpleDraweeView ivAvatar = new SimpleDraweeView(this.getContext());
        final LayoutParams params = new LayoutParams(getBetAvatarSize(), getBetAvatarSize());

        // The avatar starts getBetOthersOffsetX left of the anchor's screen x, with its top at
        // endY; by default that is 35 dp to the left and 25 dp square.
        params.leftMargin = loc[0] - getBetOthersOffsetX(anchorView);
        params.topMargin = endY;
        ivAvatar.setLayoutParams(params);
        ivAvatar.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        ivAvatar.setImageURI(avatarUrl);
        addView(ivAvatar);
        int height = -WindowUtils.dp2Px(60);

        // The avatar rises 60 dp over 500 ms and then fades over 500 ms; the two run one after the
        // other, and the view removes itself at the end.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivAvatar, "translationY", 0, height);
        oa1.setDuration(500);
        oa1.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator oa2 = ObjectAnimator.ofFloat(ivAvatar, "alpha", 1f, 0f);
        oa2.setDuration(500);

        AnimatorSet as2 = new AnimatorSet();
        as2.playSequentially(oa1, oa2);
        as2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(ivAvatar);
            }
        });
        as2.start();
        // The heart is added only after the avatar's 500 ms rise. It starts 7 dp right of the
        // avatar's left edge and 50 dp above endY, then moves over 250 ms. With the defaults, an
        // anchor at x gives an avatar at x-35dp and a heart that starts at x-28dp, ends at x+7dp,
        // and drops 11 dp.
        if(mShowOthersBetHeartAnim) {
            final ImageView loveIV = new ImageView(getContext());
            LayoutParams betLoveParams = new LayoutParams(WindowUtils.dp2Px(11), WindowUtils.dp2Px(9));
            betLoveParams.leftMargin = params.leftMargin + WindowUtils.dp2Px(7);
            betLoveParams.topMargin = endY - WindowUtils.dp2Px(50);
            loveIV.setLayoutParams(betLoveParams);
            loveIV.setImageResource(R.drawable.live_game_bet_love);
            loveIV.setScaleType(ImageView.ScaleType.FIT_XY);

            ObjectAnimator loveOA1 = ObjectAnimator.ofFloat(loveIV, "translationX", 0f, getBetOthersHeartEndX(anchorView));
            ObjectAnimator loveOA2 = ObjectAnimator.ofFloat(loveIV, "translationY", 0f, getBetOthersOffsetY(anchorView));

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(250);
            animatorSet.playTogether(loveOA1, loveOA2);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeView(loveIV);
                }
            });
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addView(loveIV);
                    animatorSet.start();
                }
            }, 500);
        }
    }

    protected int getBetAvatarSize() {
        return WindowUtils.dp2Px(25);
    }

    protected int getBetOthersOffsetX(View anchorView) {
        return WindowUtils.dp2Px(35);
    }

    protected int getBetOthersOffsetY(View anchorView) {
        return WindowUtils.dp2Px(11);
    }

    /**
     * By default the heart travels right by the same amount the avatar was shifted left of the
     * anchor.
     */
    protected int getBetOthersHeartEndX(View anchorView) {
        return getBetOthersOffsetX(anchorView);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void showContent() {
        mContainer.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mContainer, View.VISIBLE);
        mContainer.setClickable(true);
        /* whether is user select Diamond when clicking gift view */
        if (mBalanceSwitchOn && mBalanceSwitchDiamond.isSelected() != GiftBoxAdapter.sUsingDiamond) {
            mBalanceSwitchDiamond.setSelected(GiftBoxAdapter.sUsingDiamond);
            mBalanceSwitchLike.setSelected(!GiftBoxAdapter.sUsingDiamond);
            mBalanceIcon.setImageResource(GiftBoxAdapter.sUsingDiamond? R.drawable.live_balance_diamond : R.drawable.live_balance_like);
            updateBalance(AppUtils.getInstance().getUserInfoProvider().getBalance(), AppUtils.getInstance().getUserInfoProvider().getPackageCoin());
        }
    }

    public void hideContent() {
        mContainer.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(mContainer, View.INVISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
    }

    public int getContentHeight() {
        return mContainer.getHeight();
    }

    public boolean isContentVisible() {
        return mContainer.getVisibility() == VISIBLE;
    }

    //#  游戏结果提示

    protected void showTipsAnim(int resId) {
        showTipsAnim(resId, null);
    }

    protected void showTipsAnim(int resId, boolean dismiss) {
        showTipsAnim(resId, null, dismiss);
    }

    protected void showTipsAnim(String content) {
        showTipsAnim(content, null);
    }

    protected void showTipsAnim(String content, boolean dismiss) {
        showTipsAnim(content, null, dismiss);
    }

    protected void showTipsAnim(int resId, Runnable endRunnable) {
        showTipsAnim(resId, endRunnable, true);
    }

    protected void showTipsAnim(int resId, Runnable endRunnable, long timer) {
        showTipsAnim(resId, endRunnable, true, timer);
    }

    protected void showTipsAnim(int resId, Runnable endRunnable, boolean show) {
        showTipsAnim(resId, endRunnable, show, TIPS_SHOW_MILLIS);
    }

    protected void showTipsAnim(int resId, Runnable endRunnable, boolean show, long timer) {
        showTipsAnim(getResources().getString(resId), endRunnable, show, timer);
    }

    protected void showTipsAnim(String content, Runnable endRunnable) {
        showTipsAnim(content, endRunnable, true);
    }

    protected void showTipsAnim(String content, long timer) {
        showTipsAnim(content, null, true, timer);
    }

    protected void showTipsAnim(String content, Runnable endRunnable, long timer) {
        showTipsAnim(content, endRunnable, true, timer);
    }

    protected void showTipsAnim(final String content, final Runnable endRunnable, final boolean show) {
        showTipsAnim(content, endRunnable, show, TIPS_SHOW_MILLIS);
    }

    /**
     * Plays three 200 ms scale steps (0 to 1.1, to 0.9, to 1), then holds for the remaining time.
     * With the default 2000 ms the hold is 2000-600-200 = 1200 ms when auto-hiding, leaving 200 ms
     * for the shrink, and 1400 ms otherwise. The timer must be at least 800, or 600 without
     * auto-hide, because the animator rejects a negative hold duration.
     */
    protected void showTipsAnim(final String content, final Runnable endRunnable, final boolean show, long timer) {
        // hideTipsAnim only scales the tip to zero and keeps its text, so asking again for the
        // text last shown does nothing only while that tip is still on screen (disabled).
        if (!tvTips.isEnabled() && TextUtils.equals(content, tvTips.getText().toString())) {
            return;
        }
        ObjectAnimator sX1 = ObjectAnimator.ofFloat(tvTips, "scaleX", 0f, 1.1f);
        ObjectAnimator sY1 = ObjectAnimator.ofFloat(tvTips, "scaleY", 0f, 1.1f);
        AnimatorSet as1 = new AnimatorSet();
        as1.playTogether(sX1, sY1);
        as1.setDuration(200);

        ObjectAnimator sX2 = ObjectAnimator.ofFloat(tvTips, "scaleX", 1.1f, 0.9f);
        ObjectAnimator sY2 = ObjectAnimator.ofFloat(tvTips, "scaleY", 1.1f, 0.9f);
        AnimatorSet as2 = new AnimatorSet();
        as2.playTogether(sX2, sY2);
        as2.setDuration(200);

        ObjectAnimator sX3 = ObjectAnimator.ofFloat(tvTips, "scaleX", 0.9f, 1f);
        ObjectAnimator sY3 = ObjectAnimator.ofFloat(tvTips, "scaleY", 0.9f, 1f);
        AnimatorSet as3 = new AnimatorSet();
        as3.playTogether(sX3, sY3);
        as3.setDuration(200);

        long stay = timer - 200 - 200 - 200;
        if(show) {
            stay -= 200;
        }
        ObjectAnimator sX4 = ObjectAnimator.ofFloat(tvTips, "scaleX", 1f, 1f);
        sX4.setDuration(stay);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(as1, as2, as3, sX4);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // endRunnable is posted when the hold ends, at the same moment the shrink starts,
                // not after it finishes.
                if (show) {
                    hideTipsAnim();
                }
                if (endRunnable != null) {
                    mHandler.post(endRunnable);
                }
            }
        });
        animatorSet.start();

        tvTips.setText(content);
        tvTips.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvTips, View.VISIBLE);
        // A disabled tip means one is showing; hideTipsAnim re-enables it when its shrink ends,
        // and a tip shown without auto-hide stays disabled.
        tvTips.setEnabled(false);
    }

    protected void hideTipsAnim() {
        hideTipsAnim(null);
    }

    /**
     * Only scales the tip to zero and marks it enabled again; its text and visibility are left
     * unchanged.
     */
    protected void hideTipsAnim(final Runnable endRunnable) {
        ObjectAnimator sX1 = ObjectAnimator.ofFloat(tvTips, "scaleX", 1f, 0f);
        ObjectAnimator sY1 = ObjectAnimator.ofFloat(tvTips, "scaleY", 1f, 0f);
        AnimatorSet as1 = new AnimatorSet();
        as1.playTogether(sX1, sY1);
        as1.setDuration(200);

        as1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tvTips.setEnabled(true);
                if (endRunnable != null) {
                    mHandler.post(endRunnable);
                }
            }
        });
        as1.start();
    }

    //# 倒计时
    protected void zoomInCountDownTimer(){
        tvCountDown.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvCountDown, View.VISIBLE);
        tvCountDown.setText(String.valueOf(duration));

        ObjectAnimator sX1 = ObjectAnimator.ofFloat(tvCountDown, "scaleX", 0f, 1f);
        ObjectAnimator sY1 = ObjectAnimator.ofFloat(tvCountDown, "scaleY", 0f, 1f);
        AnimatorSet as1 = new AnimatorSet();
        as1.playTogether(sX1, sY1);
        as1.setDuration(200);

        as1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                doCountDown(duration);
            }
        });
        as1.start();
    }

    protected void zoomOutCountDownTimer() {
        // The enabled flag blocks repeat calls: while the shrink is running, further calls return
        // at once, and the flag is restored when the view has been hidden.
        if(tvCountDown.isEnabled()) {
            tvCountDown.setEnabled(false);
        } else {
            return;
        }

        ObjectAnimator sX1 = ObjectAnimator.ofFloat(tvCountDown, "scaleX", 1f, 0f);
        ObjectAnimator sY1 = ObjectAnimator.ofFloat(tvCountDown, "scaleY", 1f, 0f);
        AnimatorSet as1 = new AnimatorSet();
        as1.playTogether(sX1, sY1);
        as1.setDuration(200);

        as1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tvCountDown.setEnabled(true);
                tvCountDown.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(tvCountDown, View.INVISIBLE);
            }
        });
        as1.start();
    }

    /**
     * Clearing mActivity makes onClick and checkGameData reject further input. Removing every
     * handler callback also drops pending tip hides, delayed heart animations and queued end
     * runnables.
     */
    public void release() {
        mActivity = null;
        cancelCountDownTimer();
        mHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    /**
     * Also hides the countdown text, so a round cut short leaves no stale number on screen.
     */
    public void cancelCountDownTimer() {
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if(tvCountDown != null) {
            tvCountDown.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(tvCountDown, View.INVISIBLE);
        }
    }

    public static boolean isOutsideGame(long gameId) {
        return gameId == GAME_LOTTERY
                || gameId == GAME_MINING
                || gameId == GAME_CRYSTAL;
    }

    public static boolean isSupportedGame(long gameId) {
        return gameId == GAME_LOTTERY
                || gameId == GAME_MINING
                || gameId == GAME_CRYSTAL;
    }
}

/*
 * Runs a timed crystal-box betting game inside a live room. showContent starts loadConfig, which
 * fetches the round state into mCrystalConfig and hands it to onUpdateUI; that method drives one
 * shared ValueAnimator as the countdown for the current phase. When the countdown ends
 * uncancelled, statusHandle moves status through 0, 1, 2 and back, reloading the config at each 0.
 * Box clicks post bets, and live messages 155 and 158 update other players' totals and reveal
 * result gifts. When betting opens with the double flag set, a card overlay animates into a badge.
 */
package qsbk.app.live.widget.game.crystal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Random;

import qsbk.app.core.ext.StringExtKt;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.web.ui.FullScreenWebActivity;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.SwitchButton;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveGameCrystalBetUpdateMessage;
import qsbk.app.live.model.LiveGameCrystalResultMessage;
import qsbk.app.live.model.LiveGameCrystalResultMessageContent;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.ui.LivePushActivity;
import qsbk.app.live.widget.game.GameView;
import qsbk.app.live.widget.game.GameWebHelpDialog;
import qsbk.app.live.widget.game.crystal.history.CrystalHistoryDialog;
import qsbk.app.live.widget.vap.SimpleVapAnimView;

public class CrystalGameView extends GameView {

    private static final String TAG = "CrystalGameView";

    /**
     * Starts as an empty config rather than null, so reads before the first load succeed; boxs
     * staying null marks "not loaded yet" for the progress spinner in loadConfig.
     */
    private CrystalConfig mCrystalConfig = new CrystalConfig();
    private SwitchButton mSwitchButton;
    private ProgressBar mProgressBar;
    /**
     * Created lazily by onUpdateUI and reused for every phase; onDetachedFromWindow strips its
     * listeners and nulls it, so a later onUpdateUI builds a fresh one.
     */
    private ValueAnimator mCountDownAnimator;
    private LinearLayout mBoxItems;
    private CrystalBetOptionAdapter mBetOptionsAdapter;
    ImageView ivDoubleCard;
    /**
     * Inflated into this view's parent on first use by showDoubleCardAnim and kept for later
     * rounds.
     */
    ViewGroup mDoubleCardContainer;
    private EmptyPlaceholderView mEmptyView;
    private View ivStoreEntrance;

    public CrystalGameView(Context context) {
        super(context);
    }

    public CrystalGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrystalGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_game_crystal;
    }

    @Override
    protected void initBaseView() {
        // Only the LivePushActivity side sees the result label and the notification switch;
        // everyone else gets INVISIBLE, so the layout space is kept.
        super.initBaseView();
        clearBalanceSwitchBg();
        mShowOthersBetHeartAnim = false;
        boolean isLivePush = mActivity instanceof LivePushActivity;

        View mResultTextView = findViewById(R.id.tv_result);
        mResultTextView.setVisibility(isLivePush ? View.VISIBLE : View.INVISIBLE);

        mSwitchButton = findViewById(R.id.sb_result_notification);
        mSwitchButton.setVisibility(isLivePush ? View.VISIBLE : View.INVISIBLE);
        // Turning the switch on needs confirmation first and only the confirm button sends the
        // request; turning it off sends it at once.
        mSwitchButton.setTriggerListener(new SwitchButton.OnTriggerListener() {
            @Override
            public void on() {
                CrystalConfirmDialog dialog = new CrystalConfirmDialog(mActivity);
                dialog.setOnConfirmBtnClickListener(view -> postResultNotificationSwitchRequest()).show();
            }

            @Override
            public void off() {
                postResultNotificationSwitchRequest();
            }
        });
        mProgressBar = findViewById(R.id.progress_view);
        mBoxItems = findViewById(R.id.ll_box_items);

        // The bet options form one horizontal row, filled from the end of the list rather than the
        // start.
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        gridLayoutManager.setStackFromEnd(true);
        mBetOptionsAdapter = new CrystalBetOptionAdapter(mActivity);
        RecyclerView betOption = findViewById(R.id.bet_options);
        betOption.setLayoutManager(gridLayoutManager);
        betOption.setHasFixedSize(true);
        betOption.setAdapter(mBetOptionsAdapter);

        findViewById(R.id.btn_help).setOnClickListener(this);
        findViewById(R.id.btn_mvp).setOnClickListener(this);
        ivDoubleCard = findViewById(R.id.iv_double_card);
        ivDoubleCard.setOnClickListener(this);
        ivStoreEntrance = findViewById(R.id.iv_store_entrance);
        ivStoreEntrance.setOnClickListener(this);
        mEmptyView = (EmptyPlaceholderView) findViewById(R.id.empty);
    }

    /**
     * Sends the switch's state after it has toggled ("1" on, "0" off); on failure it triggers the
     * opposite state, putting the switch back where it was.
     */
    private void postResultNotificationSwitchRequest() {
        NetworkRequestBuilder.url("https://live.app.example/crystal/notice/switch")
                .method(1)
                .param("status", mSwitchButton.isOn() ? "1" : "0")
                .onFailed((errorCode, errorMessage) -> mSwitchButton.trigger(!mSwitchButton.isOn()))
                .request();
    }

    @Override
    public void showContent() {
        super.showContent();
        loadConfig();
    }

    /**
     * Does nothing once the activity is gone or finishing, so late timer callbacks cannot start
     * requests for a closing screen.
     */
    private void loadConfig() {
        if (mActivity == null || mActivity.isFinishing()) return;

        NetworkRequestBuilder.url("https://live.app.example/crystal/page/info")
                .method(0)
                .param("room_id", String.valueOf(mActivity.getRoomId()))
                .tag("game_crystal_config")
                .onPreExecute(() -> {
                    // Shows the spinner only on the first load; later refreshes keep the current
                    // boxes on screen.
                    if (mCrystalConfig.boxs == null) mEmptyView.showProgressBar();
                })
                .onSuccess((NetworkRequestBuilder.OnSuccessCallback) response -> {
                    CrystalConfig request = BaseResponseExKt.getResponse(response, new TypeToken<CrystalConfig>() {
                    });
                    if (request == null) return;

                    // A status that differs from the one held forces onUpdateUI to cancel the
                    // running countdown and restart it for the new phase; a matching status leaves
                    // a running countdown alone.
                    boolean statusChanged = mCrystalConfig == null || mCrystalConfig.status != request.status;
                    mCrystalConfig = request;
                    onUpdateUI(statusChanged);
                    mEmptyView.hide();
                })
                .onFailed((errorCode, errorMessage) ->
                        mEmptyView.setEmptyTextAndAction(R.string.live_load_fail, view -> loadConfig()))
                .request();
    }

    /**
     * Applies mCrystalConfig to the screen and restarts the countdown. If the countdown is still
     * running and the status has not changed, it returns early, so the switch, progress, boxes and
     * bet options are not refreshed either.
     */
    private void onUpdateUI(boolean statusChanged) {
        int showSeconds = getShowSeconds();
        LogUtils.d(TAG, "onUpdateUI force[" + statusChanged + "] refresh status "
                + mCrystalConfig.status + " will show seconds " + mCrystalConfig.process + "/" + showSeconds
        );
        if (mCountDownAnimator == null) {
            mCountDownAnimator = new ValueAnimator();
            mCountDownAnimator.setInterpolator(new LinearInterpolator());
            mCountDownAnimator.addUpdateListener(animation -> {
                // The bar only follows the countdown while betting is open; the other phases pin
                // it to 0 below.
                if (mCrystalConfig.status == 1) {
                    mProgressBar.setProgress((Integer) (animation.getAnimatedValue()));
                }
            });
            // Android calls onAnimationEnd after onAnimationCancel too, so mCanceled is what stops
            // a cancelled countdown from advancing the phase.
            mCountDownAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean mCanceled;

                @Override
                public void onAnimationStart(Animator animation) {
                    mCanceled = false;
                    LogUtils.d(TAG, "on count down animation start");
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCanceled = true;
                    LogUtils.d(TAG, "on count down animation cancel");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtils.d(TAG, "on count down animation end");
                    // Advancing also needs the content to be visible, so a game that has been
                    // hidden does not keep cycling.
                    if (isContentVisible() && !mCanceled) statusHandle();
                }
            });
        } else if (statusChanged) {
            mCountDownAnimator.cancel();
        }
        if (mCountDownAnimator.isRunning()) {
            LogUtils.d(TAG, "onUpdateUI return when count down animation running");
            return;
        }
        boolean visible = mCrystalConfig.notice == 1;
        // Only triggers on a mismatch, so a refresh with the same notice value leaves the switch
        // untouched.
        if (visible != mSwitchButton.isOn()) mSwitchButton.trigger(visible);

        // Progress counts tenths of a second and process is the seconds left in the phase. With
        // showSeconds 30 and process 12 the bar goes 180 to 300 over 12000 ms, 10 units per
        // second.
        int realStartMills = (showSeconds - mCrystalConfig.process) * 10;
        int realEndMills = showSeconds * 10;
        mCountDownAnimator.setIntValues(realStartMills, realEndMills);
        mCountDownAnimator.setDuration(mCrystalConfig.process * 1000L);
        mCountDownAnimator.start();

        switch (mCrystalConfig.status) {
            case 0: // 等待开启
                showTipsAnim("即将开始，请稍后", showSeconds * 1000);
                mProgressBar.setProgress(0);
                break;
            case 1: // 开启中-竞猜中
                mProgressBar.setMax(realEndMills);
                mProgressBar.setProgress(realStartMills);
                // Progress has just been set to realStartMills, which showDoubleCardAnim uses to
                // tell a phase start from joining midway.
                showDoubleCardAnim();
                break;
            case 2: // 已开启
                showTipsAnim("水晶盒开启中", showSeconds * 1000);
                mProgressBar.setProgress(0);
                break;
        }
        // Children map to config boxes by position; children past the list size are left
        // untouched.
        if (mCrystalConfig.boxs != null) {
            for (int j = 0; j < mBoxItems.getChildCount(); j++) {
                View boxItem = mBoxItems.getChildAt(j);
                if (j < mCrystalConfig.boxs.size()) {
                    CrystalConfig.Box box = mCrystalConfig.boxs.get(j);
                    // The tag is set only while null, so each child keeps the idx it was first
                    // bound to, and the click listener is added once. onClick later sends that tag
                    // as the bet's idx.
                    if (boxItem.getTag() == null) {
                        boxItem.setTag(box.idx);
                        boxItem.setOnClickListener(this);
                    }
                    onUpdateBoxItem(boxItem, box);
                }
            }
        }
        if (mCrystalConfig.buttons != null && !mCrystalConfig.buttons.isEmpty()) {
            mBetOptionsAdapter.replaceData(mCrystalConfig.buttons);
            // The buttons are consumed once, so the repeated onUpdateUI calls from statusHandle do
            // not hand the adapter the same data again; the next loadConfig brings a fresh list.
            mCrystalConfig.buttons = null;
        }
    }

    /**
     * Called only from the countdown's uncancelled end. process is set to the new phase's full
     * length so the next countdown covers the whole phase. With process_conf [5, 30, 10], ending
     * phase 2 gives status 0 and a 5-second wait before the server is asked again.
     */
    private void statusHandle() {
        // 2 -> 0 -> 1 -> 2...
        mCrystalConfig.status = (mCrystalConfig.status + 1) % 3;
        mCrystalConfig.process = getShowSeconds();
        onUpdateUI(true);
        if (mCrystalConfig.status == 0) { // 等待中，请求最新配置
            loadConfig();
        } else if (mCrystalConfig.status == 1 && mCrystalConfig.boxs != null) { // 开启中-竞猜中，清空猜礼物数据
            // A new betting round starts from zero bets, so the counts held for each box are
            // cleared locally.
            for (int i = 0; i < mCrystalConfig.boxs.size(); i++) {
                CrystalConfig.Box item = mCrystalConfig.boxs.get(i);
                item.self_cnt = 0;
                item.total_cnt = 0;
            }
        }
    }

    /**
     * Looks the box view up by position, which onClick needs because the server reply names a box
     * by idx, not by position.
     */
    private void onUpdateBoxItem(int index, CrystalConfig.Box item) {
        onUpdateBoxItem(mBoxItems.getChildAt(index), item);
    }

    private void onUpdateBoxItem(View itemView, CrystalConfig.Box item) {
        // Once betting opens, the box swaps any revealed result gift back to the closed-box
        // drawable.
        if (mCrystalConfig.status == 1) { // 开启中-竞猜中
            SimpleDraweeView giftView = itemView.findViewById(R.id.iv_gift);
            giftView.setImageURI(UriUtil.getUriForResourceId(R.drawable.live_game_crystal_box_item));
        }
        onUpdateBetTotalCount(itemView, item.total_cnt);
        TextView selfBetCountView = itemView.findViewById(R.id.tv_my_bet);
        // INVISIBLE instead of GONE keeps the row's layout steady while the player has no bet on
        // this box.
        selfBetCountView.setVisibility(item.self_cnt > 0 ? View.VISIBLE : View.INVISIBLE);
        selfBetCountView.setText(String.format("赠送:%s", item.self_cnt));
    }

    private void onUpdateBetTotalCount(View itemView, int count) {
        TextView totalBetCountView = itemView.findViewById(R.id.tv_bet);
        totalBetCountView.setText(String.valueOf(count));
    }

    /**
     * Hides the badge first, so rounds without the double flag never show it.
     */
    private void showDoubleCardAnim() {
        ivDoubleCard.setVisibility(View.GONE);

        if (mCrystalConfig.is_double == 0) return;
        // Progress above 1 means the countdown started partway into betting. With showSeconds 20,
        // process 20 gives 0 and the full intro plays; process 19 gives 10 and only the badge
        // appears.
        if (mProgressBar.getProgress() > 1) {
            ivDoubleCard.setVisibility(View.VISIBLE);
            return;
        }
        if (mActivity == null || mActivity.isFinishing()) return;

        ViewGroup parent = (ViewGroup) getParent();
        if (mDoubleCardContainer == null) {
            // With attachToRoot true, inflate returns the parent itself, so the container is found
            // by id inside the parent.
            View inflate = LayoutInflater
                    .from(mActivity)
                    .inflate(R.layout.live_game_crystal_double_card, parent, true);
            mDoubleCardContainer = inflate.findViewById(R.id.container_double_card);
        }
        ViewGroup container = mDoubleCardContainer;
        // A visible container means the intro is still playing, so a second call does not restart
        // it.
        if (container.getVisibility() == View.VISIBLE) return;

        container.setVisibility(View.VISIBLE);
        showCommonAnim(container.findViewById(R.id.iv_bg), 0);
        showCommonAnim(container.findViewById(R.id.iv_title), 400);

        View cardView = container.findViewById(R.id.iv_card);
        showCardAnim(parent, (ImageView) cardView);

        showCommonAnim(container.findViewById(R.id.tv_tips), 200);

        // The delay is reassigned, not added, on each loop: star 1 starts at 800 ms and stars 2 to
        // 5 each at 800 plus a random 0 to 199 ms.
        Random random = new Random();
        String packageName = mActivity.getPackageName();
        long delay = 0;
        for (int i = 1; i <= 5; i++) {
            int resourceId = getResources().getIdentifier("iv_star_" + i, "id", packageName);
            View view = container.findViewById(resourceId);
            delay += 800; // 间隔
            showStarAnim(view, delay);
            delay = random.nextInt(200);
        }
    }

    /**
     * Grows the card from nothing while flipping it from -180 degrees over 240 ms after a 120 ms
     * delay, then hands over to the move animation.
     */
    private void showCardAnim(ViewGroup parent, View container) {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(container, View.SCALE_X, 0, 1);// 放大
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(container, View.SCALE_Y, 0, 1);// 放大
        ObjectAnimator rotationYAnim = ObjectAnimator.ofFloat(container, View.ROTATION_Y, -180, 0);// 翻转
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnim, scaleYAnim, rotationYAnim);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(240);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showCardMoveAnim(parent, container);
            }
        });
        animatorSet.setStartDelay(120);
        animatorSet.start();
    }

    /**
     * Flies a copy of the card from the overlay's centre into the ivDoubleCard badge. The copy
     * takes the card's size and is added to the parent hidden; positions are read 2120 ms later.
     */
    private void showCardMoveAnim(ViewGroup parent, View container) {
        final int sourceIvWidth = container.getWidth();
        final int sourceIvHeight = container.getHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sourceIvWidth, sourceIvHeight);
        layoutParams.gravity = Gravity.CENTER;
        final ImageView imageView = new ImageView(mActivity);
        imageView.setImageResource(R.drawable.live_game_crystal_double_card);
        imageView.setLayoutParams(layoutParams);
        imageView.setVisibility(View.INVISIBLE);
        parent.addView(imageView);
        postDelayed(() -> {
            int[] sourceLocation = new int[2];
            imageView.getLocationOnScreen(sourceLocation);

            int[] targetLocations = new int[2];
            ivDoubleCard.getLocationOnScreen(targetLocations);
            final int targetIvWidth = ivDoubleCard.getWidth();
            final int targetIvHeight = ivDoubleCard.getHeight();
            // Scaling pivots on the view's centre, so the top-left offset is corrected by half the
            // size difference. Source at x 100 width 200 and target at x 500 width 40 give 400 -
            // 80 = 320, the same as the gap between centres, 520 - 200.
            final int xTranslation = (targetLocations[0] - sourceLocation[0]) - (sourceIvWidth - targetIvWidth) / 2;
            final int yTranslation = (targetLocations[1] - sourceLocation[1]) - (sourceIvHeight - targetIvHeight) / 2;
            LogUtils.d(TAG, "showCardMoveAnim translation "
                    + "[" + sourceLocation[0] + "," + sourceLocation[1] + "] to "
                    + "[" + targetLocations[0] + "," + targetLocations[1] + "]"
            );
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_X, 0, xTranslation);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, 0, yTranslation);
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 1, (float) targetIvWidth / sourceIvWidth);// 缩小
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 1, (float) targetIvHeight / sourceIvHeight);// 缩小
            ObjectAnimator rotationYAnim = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, 0, 360);// 翻转
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(xAnim, yAnim, scaleXAnim, scaleYAnim, rotationYAnim);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(640);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The original card is hidden and its X scale and rotation reset, so the next
                    // round's intro starts from zero.
                    container.setVisibility(View.INVISIBLE);
                    container.setScaleX(0);
                    container.setScaleX(0);
                    container.setRotationY(0);
                    imageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The copy is thrown away after each flight; the overlay is hidden and the
                    // badge left showing.
                    parent.removeView(imageView);
                    mDoubleCardContainer.setVisibility(View.INVISIBLE);
                    ivDoubleCard.setVisibility(View.VISIBLE);
                }
            });
            animatorSet.start();
        }, 2120);
    }

    /**
     * Pops the view in over 600 ms, overshooting to 1.1 and dipping to 0.9 before settling at 1.
     * The hide always starts 2120 ms after this call, whatever startDelay is, so a view delayed by
     * 400 ms shows from 400 to 1000 ms and shrinks away at 2120 to 2400 ms.
     */
    private void showCommonAnim(View container, long startDelay) {
        final float[] scales = new float[]{0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f, 1.1f, 1f, 0.9f, 1f};
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(container, View.SCALE_X, scales);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(container, View.SCALE_Y, scales);

        // 放大动画
        AnimatorSet showAnim = new AnimatorSet();
        showAnim.playTogether(scaleXAnim, scaleYAnim);
        showAnim.setInterpolator(new LinearInterpolator());
        showAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(View.VISIBLE);
            }
        });
        showAnim.setDuration(600);
        showAnim.setStartDelay(startDelay);
        showAnim.start();

        ObjectAnimator hideScaleXAnim = ObjectAnimator.ofFloat(container, View.SCALE_X, 1, 0);
        ObjectAnimator hideScaleYAnim = ObjectAnimator.ofFloat(container, View.SCALE_Y, 1, 0);
        // 隐藏动画
        AnimatorSet hideAnim = new AnimatorSet();
        hideAnim.playTogether(hideScaleXAnim, hideScaleYAnim);
        hideAnim.setInterpolator(new LinearInterpolator());
        hideAnim.setDuration(280);
        hideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.INVISIBLE);
            }
        });
        hideAnim.setStartDelay(2120);
        hideAnim.start();
    }

    /**
     * Plays a 280 ms grow, then a 320 ms shrink with a full reverse spin; the rotation is reset at
     * the end so later runs start upright.
     */
    private void showStarAnim(View container, long startDelay) {
        ObjectAnimator showScaleXAnim = ObjectAnimator.ofFloat(container, View.SCALE_X, 0, 0.5f, 1);
        ObjectAnimator showScaleYAnim = ObjectAnimator.ofFloat(container, View.SCALE_Y, 0, 1);
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(showScaleXAnim, showScaleYAnim);
        animatorSet1.setInterpolator(new LinearInterpolator());
        animatorSet1.setDuration(280);

        ObjectAnimator hideScaleXAnim = ObjectAnimator.ofFloat(container, View.SCALE_X, 1, 0);
        ObjectAnimator hideScaleYAnim = ObjectAnimator.ofFloat(container, View.SCALE_Y, 1, 0);
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(container, View.ROTATION, 0, -360);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(hideScaleXAnim, hideScaleYAnim, rotationAnim);
        animatorSet2.setInterpolator(new LinearInterpolator());
        animatorSet2.setDuration(320);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorSet1, animatorSet2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                container.setRotation(0);
                container.setVisibility(View.INVISIBLE);
            }
        });
        animatorSet.setStartDelay(startDelay);
        animatorSet.start();
    }

    /**
     * Reveals a result gift by fading and scaling it in with an overshoot to 1.2. It starts 1480
     * ms after the call, while the box-open video started just before it in onBetResultUpdate
     * plays.
     */
    private void showGiftAnim(View container) {
        final float[] scales = new float[]{0f, 0.25f, 0.5f, 0.75f, 1f, 1.2f, 1.15f, 1.1f, 1f};
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(container, View.SCALE_X, scales);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(container, View.SCALE_Y, scales);

        final float[] alpha = new float[]{0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f, 1f, 1f, 1f};
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(container, View.ALPHA, alpha);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setAlpha(0);
            }
        });
        animatorSet.setDuration(320);
        animatorSet.setStartDelay(1480);
        animatorSet.start();
    }

    /**
     * Cancelling goes through the mCanceled flag, so leaving the game stops the phase cycle; the
     * server is then told the page was exited.
     */
    @Override
    public void hideContent() {
        super.hideContent();

        closeInputDialog();
        if (mCountDownAnimator != null) mCountDownAnimator.cancel();
        NetworkRequestBuilder.url("https://live.app.example/crystal/page/exit")
                .method(1)
                .request();
    }

    /**
     * Returning true marks a message as handled here; other types return false and are not
     * handled. Each cast assumes its type code always arrives as that message class.
     */
    @Override
    public boolean filterMessage(LiveMessage message) {
        switch (message.getMessageType()) {
            case 155:
                onBetUpdate((LiveGameCrystalBetUpdateMessage) message);
                return true;
            case 158:
                onBetResultUpdate((LiveGameCrystalResultMessage) message);
                return true;
        }
        return false;
    }

    /**
     * An index with no matching child gives null from getChildAt and the update is dropped. The
     * total shown is replaced by the message's count, not added to.
     */
    private void onBetUpdate(LiveGameCrystalBetUpdateMessage message) {
        int boxItemIndex = message.getBoxItemIndex();
        ViewGroup itemView = (ViewGroup) mBoxItems.getChildAt(boxItemIndex);
        if (itemView != null) {
            View giftView = itemView.findViewById(R.id.iv_gift);
            if (giftView != null) {
                showOthersBetAnimation(message.getAvatar(), giftView, boxItemIndex, WindowUtils.dp2Px(196));
            }
            onUpdateBetTotalCount(itemView, message.getCount());
        }
    }

    /**
     * Gift i goes to box i by position; boxes beyond the gift list keep their current image.
     */
    private void onBetResultUpdate(LiveGameCrystalResultMessage message) {
        List<LiveGameCrystalResultMessageContent.LiveGameCrystalGift> gifts = message.getGiftList();
        if (gifts != null) {
            for (int i = 0; i < mBoxItems.getChildCount(); i++) {
                ViewGroup itemView = (ViewGroup) mBoxItems.getChildAt(i);
                if (i < gifts.size()) {
                    SimpleDraweeView giftView = itemView.findViewById(R.id.iv_gift);
                    giftView.setImageURI(gifts.get(i).getGiftImageUrl());
                    SimpleVapAnimView animView = itemView.findViewById(R.id.anim_view);
                    animView.startPlayInnerAnim("game/live_game_crystal_box_open.mp4");
                    showGiftAnim(giftView);
                }
            }
        }
    }

    /**
     * A fixed -55 dp shift, whatever the target view.
     */
    @Override
    protected int getBetOthersOffsetX(View targetView) {
        return -WindowUtils.dp2Px(55);
    }

    /**
     * process_conf is indexed by status; a missing list or an out-of-range status falls back to 4
     * seconds. With [5, 30, 10] and status 1 the result is 30.
     */
    private int getShowSeconds() {
        return mCrystalConfig.process_conf != null
                && mCrystalConfig.status >= 0
                && mCrystalConfig.status < mCrystalConfig.process_conf.size() ?
                mCrystalConfig.process_conf.get(mCrystalConfig.status) : 4;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_help) {
            GameWebHelpDialog dialog = new GameWebHelpDialog(mActivity, "https://static.app.example/appWebPage/crystal/rule.html");
            dialog.show();
        } else if (v.getId() == R.id.btn_mvp) {
            CrystalHistoryDialog dialog = new CrystalHistoryDialog(mActivity);
            dialog.show();
        } else if (v.getId() == R.id.iv_double_card) { // 双倍卡按钮点击
            ToastUtil.Short("本次获得双倍奖励");
        } else if (v.getId() == R.id.iv_store_entrance) {
            // Adds from=game to the configured link, then opens it in the web activity when
            // UrlSwitcher.isValidUrl accepts it, or routes it through ARouter otherwise.
            if (mCrystalConfig != null && !TextUtils.isEmpty(mCrystalConfig.giftscomposemain)) {
                String url = StringExtKt.uri(mCrystalConfig.giftscomposemain)
                        .buildUpon()
                        .appendQueryParameter("from", "game")
                        .build()
                        .toString();
                if (UrlSwitcher.isValidUrl(url)) {
                    FullScreenWebActivity.launch(getContext(), url);
                } else {
                    ARouter.getInstance()
                            .build(StringExtKt.uri(url))
                            .navigation(getContext());
                }
            }
        } else if (mBoxItems.findViewById(v.getId()) != null) { // 竞猜
            if (mCrystalConfig != null && mActivity != null) {
                // The amount comes from the option picked in the adapter's row.
                Integer betOption = mBetOptionsAdapter.getSelectedBetOption();
                // null (or 0) when no bet option is loaded.
                if (betOption == null || betOption == 0) {
                    ToastUtil.Short("配置未成功加载，不能参与游戏");
                    return;
                }
                NetworkRequestBuilder.url("https://live.app.example/crystal/draw")
                        .post()
                        .isSilent(true)
                        .param("round_id", String.valueOf(mCrystalConfig.round_id))
                        .param("room_id", String.valueOf(mActivity.getRoomId()))
                        .param("idx", v.getTag().toString())
                        .param("count", betOption.toString())
                        .onSuccess((NetworkRequestBuilder.OnSuccess) result -> {
                            // The reply carries the new coin balance and, for one box, its idx and
                            // fresh counts; the box is matched by idx and then redrawn by its
                            // position i.
                            updateBalance(result.optLong("coin"), AppUtils.getInstance().getUserInfoProvider().getPackageCoin());
                            int idx = result.optInt("idx");
                            if (mCrystalConfig.boxs != null) {
                                for (int i = 0; i < mCrystalConfig.boxs.size(); i++) {
                                    CrystalConfig.Box item = mCrystalConfig.boxs.get(i);
                                    if (item.idx == idx) {
                                        item.self_cnt = result.optInt("self_cnt");
                                        item.total_cnt = result.optInt("total_cnt");
                                        onUpdateBoxItem(i, item);
                                        break;
                                    }
                                }
                            }
                        })
                        .onFailed((errorCode, errorMessage) -> {
                            // -501 reloads the config and -275 opens the pay dialog; any other
                            // failure shows the server's message.
                            if (errorCode == -501) {
                                loadConfig();
                            } else if (errorCode == -275) {
                                mActivity.showToPayDialog();
                            } else {
                                ToastUtil.Short(errorMessage);
                            }
                        })
                        .request();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCountDownAnimator != null) {
            // Listeners go first, so the end callback that cancel triggers cannot run statusHandle
            // on a detached view.
            mCountDownAnimator.removeAllListeners();
            mCountDownAnimator.cancel();
            mCountDownAnimator = null;
        }
    }
}

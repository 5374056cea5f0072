/*
 * Shows the live-room red envelope widgets and reacts to envelope messages. filterMessage routes
 * each handled message type to one handler: the corner entry with its countdown, the grab-result
 * dialog, the single envelope (a countdown, then a wobble until a timed hide), or the floating
 * reward label. The handlers share the view tree, mCountDownAnimator, mSingleAnimator and
 * mRedEnvelopesPrepareId, and the current wobble animator is stored as the single view's tag.
 * Placement goes through asyncUpdateRedEnvelopesLocation, which only ever moves the widgets lower.
 * detachActivity cancels the animators and then clears the activity references that the guards
 * check.
 */
package qsbk.app.live.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.text.DecimalFormat;

import qsbk.app.core.model.RedEnvelopes;
import qsbk.app.core.model.RedEnvelopesConfig;
import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.DateUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveMessageBase;
import qsbk.app.live.model.LiveRedEnvelopesMessage;
import qsbk.app.live.model.LiveRedEnvelopesPrepareMessage;
import qsbk.app.live.model.LiveRobRedEnvelopesResultMessage;
import qsbk.app.live.model.LiveUnfoldRedEnvelopesMessage;
import qsbk.app.live.ui.helper.LiveHelper;
import qsbk.app.live.widget.redenvelopes.RedEnvelopesDialog;
import qsbk.app.live.widget.redenvelopes.RedEnvelopesResultDialog;
import qsbk.app.live.widget.redenvelopes.SendRedEnvelopesDialog;

public class RedEnvelopesPresenter extends LivePresenter {
    /**
     * When false, showRedEnvelopes keeps the entry's existing gravity and
     * asyncUpdateRedEnvelopesLocation does nothing, so the layout keeps whatever position it
     * already has.
     */
    private boolean mAutoUpdateLocation = true;
    private ValueAnimator mCountDownAnimator = null;
    /**
     * Lowest top margin in pixels for the envelope widgets, starting at 185dp.
     * asyncUpdateRedEnvelopesLocation(int) only ever raises it and never lowers it.
     */
    public int mTopMarginSingleEnvelope = WindowUtils.dp2Px(185);

    /**
     * Id of the single envelope that clicks currently unfold. The click listener reads this field
     * when the click happens, so a newer prepare message changes which id gets sent. Values of 0
     * or below send nothing.
     */
    protected long mRedEnvelopesPrepareId;

    private ValueAnimator mSingleAnimator;

    /**
     * Fades and shrinks the single envelope to nothing over 400 ms. It then restores alpha and
     * scale to 1 before setting GONE, so the next time the view is shown it appears at full size.
     * It is posted after the waiting period and after the reward label is removed, and removed
     * again whenever a new prepare message arrives.
     */
    private Runnable mHideRedEnvelopesSingleRunnable = new Runnable() {
        @Override
        public void run() {
            View viewSingle = findViewById(R.id.fl_red_envelopes_single);
            if (viewSingle != null) {
                ObjectAnimator object1 = ObjectAnimator.ofFloat(viewSingle, View.ALPHA, 1, 0);
                ObjectAnimator object2 = ObjectAnimator.ofFloat(viewSingle, View.SCALE_X, 1, 0);
                ObjectAnimator object3 = ObjectAnimator.ofFloat(viewSingle, View.SCALE_Y, 1, 0);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(400);
                animatorSet.playTogether(object1, object2, object3);
                animatorSet.start();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        View viewSingle = findViewById(R.id.fl_red_envelopes_single);
                        if (viewSingle != null) {
                            viewSingle.setAlpha(1);
                            viewSingle.setScaleX(1);
                            viewSingle.setScaleY(1);
                            viewSingle.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(viewSingle, View.GONE);
                        }
                    }
                });
            }
        }
    };
    /**
     * Container that holds the floating reward labels added in showUnfoldRedEnvelopesSingle.
     */
    public FrameLayout flActivities;

    public RedEnvelopesPresenter(FragmentActivity activity) {
        super(activity);
        flActivities = findViewById(R.id.layout_content);
    }

    @Override
    public boolean filterMessage(LiveMessage message) {
        // For the special app build, no envelope message is handled. Returning false leaves the
        // message unconsumed.
        if (AppUtils.getInstance().isSpecialApp()) {
            return false;
        }

        // Returning true marks the message as consumed. Each case casts the message to the
        // subclass its handler expects.
        switch (message.getMessageType()) {
            case 98:
            case 103:
                showRedEnvelopes((LiveRedEnvelopesMessage) message);
                return true;
            case 102:
                showRedEnvelopesResultDialog((LiveRobRedEnvelopesResultMessage) message);
                return true;
            case 115:
                showRedEnvelopesPrepareSingle((LiveRedEnvelopesPrepareMessage) message);
                return true;
            case 116:
                showUnfoldRedEnvelopesSingle((LiveUnfoldRedEnvelopesMessage) message);
                return true;
            default:
                break;
        }

        return false;
    }

    protected void showRedEnvelopes(final LiveRedEnvelopesMessage message) {
        final View viewRedEnvelopes = findViewById(R.id.fl_red_envelopes);
        // Cancelling also runs the old countdown's end listener. That briefly sets the grab text,
        // which the code below then overwrites.
        if (mCountDownAnimator != null) {
            mCountDownAnimator.cancel();
        }
        int num = message.getNum();
        if (num > 0) {
            // While the keyboard is up, the view is made INVISIBLE rather than GONE.
            // showOnHideInputContentView only restores INVISIBLE views, so this one reappears when
            // the keyboard hides, while a GONE entry stays hidden.
            int visibility = mActivity.isKeyboardHide() ? View.VISIBLE : View.INVISIBLE;
            viewRedEnvelopes.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(viewRedEnvelopes, visibility);
            final TextView tvNum = viewRedEnvelopes.findViewById(R.id.tv_red_envelopes_num);
            final TextView tvStatus = viewRedEnvelopes.findViewById(R.id.tv_red_envelopes_status);
            // The count badge only appears for two or more envelopes. For a single envelope it is
            // removed from layout.
            int numVisibility = num > 1 ? View.VISIBLE : View.GONE;
            tvNum.setVisibility(numVisibility);
            VdsAgent.onSetViewVisibility(tvNum, numVisibility);
            tvNum.setText(String.valueOf(num));

            // When time remains, a countdown runs. Otherwise the label reads robbed or grab,
            // depending on whether this id was recorded as grabbed by
            // showRedEnvelopesResultDialog.
            final long leftSeconds = message.getRedEnvelopes().leftSeconds;
            if (leftSeconds > 0) {
                tvStatus.setText(String.valueOf(leftSeconds));
                // Counts down in whole seconds at a linear rate. For example, leftSeconds = 5
                // gives 5, 4, 3, 2, 1, 0 over 5000 ms, and the end listener then switches the
                // label to the grab text.
                mCountDownAnimator = ValueAnimator.ofInt((int) leftSeconds, 0);
                mCountDownAnimator.setDuration(leftSeconds * 1000);
                mCountDownAnimator.setInterpolator(new LinearInterpolator());
                mCountDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        String val = animation.getAnimatedValue().toString();
                        tvStatus.setText(val);
                    }
                });
                mCountDownAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tvStatus.setText(R.string.live_red_envelopes_rob);
                    }
                });
                mCountDownAnimator.start();
            } else if (LiveHelper.isRobedRedEnvelopes(message.getRedEnvelopes().id)) {
                tvStatus.setText(R.string.live_red_envelopes_robed);
            } else {
                tvStatus.setText(R.string.live_red_envelopes_rob);
            }

            RedEnvelopesConfig redEnvelopesConfig = ConfigInfoUtil.instance().getRedEnvelopesConfig();
            String position;
            // A missing config or empty position falls back to top-right. Any value other than
            // top-right or bottom-right places the entry at top-left.
            if (redEnvelopesConfig == null || TextUtils.isEmpty(redEnvelopesConfig.position)) {
                position = "top-right";
            } else {
                position = redEnvelopesConfig.position;
            }

            // 自动更新位置
            if (mAutoUpdateLocation) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewRedEnvelopes.getLayoutParams();
                if ("top-right".equals(position)) {
                    lp.gravity = Gravity.TOP | Gravity.RIGHT;
                } else if ("bottom-right".equals(position)) {
                    lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                } else {
                    lp.gravity = Gravity.TOP | Gravity.LEFT;
                }
                viewRedEnvelopes.setLayoutParams(lp);
            }

            // The listener captures this message, and each new message replaces it. Clicking
            // therefore always opens the dialog for the latest envelope.
            viewRedEnvelopes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    showRedEnvelopesDialog(message);
                }
            });
        } else {
            viewRedEnvelopes.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewRedEnvelopes, View.GONE);
        }

        // Runs for both the shown and the hidden case, so the single envelope's position is
        // recalculated against the entry either way.
        asyncUpdateRedEnvelopesLocation();
    }

    protected void showRedEnvelopesDialog(LiveRedEnvelopesMessage message) {
        // An envelope already grabbed opens no dialog. A detached presenter (activity cleared in
        // detachActivity) also returns here.
        if (LiveHelper.isRobedRedEnvelopes(message.getRedEnvelopes().id) || mActivity == null) {
            return;
        }

        RedEnvelopesDialog dialog = new RedEnvelopesDialog(mActivity, message);
        dialog.setOnSendListener(new RedEnvelopesDialog.OnSendListener() {
            @Override
            public boolean onSend(String wish, long redEnvelopesId) {
                // Sends the grab request for this envelope id with the user's wish. The result
                // arrives later as a result message handled by showRedEnvelopesResultDialog.
                mActivity.sendLiveMessageAndRefreshUI(LiveMessage.createRobRedEnvelopesMessage(mActivity.mUser.getOriginId(), wish, redEnvelopesId));
                return true;
            }

            @Override
            public void onAvartarClick(User user) {
                mActivity.onUserNameClicked(user);
            }
        });
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    protected void showRedEnvelopesResultDialog(LiveRobRedEnvelopesResultMessage message) {
        // Records the id before updating the label. Later showRedEnvelopes calls then show the
        // robbed text, and showRedEnvelopesDialog stops opening a dialog for it.
        LiveHelper.setRobedRedEnvelopes(message.getRedEnvelopesId());
        // 更新状态为已抢
        TextView tvStatus = findViewById(R.id.tv_red_envelopes_status);
        tvStatus.setText(R.string.live_red_envelopes_robed);

        RedEnvelopesResultDialog dialog = new RedEnvelopesResultDialog(mActivity, message);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    private void showRedEnvelopesPrepareSingle(final LiveRedEnvelopesPrepareMessage message) {
        mRedEnvelopesPrepareId = message.getRedEnvelopesId();
        if (mSingleAnimator != null) {
            mSingleAnimator.cancel();
        }
        // Drops any hide still pending from an earlier envelope, so it cannot hide this new one
        // early.
        removeDelayed(mHideRedEnvelopesSingleRunnable);

        final View viewSingle = findViewById(R.id.fl_red_envelopes_single);
        int visibility = mActivity.isKeyboardHide() ? View.VISIBLE : View.INVISIBLE;
        viewSingle.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(viewSingle, visibility);
        // Clears any angle left over from an earlier wobble before the new cycle starts.
        viewSingle.setRotation(0);
        asyncUpdateRedEnvelopesLocation();

        // The tag holds the wobble animator stored by showRedEnvelopesReceivable. It is cancelled
        // so a new countdown does not run while the view is still shaking.
        Object tag = viewSingle.getTag();
        if (tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
        }
        // animation
        final TextView tvCount = findViewById(R.id.tv_red_envelopes_count);
        long staySeconds = message.getStaySeconds();
        final long waitingSeconds = message.getWaitingSeconds();
        // With staySeconds > 0, the envelope is disabled and counts down as a formatted duration,
        // then becomes receivable. With zero or less it is receivable at once. Both paths end in
        // showRedEnvelopesReceivable with the same waitingSeconds.
        if (staySeconds > 0) {
            viewSingle.setEnabled(false);
            tvCount.setText(DateUtil.formatDuration(staySeconds));
            mSingleAnimator = ValueAnimator.ofInt((int) staySeconds, 0);
            mSingleAnimator.setDuration(staySeconds * 1000);
            mSingleAnimator.setInterpolator(new LinearInterpolator());
            mSingleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The cast is valid because the animator was built with ofInt.
                    int second = (int) animation.getAnimatedValue();
                    tvCount.setText(DateUtil.formatDuration(second));
                }
            });
            mSingleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showRedEnvelopesReceivable(viewSingle, tvCount, waitingSeconds);
                }
            });
            mSingleAnimator.start();
        } else {
            showRedEnvelopesReceivable(viewSingle, tvCount, waitingSeconds);
        }

        viewSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                VdsAgent.onClick(this, view);
                if (mRedEnvelopesPrepareId > 0) {
                    LiveMessageBase msg = LiveMessage.createUnfoldRedEnvelopesMessage(mActivity.mUser.getOriginId(), mRedEnvelopesPrepareId);
                    mActivity.sendLiveMessageAndRefreshUI(msg);
                }
            }
        });
    }

    private void showRedEnvelopesReceivable(final View viewSingle, TextView tvCount, long waitingSeconds) {
        // Marks the envelope as ready to unfold and starts a wobble between 6 and -6 degrees. The
        // wobble reverses every 200 ms and repeats until it is cancelled.
        tvCount.setText(R.string.live_red_envelopes_single_fold);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(viewSingle, View.ROTATION, new float[]{6, -6});
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator.setDuration(200);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
        // Re-enables clicks, which were disabled during the stay countdown.
        viewSingle.setEnabled(true);
        viewSingle.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(viewSingle, View.VISIBLE);
        // Stores the wobble animator so the next prepare or unfold message can cancel it.
        viewSingle.setTag(objectAnimator);
        // Hides the envelope once the waiting time passes. For example, waitingSeconds = 10 posts
        // the hide after 10000 ms.
        postDelayed(mHideRedEnvelopesSingleRunnable, waitingSeconds * 1000);
    }

    private void showUnfoldRedEnvelopesSingle(LiveUnfoldRedEnvelopesMessage message) {
        // The reward is converted to float before dividing, so cents are kept. For example, 1234
        // becomes 12.34 and 5 becomes 0.05.
        float coinF = (float) message.getRewardMoney() / 100;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        final String text = decimalFormat.format(coinF);

        if (mSingleAnimator != null) {
            mSingleAnimator.cancel();
        }

        final View viewSingle = findViewById(R.id.fl_red_envelopes_single);
        int visibility = mActivity.isKeyboardHide() ? View.VISIBLE : View.INVISIBLE;
        viewSingle.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(viewSingle, visibility);
        // Disabled so a second click cannot send another unfold request while the reward animates.
        viewSingle.setEnabled(false);
        Object tag = viewSingle.getTag();
        if (tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
        }
        // Cancelling the wobble leaves the view at whatever angle it had reached, so rotation is
        // reset to upright here.
        viewSingle.setRotation(0);

        final TextView tvCount = findViewById(R.id.tv_red_envelopes_count);
        tvCount.setText(R.string.live_red_envelopes_single_unfold);

        // The label is 64dp wide and starts 8dp left of the count text. It uses the count text's
        // window coordinates as its margins inside flActivities.
        int[] loc = new int[2];
        tvCount.getLocationInWindow(loc);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(WindowUtils.dp2Px(64), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = loc[0] - WindowUtils.dp2Px(8);
        lp.topMargin = loc[1];

        final TextView tvActivity = new TextView(mActivity);
        tvActivity.setLayoutParams(lp);
        tvActivity.setText(AppUtils.getString(R.string.live_red_envelopes_add, text));
        tvActivity.setTextSize(16);
        tvActivity.setGravity(Gravity.CENTER);
        tvActivity.setTextColor(Color.parseColor("#FFF681"));
        flActivities.addView(tvActivity);

        // Alpha keyframes 1, 1, 0.5 keep the label opaque for the first half of the 960 ms, then
        // fade it to half. Meanwhile it rises 60dp.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(tvActivity, View.ALPHA, 1, 1, 0.5f);
        float upHeight = WindowUtils.dp2Px(60);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(tvActivity, View.TRANSLATION_Y, 0, -upHeight);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(960);
        set.playTogether(animator1, animator2);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the rise, the label lingers 1 s, is removed from the container, and then
                // the single envelope's hide animation is posted.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flActivities != null && tvActivity != null) {
                            flActivities.removeView(tvActivity);
                        }
                        postDelayed(mHideRedEnvelopesSingleRunnable);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Only a larger margin is accepted and triggers a relayout. For example, a request below the
     * current 185dp value is ignored.
     */
    public void asyncUpdateRedEnvelopesLocation(int topMargin) {
        if (topMargin > mTopMarginSingleEnvelope) {
            mTopMarginSingleEnvelope = topMargin;
            asyncUpdateRedEnvelopesLocation();
        }
    }

    public void asyncUpdateRedEnvelopesLocation() {
        if (mAutoUpdateLocation) {
            // Posted so it runs after the current layout pass. It only acts when the stored margin
            // is lower than the entry's current top margin, so positions only move down.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    View viewRedEnvelopes = findViewById(R.id.fl_red_envelopes);// 红包入口
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewRedEnvelopes.getLayoutParams();
                    if (mTopMarginSingleEnvelope > lp.topMargin) {
                        lp.topMargin = mTopMarginSingleEnvelope;
                        viewRedEnvelopes.setLayoutParams(lp);
                        View viewSingle = findViewById(R.id.fl_red_envelopes_single);
                        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) viewSingle.getLayoutParams();
                        // When both widgets are visible, the single envelope sits 10dp below the
                        // entry's bottom. Otherwise it uses the shared minimum margin.
                        if (viewSingle.getVisibility() == View.VISIBLE && viewRedEnvelopes.getVisibility() == View.VISIBLE) {
                            lp2.topMargin = viewRedEnvelopes.getBottom() + WindowUtils.dp2Px(10);
                        } else {
                            lp2.topMargin = mTopMarginSingleEnvelope;
                        }
                        viewSingle.setLayoutParams(lp2);
                    }
                }
            });
        }
    }

    /**
     * Kept in a field so isShowingInputDialog and closeInputDialog can reach the last dialog
     * opened.
     */
    private SendRedEnvelopesDialog mSendRedEnvelopesDialog;

    public void showSendRedEnvelopesDialog() {
        RedEnvelopesConfig redEnvelopesConfig = ConfigInfoUtil.instance().getRedEnvelopesConfig();
        // Without config, no dialog opens.
        if (redEnvelopesConfig == null) {
            return;
        }
        mSendRedEnvelopesDialog = new SendRedEnvelopesDialog(mActivity, redEnvelopesConfig);
        mSendRedEnvelopesDialog.setOnSendListener(new SendRedEnvelopesDialog.OnSendListener() {
            @Override
            public boolean onSend(String title, RedEnvelopes redEnvelopes) {
                // If the balance is too low, it opens the payment dialog instead, sends nothing
                // and returns false.
                if (mActivity.isInsufficientBalance(redEnvelopes.coin)) {
                    mActivity.showToPayDialog();
                    return false;
                }
                mActivity.sendLiveMessageAndRefreshUI(LiveMessage.createSendRedEnvelopesMessage(mActivity.mUser.getOriginId(), title, redEnvelopes));
                mActivity.onInterceptBackPressed();
                return true;
            }
        });
        mSendRedEnvelopesDialog.show();
        VdsAgent.showDialog(mSendRedEnvelopesDialog);
    }

    public void setAutoUpdateLocation(boolean autoUpdateLocation) {
        mAutoUpdateLocation = autoUpdateLocation;
    }

    /**
     * 显示监听，判断是否需要隐藏控件
     */
    public void hideOnShowInputContentView() {
        // mParentActivity is cleared in detachActivity, so calls made after detaching do nothing.
        if (mParentActivity == null) {
            return;
        }
        View singleView = findViewById(R.id.fl_red_envelopes_single);
        // Only visible widgets are switched to INVISIBLE. A GONE widget is left alone, so the
        // matching show call will not bring it back.
        if (singleView.getVisibility() == View.VISIBLE) {
            singleView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(singleView, View.INVISIBLE);
        }
        View sendView = findViewById(R.id.fl_red_envelopes);
        if (sendView.getVisibility() == View.VISIBLE) {
            sendView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(sendView, View.INVISIBLE);
        }
    }

    /**
     * 隐藏监听，判断是否需要显示控件
     */
    public void showOnHideInputContentView() {
        if (mParentActivity == null) {
            return;
        }
        View singleView = findViewById(R.id.fl_red_envelopes_single);
        // Only restores widgets that are INVISIBLE, which means the ones hidden for the keyboard
        // or hidden by the other method. GONE widgets stay hidden.
        if (singleView.getVisibility() == View.INVISIBLE) {
            singleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(singleView, View.VISIBLE);
        }
        View sendView = findViewById(R.id.fl_red_envelopes);
        if (sendView.getVisibility() == View.INVISIBLE) {
            sendView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(sendView, View.VISIBLE);
        }
    }


    /**
     * 当前是否显示输入弹框
     */
    public boolean isShowingInputDialog() {
        return mSendRedEnvelopesDialog != null && mSendRedEnvelopesDialog.isShowing();
    }

    /**
     * 关闭输入弹框
     */
    public void closeInputDialog() {
        // Does nothing if no send dialog was opened or it is already closed.
        if (isShowingInputDialog()) {
            mSendRedEnvelopesDialog.cancel();
        }
    }

    @Override
    public void detachActivity() {
        // Stops the corner countdown so it no longer updates the label after detaching.
        if (mCountDownAnimator != null) {
            mCountDownAnimator.cancel();
        }

        // The single envelope animator's listeners are removed before it is cancelled, so its end
        // listener does not start the wobble or post the hide runnable.
        if (mSingleAnimator != null) {
            mSingleAnimator.removeAllListeners();
            mSingleAnimator.cancel();
        }

        super.detachActivity();
        // Cleared after super runs. The null checks in showRedEnvelopesDialog and the keyboard
        // visibility methods rely on these fields.
        mActivity = null;
        mBaseActivity = null;
        mParentActivity = null;
    }

}

/*
 * Shows the result of a crystal game: a horizontal list of the gifts won, and a second list of
 * gifts the user may send back. initData starts a five-second countdown on the send button that
 * closes the dialog when it runs out. Pressing send looks up the selected gift's full data and
 * asks the hosting live activity to send it. After show, when the message has a double card, a
 * stub is inflated and animated in, with a light that spins forever. dismiss stops both running
 * animators before closing.
 */
package qsbk.app.live.widget.game.crystal.result;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.model.GiftData;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveGameCrystalResultMessage;
import qsbk.app.live.model.LiveGameCrystalResultMessageContent.LiveGameCrystalGift;
import qsbk.app.live.model.LiveGameCrystalResultMessageContent.LiveGameCrystalSend;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.live.utils.AbTestConfig;
import qsbk.app.live.widget.game.crystal.CrystalBaseDialog;

public class CrystalResultDialog extends CrystalBaseDialog {

    /**
     * Source of both lists and of the double-card flag. It is read in initData and in
     * showDoubleCardAnim.
     */
    private LiveGameCrystalResultMessage mMessage;

    private CrystalGiftSendAdapter mGiftSendAdapter;

    private TextView btnSend;

    /**
     * Created in initData and nulled in dismiss. A non-null value means the countdown may still be
     * running.
     */
    private ValueAnimator mCountDownAnimator;

    /**
     * Set only when the double-card content is inflated; otherwise it stays null.
     */
    private ObjectAnimator mRotateAnim;

    public CrystalResultDialog(Context context, LiveGameCrystalResultMessage message) {
        super(context);
        mMessage = message;
    }

    @Override
    protected void initView() {
        super.initView();
        showCloseBtn();
        btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // mGiftSendAdapter is created in initData, so the click handler relies on initData
            // having run before the user can press send.
            LiveGameCrystalSend gift = mGiftSendAdapter.getSelectGift();
            if (gift != null) {
                GiftData giftData = ConfigInfoUtil.instance().getGiftDataById(gift.giftId);
                if (giftData != null) {
                    // Marks the shared gift data as sent from the crystal result before it is
                    // handed to the activity.
                    giftData.isSendInCrystal = 1;
                    Context baseContext = getBaseContext();
                    // The gift is sent and the dialog closed only when the base context is a
                    // LiveBaseActivity. Otherwise nothing happens and the dialog stays open.
                    if (baseContext instanceof LiveBaseActivity) {
                        ((LiveBaseActivity) baseContext).sendGift(giftData, gift.count);
                        dismiss();
                    }
                } else {
                    // Shown when the selected gift's id has no entry in the gift config.
                    ToastUtil.Short("未找到打赏礼物");
                }
            } else {
                // Shown when getSelectGift returns null, for example when the send list is empty.
                ToastUtil.Short("未选中打赏礼物");
            }
        });
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.live_game_crystal_result_dialog;
    }

    @Override
    protected int getTitleResId() {
        return R.drawable.live_game_crystal_result_title;
    }

    @Override
    protected void initData() {
        super.initData();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The won gifts scroll horizontally. Their adapter also gets the double-card flag.
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.HORIZONTAL, false));
        List<LiveGameCrystalGift> lists = mMessage.getGiftList();
        recyclerView.setAdapter(new CrystalResultAdapter(getBaseContext(), lists, mMessage.hasDoubleCard()));

        //打赏礼物ABTest
        List<LiveGameCrystalSend> giftSends;
        // The A/B switch picks which of the message's two send lists is offered. Both lists go
        // through the same adapter.
        if (AbTestConfig.getCrystalConfig()) {
            giftSends = mMessage.getGiftSendItemsOfA();
        } else {
            giftSends = mMessage.getGiftSendItemsOfB();
        }

        mGiftSendAdapter = new CrystalGiftSendAdapter(getBaseContext(), giftSends);
        recyclerView = findViewById(R.id.gift_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(mGiftSendAdapter);

        // The value falls linearly from 5 to 0 over 5000 ms, so each whole second shown lasts
        // about one second of real time. The button reads "赏(3s)" when the value is 3.
        mCountDownAnimator = ValueAnimator.ofInt(5, 0).setDuration(5000);
        mCountDownAnimator.setInterpolator(new LinearInterpolator());
        mCountDownAnimator.addUpdateListener(animation -> btnSend.setText(String.format("赏(%ss)", animation.getAnimatedValue())));
        mCountDownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When the countdown ends, the dialog closes itself, but only while the hosting
                // activity is neither finishing nor destroyed.
                Context baseContext = getBaseContext();
                if (baseContext instanceof Activity) {
                    Activity activity = (Activity) baseContext;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        dismiss();
                    }
                }
            }
        });
        mCountDownAnimator.start();
    }

    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog(this);
        // The double-card animation is deferred through the base dialog's postDelayed rather than
        // run inside show.
        postDelayed(this::showDoubleCardAnim);
    }

    private void showDoubleCardAnim() {
        // Without a double card the stub is never inflated, and mRotateAnim stays null.
        if (!mMessage.hasDoubleCard()) {
            return;
        }
        ViewStub stubView = findViewById(R.id.stub_content);
        // After inflation the stub leaves the view tree, so findViewById returns null and a second
        // call does nothing.
        if (stubView != null) {
            View content = stubView.inflate();

            // The first phase scales the content from 4x down to 0.9x while fading it in over 280
            // ms. The 80 ms second phase then grows it back to 1x, giving a slight overshoot
            // before it settles.
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(content, View.SCALE_X, 4f, 0.9f);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(content, View.SCALE_Y, 4f, 0.9f);
            ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(content, View.ALPHA, 0f, 1f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(objectAnimatorX, objectAnimatorY, objectAnimatorAlpha);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(280);

            objectAnimatorX = ObjectAnimator.ofFloat(content, View.SCALE_X, 0.9f, 1f);
            objectAnimatorY = ObjectAnimator.ofFloat(content, View.SCALE_Y, 0.9f, 1f);

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(objectAnimatorX, objectAnimatorY);
            animatorSet1.setInterpolator(new LinearInterpolator());
            animatorSet1.setDuration(80);

            AnimatorSet animatorSet2 = new AnimatorSet();
            // playSequentially starts the 80 ms settle set only after the 280 ms set ends, about
            // 360 ms in all.
            animatorSet2.playSequentially(animatorSet, animatorSet1);
            animatorSet2.start();

            // The light turns once every 2 s with no end. The animator is stored and is
            // cancelled in dismiss().
            mRotateAnim = ObjectAnimator.ofFloat(content.findViewById(R.id.iv_light), View.ROTATION, 0f, 360f);
            mRotateAnim.setInterpolator(new LinearInterpolator());
            mRotateAnim.setDuration(2000);
            mRotateAnim.setRepeatMode(ObjectAnimator.RESTART);
            mRotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
            mRotateAnim.start();
        }
    }

    @Override
    public void dismiss() {
        // Both animators are cancelled and nulled before super.dismiss. A repeated call then skips
        // them, and the countdown cannot dismiss again later.
        if (mCountDownAnimator != null) {
            mCountDownAnimator.cancel();
            mCountDownAnimator = null;
        }
        if (mRotateAnim != null) {
            mRotateAnim.cancel();
            mRotateAnim = null;
        }
        super.dismiss();
    }
}

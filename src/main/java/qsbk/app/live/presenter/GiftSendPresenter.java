/*
 * Drives the gift-sending side of a live room: it reacts to gift box selections, builds gift
 * messages and hands them to the activity, runs the continuous-send button with its add-ten button
 * and animations, and shows a banner above the box, a send-count popup and newbie guides. The gift
 * box reports events through the GiftBoxListener callbacks, and the presenter keeps the chosen
 * gift in mCurrentGift and the recipient in mUser, which the count-only sendGift reuses for repeat
 * sends. A touch on either send button stores mSendCount; each repeat of the button's wave
 * animation sends that many again, and the wave's end hides the buttons and clears mSendContinue.
 * Opening the bag category can start a choose-gift guide whose click leads into a send-gift guide,
 * with a shared guiding flag in GuideManager blocking a new guide while one runs.
 */
package qsbk.app.live.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.ext.CommonExt;
import qsbk.app.core.model.GiftBanner;
import qsbk.app.core.model.GiftData;
import qsbk.app.core.model.GiftSendCount;
import qsbk.app.core.model.IUser;
import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.web.ui.FullScreenWebActivity;
import qsbk.app.core.web.ui.WebActivity;
import qsbk.app.live.R;
import qsbk.app.live.adapter.GiftSendCountAdapter;
import qsbk.app.live.model.LiveGiftMessage;
import qsbk.app.live.model.LiveGiftMsg;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.ui.noble.NobleActivity;
import qsbk.app.live.utils.GuideHelper;
import qsbk.app.live.utils.GuideManager;
import qsbk.app.live.widget.doodle.GiftDoodleDrawView;
import qsbk.app.live.widget.game.mining.MiningGameView;
import qsbk.app.live.widget.gift.AudioRoomGiftBox;
import qsbk.app.live.widget.gift.GiftBox;
import qsbk.app.live.widget.gift.LiveGiftBox;
import qsbk.app.live.widget.gift.SendContinueButton;

/**
 * Acts as the gift box listener and as the click listener of both the continue-send button and the
 * add-ten button.
 */
public class GiftSendPresenter extends LivePresenter implements GiftBox.GiftBoxListener, View.OnClickListener {

    private static final String TAG = "GiftSendPresenter";

    /**
     * May be a LiveGiftBox or an AudioRoomGiftBox; several paths cast it straight to LiveGiftBox,
     * while getLiveGiftBox returns null for any other kind.
     */
    private final GiftBox mGiftBox;
    /**
     * Every use checks this for null, and its visibility doubles as the "doodle in progress" state
     * read by isDoodleGiftDrawing and hideChooseGift.
     */
    private final GiftDoodleDrawView mGiftDoodleDrawView;
    private final ImageView mLongPressTips;
    private final ImageView mAddTenGift;
    /**
     * Outer frame of the continuous-send controls; ripple views are added to and removed from it,
     * and its visibility is what isSendContinueVisible reports.
     */
    private final FrameLayout mSendContinueFL;
    private final FrameLayout mSendContinueContainer;
    private final SendContinueButton mSendContinueBtn;
    private final SimpleDraweeView mSendContinueGift;

    /**
     * Gift the repeat-send paths use; set by item clicks and the sendGift/showSendContinueBtn
     * overloads, and reset to null when a click-jump gift is tapped.
     */
    private GiftData mCurrentGift;
    /**
     * True from a continue or add-ten click until the hide animation ends; hideSendContinue does
     * not reset it.
     */
    private boolean mSendContinue;
    /**
     * Recipient remembered by sendGift when needSaveUser is true, so sendGift(long) can resend to
     * the same user.
     */
    private IUser mUser;
    /**
     * Created lazily by showGiftBoxBanner and removed and nulled by hideChooseGift, so each
     * opening of the box rebuilds it at a freshly measured position.
     */
    private SimpleDraweeView mGiftBoxBanner;

    public GiftSendPresenter(FragmentActivity activity) {
        super(activity);
        mGiftBox = findViewById(R.id.gift_box);
        // Published to the activity so its code works with the same box this presenter listens to.
        mActivity.mGiftBox = mGiftBox;
        mGiftBox.setGiftBoxListener(this);

        mGiftDoodleDrawView = findViewById(R.id.gift_doodle_draw);
        mLongPressTips = findViewById(R.id.iv_long_press_tips);

        // Shared by both send buttons so a press records which button set the repeat count before
        // the click arrives.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Example: pressing add-ten gives 10, pressing the continue button gives
                        // 1; the wave listener sends this count on each repeat.
                        mSendCount = v == mAddTenGift ? 10 : 1;
                        mSendContinueBtn.onPressDown();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSendContinueBtn.onPressUp();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the view, so the click listener still fires
                // after ACTION_UP.
                return false;
            }
        };

        mAddTenGift = findViewById(R.id.btn_add_ten);
        mAddTenGift.setOnTouchListener(onTouchListener);
        mAddTenGift.setOnClickListener(this);

        mSendContinueFL = findViewById(R.id.fl_send_continue);
        mSendContinueContainer = findViewById(R.id.send_continue_container);
        mSendContinueBtn = findViewById(R.id.btn_send_continue);
        mSendContinueBtn.setOnTouchListener(onTouchListener);
        mSendContinueBtn.setOnClickListener(this);
        // The wave animation drives repeat sending: every repeat is one more send of mSendCount,
        // and its end starts the hide animation.
        mSendContinueBtn.setOnWaveAnimListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                sendGift(mSendCount);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideSendContinueBtn();
            }
        });
        mSendContinueGift = findViewById(R.id.iv_send_continue_gift);
    }

    @Override
    public void onGiftItemClick(GiftData item) {
        // Any new pick hides the continuous-send controls at once, without the hide animation and
        // without clearing mSendContinue.
        GiftSendPresenter.this.mSendContinueFL.setVisibility(View.GONE);
        mActivity.hidePopupListView();

        User anchor = mActivity.getAnchor();
        // Falls back to 0 when there is no anchor; the value keys the unlocked-id cleanup below.
        long anchorUid = anchor != null ? anchor.getOriginId() : 0;

        // Click-jump gifts open something instead of being sent, so they never become
        // mCurrentGift.
        if (item.isClickJumpGift()) {
            mCurrentGift = null;
            // isOnlyChecked marks an item selected by scrolling rather than a tap; it only gets a
            // debug toast and triggers no jump.
            if (item.isOnlyChecked) {
                CommonExt.toastShortDebug("滚动选中 " + item.giftId + ":" + item.giftName);
            } else {
                handleClickJumpGift(item);

                ConfigInfoUtil.instance().removeUnlockedIdAfterAnim(anchorUid, item.giftId);
            }

            // Reset so the next real tap on the same item does run the jump.
            item.isOnlyChecked = false;
            return;
        }

        if (item.selected && item.isUnlocked && !TextUtils.isEmpty(item.toast)) {
            ToastUtil.Short(item.toast);
        }
        // Switching to a different selected gift resets the send count to 1; tapping the same gift
        // again keeps the chosen count.
        if (mCurrentGift != item && item.selected) {
            ((LiveGiftBox) mGiftBox).onUpdateSendCount("1");
        }

        mCurrentGift = item;

        showGiftBoxBanner();

        // The doodle canvas opens only for a selected doodle gift whose configured count for that
        // id is zero; otherwise any open doodle is cleared with animation and the combo image
        // follows the new gift.
        if (item.isDoodleGift() && item.selected && mGiftDoodleDrawView != null && ConfigInfoUtil.instance().getGiftCountById(item.giftId) == 0) {
            mGiftDoodleDrawView.setGift(item);

            setGiftDoodleDrawViewVisible(true);
        } else {
            clearGiftDoodle(true);
            mSendContinueGift.setImageURI(mCurrentGift.imageUrl);
        }

        // Runs for every non-jump click, selected or not.
        ConfigInfoUtil.instance().removeUnlockedIdAfterAnim(anchorUid, item.giftId);
    }

    /**
     * Locked items show lockToast if any and return early, leaving the check mark and the box as
     * they are.
     */
    public void handleClickJumpGift(final GiftData item) {
        if (!item.isUnlocked) {
            if (!TextUtils.isEmpty(item.lockToast)) {
                ToastUtil.Short(item.lockToast);
            }
            return;
        }

        // Exactly one action runs per gift kind; an unlocked item matching none of them still
        // reaches the check clearing and box hiding below.
        if (item.isRedEnvelope()) {
            mActivity.showSendRedEnvelopesDialog();
        } else if (item.isWebTransparent()) {
            FullScreenWebActivity.launch(getActivity(), getWebUrl(item.getWebUrl()));
        } else if (item.isWebNormal()) {
            WebActivity.launch(getActivity(), getWebUrl(item.getWebUrl()));
        } else if (item.isLottery()) {
            mActivity.doGameOption(1024L, "礼品触发");
        } else if (item.isMiningGold() || item.isMiningSilver()) {
            // Records which of the two mining kinds was clicked in a static field of
            // MiningGameView before the game option is invoked.
            MiningGameView.mChangeBoxId = item.isMiningGold() ? MiningGameView.CLICK_GOLD : MiningGameView.CLICK_SILVER;

            mActivity.doGameOption(1026L, "礼品触发");
        } else if (item.isCrystal()) {
            mActivity.doGameOption(1027L, "礼品触发");
        }
        // After a handled jump the box selection is cleared and the box closed.
        mGiftBox.clearGiftCheck();
        hideChooseGift();
    }

    public boolean isDoodleGiftDrawing() {
        return mGiftDoodleDrawView != null && mGiftDoodleDrawView.getVisibility() == View.VISIBLE;
    }

    /**
     * The draw hint is reset on every call, hiding included; hideChooseGift later swaps it for the
     * empty hint.
     */
    public void setGiftDoodleDrawViewVisible(boolean visible) {
        if (mGiftDoodleDrawView != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            mGiftDoodleDrawView.setVisibility(visibility);

            mGiftDoodleDrawView.setDrawHint(R.string.live_gift_doodle_hint);
        }
    }

    /**
     * Appends the live tracking parameters with the right separator. Example: "a/b" becomes
     * "a/b?f=live&mc_source=<origin>&mc_uid=<id>", while "a/b?x=1" gets "&f=live..." instead. An
     * empty url or a missing anchor returns the input unchanged.
     */
    public String getWebUrl(String webUrl) {
        User anchor = mActivity.getAnchor();
        if (!TextUtils.isEmpty(webUrl) && anchor != null) {
            if (webUrl.contains("?")) {
                webUrl += "&";
            } else {
                webUrl += "?";
            }
            webUrl += "f=live&mc_source=" + anchor.getOrigin() + "&mc_uid=" + anchor.getOriginId();
        }
        return webUrl;
    }

    @Override
    public void toPayActivity() {
        mActivity.toPayActivity();
    }

    /**
     * A category of -1 means none; a non-negative gift id still routes through LiveGiftBox.show.
     */
    public void showChooseGiftId(long giftId) {
        showChooseGift(-1, giftId, true);
    }

    /**
     * Example: (-1, -1, true) falls to the plain show() and ignores forceSelected; (6, -1, false)
     * uses LiveGiftBox.show and may start the bag guide below.
     */
    public void showChooseGift(final long categoryId, final long giftId, boolean forceSelected) {
        if ((categoryId >= 0 || giftId >= 0) && mGiftBox instanceof LiveGiftBox) {
            ((LiveGiftBox) mGiftBox).show(categoryId, giftId,forceSelected);
        } else {
            mGiftBox.show();
        }
        WindowUtils.setNonTransparentNavigationBar(mActivity);
        // While the box is open the continuous-send frame sits at bottom margin 0.
        setSendContinueBottom(0);
        // Suppresses the bottom follow-tips dialog while the box is open; hideChooseGift sets it
        // back to true.
        mActivity.mShowBottomFollowTipsDialog = false;
        // Posted rather than called directly; showGiftBoxBanner measures the box's screen position
        // to place a new banner.
        postDelayed(() -> showGiftBoxBanner());

        postGuideChooseGift(categoryId);
    }

    /**
     * Picks a banner in priority order: the selected gift's own banner, then the first-charge
     * banner (redirect type 4, the pay page), then the generic gift box banner; a candidate
     * without a url counts as missing, and if none is left the banner is hidden.
     */
    private void showGiftBoxBanner() {
        if (AppUtils.getInstance().isSpecialApp()) return;

        GiftBanner giftBanner = null;
        if (mCurrentGift != null && mCurrentGift.selected) {
            giftBanner = ConfigInfoUtil.instance().getGiftBanner(mCurrentGift.getId());
        }
        if (giftBanner == null || TextUtils.isEmpty(giftBanner.url)) {
            String url = ConfigInfoUtil.instance().getFirstChargeBanner();
            if (!TextUtils.isEmpty(url)) {
                giftBanner = new GiftBanner();
                giftBanner.redirectType = 4;
                giftBanner.url = url;
            }
        }
        if (giftBanner == null || TextUtils.isEmpty(giftBanner.url)) {
            giftBanner = ConfigInfoUtil.instance().getGiftBoxBanner();
        }
        if (giftBanner == null || TextUtils.isEmpty(giftBanner.url)) {
            if (mGiftBoxBanner != null) {
                mGiftBoxBanner.setVisibility(View.GONE);
            }

            return;
        }
        // Built once per opening: 100dp tall with its top 90dp above the box's top, so it overlaps
        // the box by 10dp. Example at 3x density with the box at y=1200: topMargin 1200-270=930,
        // bottom edge 1230. Inserting at the box's index draws it beneath the box.
        if (mGiftBoxBanner == null) {
            int[] pos = new int[2];
            mGiftBox.getLocationOnScreen(pos);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WindowUtils.dp2Px(100));
            layoutParams.topMargin = pos[1] - WindowUtils.dp2Px(90);

            mGiftBoxBanner = new SimpleDraweeView(mActivity);
            mGiftBoxBanner.setLayoutParams(layoutParams);

            mActivity.flLayoutContent.addView(mGiftBoxBanner, mActivity.flLayoutContent.indexOfChild(mGiftBox));
        }
        mGiftBoxBanner.setVisibility(View.VISIBLE);
        mGiftBoxBanner.setImageURI(giftBanner.url);
        final GiftBanner clickBanner = giftBanner;
        // The listener captures the banner chosen in this call; redirect types other than 1 to 4
        // do nothing on click.
        mGiftBoxBanner.setOnClickListener(v -> {
            switch (clickBanner.redirectType) {
                case 1:
                    WebActivity.launch(mActivity, getWebUrl(clickBanner.redirectUrl));
                    break;
                case 2:
                    FullScreenWebActivity.launch(mActivity, getWebUrl(clickBanner.redirectUrl));
                    break;
                case 3:
                    NobleActivity.launch(getActivity(), mActivity.getAnchor());
                    break;
                case 4:
                    toPayActivity();
                    break;
            }
        });
    }

    /**
     * Undoes what showChooseGift set: navigation bar, follow-tips flag and the banner, then
     * restores the draw hint.
     */
    public void hideChooseGift() {
        mGiftBox.hide();
        mActivity.setTransparentNavigationBarIfNeed();

        mActivity.mShowBottomFollowTipsDialog = true;

        if (mGiftBoxBanner != null) {
            mActivity.flLayoutContent.removeView(mGiftBoxBanner);
            mGiftBoxBanner = null;
        }

        if (mGiftDoodleDrawView != null) {
            mGiftDoodleDrawView.setDrawHint(R.string.live_gift_doodle_empty);
        }

        // Game content comes back only when no doodle canvas is still open over the screen.
        if (mGiftDoodleDrawView == null || mGiftDoodleDrawView.getVisibility() != View.VISIBLE) {
            mActivity.mGamePresenter.showGameContent();
        }
    }

    /**
     * Both send buttons show the combo controls and send immediately; add-ten also starts the wave
     * whose repeats keep sending.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_continue || v.getId() == R.id.btn_add_ten) {
            showSendContinueBtn();

            boolean showWave = v.getId() == R.id.btn_add_ten;
            if (showWave) {
                mSendContinueBtn.startWave();
                sendGift(10);
            } else {
                sendGift(1);
            }

            // The ripple is skipped when the activity reports message overload or a low-end
            // device.
            if (!mActivity.isMessageOverloadOrLowDevice()) {
                showRippleAnimation(showWave);
            }

            mSendContinue = true;
        }
    }

    public boolean isContinueSend() {
        return mSendContinue;
    }

    /**
     * Clears the drawing only while the canvas is visible, but always hides it.
     */
    public void clearGiftDoodle(boolean needAnimate) {
        if (mGiftDoodleDrawView != null && mGiftDoodleDrawView.getVisibility() == View.VISIBLE) {
            mGiftDoodleDrawView.clear(needAnimate);
        }
        setGiftDoodleDrawViewVisible(false);
    }

    /**
     * Does nothing if the button is already shown or an audio room has every seat selected.
     */
    public void showAddTenButton() {
        if (mAddTenGift.getVisibility() == View.VISIBLE
                || (mGiftBox instanceof AudioRoomGiftBox && ((AudioRoomGiftBox) mGiftBox).isGiftAllSelected())) {
            return;
        }

        // Runs a 300ms scale-in together with a bounce: rising from 64dp below to 5dp above, then
        // to 5dp below and back to rest over 300+30+20=350ms.
        ObjectAnimator appearAnimator1 = ObjectAnimator.ofFloat(mAddTenGift, View.SCALE_X, 0, 1);
        ObjectAnimator appearAnimator2 = ObjectAnimator.ofFloat(mAddTenGift, View.SCALE_Y, 0, 1);
        AnimatorSet appearAnim = new AnimatorSet();
        appearAnim.setDuration(300);
        appearAnim.playTogether(appearAnimator1, appearAnimator2);

        int dp5 = WindowUtils.dp2Px(5);
        ObjectAnimator translationAnim1 = ObjectAnimator.ofFloat(mAddTenGift, View.TRANSLATION_Y, WindowUtils.dp2Px(64), -dp5);
        ObjectAnimator translationAnim2 = ObjectAnimator.ofFloat(mAddTenGift, View.TRANSLATION_Y, -dp5, dp5);
        ObjectAnimator translationAnim3 = ObjectAnimator.ofFloat(mAddTenGift, View.TRANSLATION_Y, dp5, 0);
        translationAnim1.setDuration(300);
        translationAnim2.setDuration(30);
        translationAnim3.setDuration(20);
        AnimatorSet translationAnim = new AnimatorSet();
        translationAnim.playSequentially(translationAnim1, translationAnim2, translationAnim3);

        // Made visible before the animations start; the long-press tip is hidden since add-ten
        // replaces it.
        mAddTenGift.setVisibility(View.VISIBLE);
        mLongPressTips.setVisibility(View.GONE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(appearAnim, translationAnim);
        animatorSet.start();
    }

    /**
     * Default 1; overwritten on each ACTION_DOWN of either send button.
     */
    private int mSendCount = 1;

    /**
     * Repeat send of the current gift to the remembered user, which saves that same user back into
     * mUser.
     */
    public void sendGift(long count) {
        sendGift(mCurrentGift, mUser, count);
    }

    /**
     * A count of -1 makes the lower overload read the count chosen in the gift box.
     */
    public void sendGift(GiftData item, IUser user) {
        mCurrentGift = item;
        mSendContinueGift.setImageURI(mCurrentGift.imageUrl);
        sendGift(item, user, -1);
    }

    /**
     * Does not overwrite mUser, so a later combo send still goes to the previously saved
     * recipient.
     */
    public void sendGiftOutOfBox(GiftData item, IUser anchor) {
        sendGift(item, anchor, -1, false);
    }

    public void sendGift(GiftData item, IUser user, long count) {
        sendGift(item, user, count, true);
    }

    /**
     * The user is stored before the null check, so a null user clears mUser even though nothing is
     * sent.
     */
    public void sendGift(GiftData item, IUser user, long count, boolean needSaveUser) {
        if (needSaveUser) {
            mUser = user;
        }

        if (user == null || item == null) return;

        // -1 is the sentinel for "use the box's count"; that read casts the box to LiveGiftBox.
        boolean notSpecifySendCount = count == -1;
        if (notSpecifySendCount) {
            count = ((LiveGiftBox) mGiftBox).getSendCount();
        }

        long userId = UserInfoProviderHelper.getUserId();
        LiveGiftMsg msg = null;
        // In an audio room with every seat selected, a send-all message is built that carries
        // neither recipient nor count, and the box closes; otherwise the recipient becomes the
        // box's attached user, and with none nothing is sent.
        if (mGiftBox instanceof AudioRoomGiftBox) {
            AudioRoomGiftBox audioRoomGiftBox = (AudioRoomGiftBox) mGiftBox;
            if (audioRoomGiftBox.isGiftAllSelected()) {
                msg = LiveMessage.createGiftSendAllMessage(userId, item.getId(), item.isSendInCrystal);
                hideChooseGift();
            } else if ((user = audioRoomGiftBox.getAttachUser()) == null) {
                return;
            }
        }
        if (msg == null) {
            msg = LiveMessage.createGiftMessage(userId, item.getId(), user.getOrigin(), user.getOriginId(), count, getUsingDiamond(), item.isSendInCrystal);
        }
        // lot is 1 only for a box-chosen count above 1. Example: box count 66 gives lot 1, a combo
        // send of 10 gives 0, and a box count of 1 gives 0.
        msg.content.lot = notSpecifySendCount && count > 1 ? 1 : 0;
        mActivity.sendLiveMessageAndRefreshUI(msg);

        if (notSpecifySendCount && count > 1) {
            // 连发后切换到1个
            ((LiveGiftBox) mGiftBox).onUpdateSendCount("1");
        }
    }

    /**
     * Sending itself is left to the activity; magic and blind boxes close the gift box afterwards,
     * and any doodle is cleared without animation.
     */
    @Override
    public void doSendGift() {
        if (mCurrentGift != null && mCurrentGift.selected) {
            mActivity.sendGift(mCurrentGift);
            if (mCurrentGift.isMagicBox() || mCurrentGift.isBlindBox()) {
                hideChooseGift();
            }
            clearGiftDoodle(false);
        }
    }

    /**
     * Never consumes a message.
     */
    @Override
    public boolean filterMessage(LiveMessage message) {
        return false;
    }

    /**
     * Inverted flag: 0 when the box uses diamonds, 1 otherwise; it goes straight into
     * createGiftMessage.
     */
    public int getUsingDiamond() {
        return mGiftBox.isUsingDiamond() ? 0 : 1;
    }

    /**
     * Enters combo mode for a gift sent from outside the box's own selection, then clears the box
     * check.
     */
    public void showSendContinueBtn(GiftData item) {
        mCurrentGift = item;
        mSendContinueGift.setImageURI(mCurrentGift.imageUrl);
        showSendContinueBtn();
        mActivity.mGamePresenter.showGameContent();

        mGiftBox.clearGiftCheck();
    }

    /**
     * No combo for send-all in an audio room or when no gift is chosen.
     */
    public void showSendContinueBtn() {
        if (mGiftBox instanceof AudioRoomGiftBox && ((AudioRoomGiftBox) mGiftBox).isGiftAllSelected()) {
            return;
        }

        if (mCurrentGift == null) {
            return;
        }

        if (mActivity != null && mActivity.mShowBottomFollowTipsDialog) {
            mActivity.mShowBottomFollowTipsDialog = false;
        }

        // Animates only on the first appearance; later calls while visible just return. The scale
        // overshoots 0, 1, 1.1, 0.9, 1 within 200ms.
        if (mSendContinueFL.getVisibility() != View.VISIBLE) {
            mSendContinueFL.setVisibility(View.VISIBLE);
            mSendContinueContainer.setVisibility(View.VISIBLE);
            mLongPressTips.setVisibility(View.VISIBLE);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mSendContinueContainer, View.SCALE_X, 0, 1, 1.1f, 0.9f, 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mSendContinueContainer, View.SCALE_Y, 0, 1, 1.1f, 0.9f, 1);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleX, scaleY);
            set.setDuration(200);
            set.start();
        }
    }

    /**
     * Shrinks add-ten while dropping it 64dp, then shrinks the container, 160ms each; views are
     * hidden and mSendContinue cleared only when the whole 320ms set ends.
     */
    private void hideSendContinueBtn() {
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(mAddTenGift, View.SCALE_X, 1, 0);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(mAddTenGift, View.SCALE_Y, 1, 0);
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(mAddTenGift, View.TRANSLATION_Y, 0, WindowUtils.dp2Px(64));
        AnimatorSet hideAnim1 = new AnimatorSet();
        hideAnim1.playTogether(scaleX1, scaleY1, transAnim);
        hideAnim1.setDuration(160);

        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(mSendContinueContainer, View.SCALE_X, 1, 0);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(mSendContinueContainer, View.SCALE_Y, 1, 0);
        AnimatorSet hideAnim2 = new AnimatorSet();
        hideAnim2.playTogether(scaleX2, scaleY2);
        hideAnim2.setDuration(160);

        AnimatorSet hideAnim = new AnimatorSet();
        hideAnim.playSequentially(hideAnim1, hideAnim2);

        hideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSendContinueFL.setVisibility(View.GONE);
                mLongPressTips.setVisibility(View.GONE);
                mAddTenGift.setVisibility(View.GONE);
                mSendContinue = false;
            }
        });
        hideAnim.start();
    }

    /**
     * Time of the last ripple, in milliseconds, used to throttle ripples.
     */
    private long mLastShowRippleTime = 0;

    /**
     * Ripples at most once per 100ms. Example: clicks 60ms apart give one ripple, clicks 150ms
     * apart give two.
     */
    private void showRippleAnimation(boolean showWave) {
        if (System.currentTimeMillis() - mLastShowRippleTime > 100) {
            mLastShowRippleTime = System.currentTimeMillis();
        } else {
            return;
        }

        ImageView img = new ImageView(getActivity());
        img.setImageResource(R.drawable.live_ripple_circle);
        FrameLayout.LayoutParams params;
        // The wave variant is a 50dp circle placed near the add-ten button; the plain one is 100dp
        // near the continue button.
        if (showWave) {
            params = new FrameLayout.LayoutParams(WindowUtils.dp2Px(50), WindowUtils.dp2Px(50));
            params.rightMargin = WindowUtils.dp2Px(45);
            params.bottomMargin = WindowUtils.dp2Px(125);
        } else {
            params = new FrameLayout.LayoutParams(WindowUtils.dp2Px(100), WindowUtils.dp2Px(100));
            params.rightMargin = WindowUtils.dp2Px(20);
            params.bottomMargin = WindowUtils.dp2Px(20);
        }
        params.gravity = Gravity.END | Gravity.BOTTOM;
        img.setLayoutParams(params);
        mSendContinueFL.addView(img);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(img, View.SCALE_X, 1, 1.4f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(img, View.SCALE_Y, 1, 1.4f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(img, View.ALPHA, 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.setDuration(800);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal is posted so it runs after the end callback returns instead of inside
                // it.
                postDelayed(() -> mSendContinueFL.removeView(img));
            }
        });
        animatorSet.start();
    }

    /**
     * Hides instantly without the hide animation and leaves mSendContinue as it is.
     */
    public void hideSendContinue() {
        mSendContinueFL.setVisibility(View.GONE);
    }

    public boolean isSendContinueVisible() {
        return mSendContinueFL != null && mSendContinueFL.getVisibility() == View.VISIBLE;
    }

    /**
     * Closes the box once the current user's own combo reaches 10, matching both user id and
     * origin, and only while the box is showing and no game is visible.
     */
    public void hideGiftBoxIfNeed(LiveGiftMessage message) {
        if (message.getComboCount() >= 10 && mGiftBox.isShowing() && !mActivity.isGameVisible()
                && message.getUserId() == UserInfoProviderHelper.getUserId()
                && message.getOrigin() == UserInfoProviderHelper.getUserOrigin()) {
            hideChooseGift();
        }
    }

    /**
     * Changes the margin on the existing layout params object in place.
     */
    public void setSendContinueBottom(int bottom) {
        ((FrameLayout.LayoutParams) mSendContinueFL.getLayoutParams()).bottomMargin = bottom;
    }

    /**
     * Fetches the room's special gifts; a non-empty list replaces the box's special gifts and
     * rebuilds its views, and an empty or unparsable list is ignored.
     */
    public void loadSpecialGift() {
        String url = "https://live.api.example/gift/list/spec";
        NetRequest.getInstance().get(url, new Callback() {
            @Override
            public void onSuccess(JSONObject object) {
                // 加载特殊礼物
                String json = object.optString("gift_list");
                List<GiftData> giftList = AppUtils.fromJson(json, new TypeToken<List<GiftData>>() {
                });
                if (giftList != null && !giftList.isEmpty()) {
                    GiftSendPresenter.this.mGiftBox.setSpecialGift(giftList);
                    GiftSendPresenter.this.mGiftBox.initGiftView();
                }
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                // The room id is the only request parameter.
                param.put("roomid", Long.toString(GiftSendPresenter.this.mActivity.getRoomId()));
                return param;
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // Every failure schedules another attempt after 10 seconds, with no limit on
                // retries.
                postDelayed(() -> loadSpecialGift(), 10000);
            }
        }, "live_spec_gift", true);
    }

    /**
     * Builds the options in order: a custom-count entry of type 1 first, then the configured
     * counts, then a type-2 "all" entry carrying the owned count of the current gift when that
     * count is above 0.
     */
    public void showSendCountOptionList(View v) {
        // 选项
        List<GiftSendCount> giftSendCountList = new ArrayList<>();
        giftSendCountList.add(new GiftSendCount(1, "", AppUtils.getString(R.string.live_gift_send_count_custom)));

        List<GiftSendCount> config = ConfigInfoUtil.instance().getSendGiftCount();
        if (config != null) {
            giftSendCountList.addAll(config);
        }

        if (mCurrentGift != null) {
            int count = ConfigInfoUtil.instance().getGiftCountById(mCurrentGift.getId());
            if (count > 0) {
                GiftSendCount giftSendCount = new GiftSendCount(2, String.valueOf(count), AppUtils.getString(R.string.live_gift_send_count_all));
                giftSendCountList.add(giftSendCount);
            }
        }

        GiftSendCountAdapter listAdapter = new GiftSendCountAdapter(mActivity, giftSendCountList);
        listAdapter.setOnItemClickListener((parent, view, position, id) -> {
            GiftSendCount giftSendCount = giftSendCountList.get(position);
            // The custom entry closes the box and hides the doodle before opening the text input;
            // any other entry writes its count into the box and marks the count as not custom.
            if (giftSendCount.type == 1) {
                // 自定义
                hideChooseGift();
                setGiftDoodleDrawViewVisible(false);
                mActivity.showInputCommentView(2);
            } else {
                // gift count
                ((LiveGiftBox) mGiftBox).onUpdateSendCount(giftSendCount.count);
                mActivity.setSendGiftCountCustom(false);
            }

            // The popup closes after either choice.
            mActivity.hidePopupListView();
        });
        mActivity.showPopupListView(listAdapter, v);
    }

    /*************************** guide ********************************/
    private Controller mGuideChooseGiftController;

    /**
     * Non-null while the send-gift guide is shown; its presence keeps the choose guide's removal
     * from clearing the guiding flag.
     */
    private Controller mGuideSendGiftController;

    /**
     * Lets the gift box release its resources when the activity detaches.
     */
    @Override
    public void detachActivity() {
        mGiftBox.releaseResource();
    }

    /**
     * {@link LiveGiftBox}
     */
    public LiveGiftBox getLiveGiftBox() {
        // Returns null with a debug log for any other kind of box.
        if (!(mGiftBox instanceof LiveGiftBox)) {
            LogUtils.d(TAG, "postGuideChooseGift: mGiftBox (!)instanceof LiveGiftBox, and return");
            return null;
        }

        return (LiveGiftBox) mGiftBox;
    }

    private void postGuideChooseGift(long categoryId) {
        // 6: 背包分类
        if (categoryId != 6) {
            LogUtils.d(TAG, "postGuideChooseGift: categoryId is not CATEGORY_ID_BAG, and return");
            return;
        }

        if (!(mGiftBox instanceof LiveGiftBox)) {
            LogUtils.d(TAG, "postGuideChooseGift: mGiftBox (!)instanceof LiveGiftBox, and return");
            return;
        }

        // Waits 400ms before looking up the current page, which is found by a view tag equal to
        // the page index; any missing view ends the attempt with an error log.
        mGiftBox.postDelayed(() -> {
            ViewPager giftViewPager = ((LiveGiftBox) mGiftBox).getViewPager();
            if (giftViewPager == null) {
                LogUtils.e(TAG, "postGuideChooseGift: giftViewPager is null, and return");
                return;
            }

            View giftContainer = giftViewPager.findViewWithTag(giftViewPager.getCurrentItem());
            if (giftContainer == null) {
                LogUtils.e(TAG, "postGuideChooseGift: giftContainer is null, and return");
                return;
            }

            RecyclerView giftRecyclerView = giftContainer.findViewById(R.id.recycler_view);
            if (giftRecyclerView == null) {
                LogUtils.e(TAG, "postGuideChooseGift: giftRecyclerView is null, and return");
                return;
            }

            int rvChildCount = giftRecyclerView.getChildCount();
            if (rvChildCount <= 0) {
                LogUtils.e(TAG, "postGuideChooseGift: rvChildCount <= 0, and return");
                return;
            }

            // Highlights the second visible item when there is more than one, else the first.
            // Example: 5 children give index 1, 1 child gives index 0.
            int index = rvChildCount == 1 ? 0 : 1;
            LogUtils.d(TAG, "postGuideChooseGift: index = %d", index);

            View itemView = giftRecyclerView.getChildAt(index);
            if (itemView == null) {
                LogUtils.e(TAG, "postGuideChooseGift: itemView is null, and return");
                return;
            }

            guideChooseGift(itemView);
        }, 400);
    }

    /**
     * Refuses while a quick-chat or gift guide is running, then tries the strong style before the
     * weak one.
     */
    private void guideChooseGift(View itemView) {
        final Context context = itemView.getContext();
        if (GuideManager.getDefault(context).isGuidingQuickChat()) {
            LogUtils.d(TAG, "guideChooseGift: guiding quick chat, and return");
            return;
        }
        if (GuideManager.getDefault(context).isGuidingGift()) {
            LogUtils.d(TAG, "guideChooseGift: guiding gift, and return");
            return;
        }

        boolean guidedWall = GuideManager.isGetGiftGuided(context, true);
        boolean guidedStrong = GuideManager.isChooseGiftGuided(context, true);
        boolean guidedSendStrong = GuideManager.isSendGiftGuided(context, true);

        // Shows the choose guide when the wall guide is done but choosing is not, or when choosing
        // is done but sending is not; the same test is then repeated with the weak flags.
        if ((guidedWall && !guidedStrong)
                || (guidedStrong && !guidedSendStrong)) {
            itemView.post(() -> guideChooseGift(context, itemView, true));
            return;
        }

        boolean guidedWall2 = GuideManager.isGetGiftGuided(context, false);
        boolean guidedStrong2 = GuideManager.isChooseGiftGuided(context, false);
        boolean guidedStrong2Send = GuideManager.isSendGiftGuided(context, false);

        if ((guidedWall2 && !guidedStrong2)
                || (guidedStrong2 && !guidedStrong2Send)) {
            itemView.post(() -> guideChooseGift(context, itemView, false));
            return;
        }

        LogUtils.d(TAG, "guideChooseGift: actions have be all done, and return");
    }

    /**
     * Sizes the tip layout relative to the highlighted item; the strong and weak styles use
     * different layouts and offsets.
     */
    private void guideChooseGift(Context context, View itemView, boolean isStrongStyle) {
        final int itemViewWidth = itemView.getWidth();
        final int itemViewHeight = itemView.getHeight();

        int resLayoutId = isStrongStyle ? R.layout.guide_choose_gift : R.layout.guide_choose_gift_weak;
        int lavHalfWidth = WindowUtils.dp2Px(151);
        int gestureBottomMargin = WindowUtils.dp2Px(57);

        final int finalWidth, bottomMargin;
        if (isStrongStyle) {
            finalWidth = WindowUtils.dp2Px(151);
            int overHeight = WindowUtils.dp2Px(4);
            // Strong style: -210dp + 57dp - 4dp, i.e. the tip starts 157dp back from the item's
            // bottom.
            bottomMargin = -WindowUtils.dp2Px(210) + gestureBottomMargin - overHeight;
        } else {
            finalWidth = WindowUtils.dp2Px(127);
            int finalHeight = WindowUtils.dp2Px(127);
            // Weak style centres a 127dp tip on the item. Example: an 80dp item gives -127 +
            // (127-80)/2 = -127 + 23 = -104dp (integer division in pixels).
            bottomMargin = -finalHeight + (finalHeight - itemViewHeight) / 2;
        }

        HighlightOptions options = new HighlightOptions.Builder()
                .setRelativeGuide(new RelativeGuide(resLayoutId, Gravity.BOTTOM, bottomMargin) {
                    @Override
                    protected void offsetMargin(MarginInfo marginInfo, ViewGroup highLightView, View tipView) {
                        if (!isStrongStyle) {
                            LottieAnimationView hand = tipView.findViewById(R.id.choose_gift_guide_lav_hand);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hand.getLayoutParams();
                            // Centres the weak style's hand over the item: (item width - 127dp) /
                            // 2.
                            params.leftMargin = (itemViewWidth - finalWidth) / 2;
                            hand.setLayoutParams(params);
                        }
                    }
                })
                .setOnHighlightDrewListener((canvas, rectF) -> {
                    if (isStrongStyle) {
                        GuideHelper.drawHighlight(canvas, rectF);
                    }
                })
                .setOnClickListener(v -> {
                    // Marks this style's choose step as done and clears the flag before removing
                    // the guide, then selects the item only if it is not already selected.
                    GuideManager.setChooseGiftGuided(context, isStrongStyle);
                    GuideManager.getDefault(context).setGuidingGift(false);
                    if (mGuideChooseGiftController != null) {
                        mGuideChooseGiftController.remove();
                        mGuideChooseGiftController = null;
                    }

                    // 模拟点击选中礼物
                    if (!itemView.isSelected()) {
                        itemView.performClick();
                    }

                    GuideHelper.statGiftGuideOfChoose(context, isStrongStyle, "click");

                    // Chains straight into the send guide, which checks the flags just updated.
                    guideSendGift();
                }).build();

        GuidePage guidePage = GuidePage.newInstance()
                .addHighLightWithOptions(itemView, options)
                .setEverywhereCancelable(!isStrongStyle)
                .setBackgroundColor(isStrongStyle ? Color.WHITE : Color.TRANSPARENT);

        // alwaysShow bypasses the library's own show-once record, so whether to show is decided
        // only by the GuideManager flags above.
        mGuideChooseGiftController = NewbieGuide.with(getActivity())
                .setLabel("guide_choose_gift")
                .alwaysShow(true)
                .anchor(mActivity.getWindow().getDecorView())
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        // Clears the guiding flag only when no send guide has taken over.
                        mGuideChooseGiftController = null;
                        if (mGuideSendGiftController == null) {
                            GuideManager.getDefault(context).setGuidingGift(false);
                        }
                    }
                })
                .addGuidePage(guidePage)
                .show();

        // Marked as running only after show(). Cleared when the guide is clicked or removed.
        GuideManager.getDefault(context).setGuidingGift(true);

        // Reports the show after the guide is on screen and the flag is set.
        GuideHelper.statGiftGuideOfChoose(context, isStrongStyle, "show");
    }

    /**
     * Needs the box's send button as anchor; like the choose guide it refuses while another guide
     * runs.
     */
    private void guideSendGift() {
        View anchorView = mGiftBox.getGiftSendBtn();
        if (anchorView == null) {
            LogUtils.d(TAG, "guideSendGift: anchorView is null, and return");
            return;
        }
        Context context = anchorView.getContext();
        if (GuideManager.getDefault(context).isGuidingQuickChat()) {
            LogUtils.d(TAG, "guideSendGift: guiding quick chat, and return");
            return;
        }
        if (GuideManager.getDefault(context).isGuidingGift()) {
            LogUtils.d(TAG, "guideSendGift: guiding gift, and return");
            return;
        }

        boolean guidedWall = GuideManager.isGetGiftGuided(context, true);
        boolean guidedStrong = GuideManager.isChooseGiftGuided(context, true);
        boolean guidedSendStrong = GuideManager.isSendGiftGuided(context, true);

        // Shows only when the wall and choose steps are done but sending is not, strong style
        // before weak.
        if (guidedWall && guidedStrong
                && !guidedSendStrong
        ) {
            guideSendGift(context, anchorView, true);
            return;
        }

        boolean guidedWall2 = GuideManager.isGetGiftGuided(context, false);
        boolean guidedStrong2 = GuideManager.isChooseGiftGuided(context, false);
        boolean guidedStrong2Send = GuideManager.isSendGiftGuided(context, false);

        if (guidedWall2 && guidedStrong2
                && !guidedStrong2Send
        ) {
            guideSendGift(context, anchorView, false);
            return;
        }

        LogUtils.d(TAG, "guideSendGift: actions have be all done, and return");
    }

    /**
     * Highlights the send button with the tip placed to its end and then shifted.
     */
    private void guideSendGift(Context context, View anchorView, boolean isStrongStyle) {
        int resLayoutId = R.layout.guide_send_gift;
        HighlightOptions options = new HighlightOptions.Builder()
                .setRelativeGuide(new RelativeGuide(resLayoutId, Gravity.END, 0) {
                    @Override
                    protected void offsetMargin(MarginInfo marginInfo, ViewGroup highLightView, View tipView) {
                        // Moves the tip up by 133 - 28 - 38 = 67dp and left by 190 - 17 = 173dp
                        // from its end-aligned position.
                        int topOffset = WindowUtils.dp2Px(133) - WindowUtils.dp2Px(28) - WindowUtils.dp2Px(38);
                        marginInfo.topMargin -= topOffset;
                        int rightOffset = WindowUtils.dp2Px(190) - WindowUtils.dp2Px(17);
                        marginInfo.leftMargin -= rightOffset;
                    }
                })
                .setOnHighlightDrewListener((canvas, rectF) -> {
                    if (isStrongStyle) {
                        GuideHelper.drawHighlight(canvas, rectF, WindowUtils.dp2Px(5));
                    }
                })
                .setOnClickListener(v -> {
                    // Removes the guide and marks this style's send step as done before pressing
                    // the real send button, so the guide's click sends the chosen gift.
                    if (mGuideSendGiftController != null) {
                        mGuideSendGiftController.remove();
                        mGuideSendGiftController = null;
                    }

                    GuideManager.setSendGiftGuided(context, isStrongStyle);
                    GuideManager.getDefault(context).setGuidingGift(false);

                    // 模拟点击送礼
                    anchorView.performClick();

                    GuideHelper.statGiftGuideOfSend(context, isStrongStyle, "click");
                }).build();

        GuidePage guidePage = GuidePage.newInstance()
                .addHighLightWithOptions(mGiftBox.getGiftSendBtn(), options)
                .setEverywhereCancelable(!isStrongStyle)
                .setBackgroundColor(isStrongStyle ? Color.WHITE : Color.TRANSPARENT);

        mGuideSendGiftController = NewbieGuide.with(getActivity())
                .setLabel("guide_send_gift")
                .alwaysShow(true)
                .anchor(mActivity.getWindow().getDecorView())
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        // Any removal, by click or by tapping elsewhere in the weak style, clears
                        // the guiding flag.
                        mGuideSendGiftController = null;
                        GuideManager.getDefault(context).setGuidingGift(false);
                    }
                })
                .addGuidePage(guidePage)
                .show();

        // Set only after show(), so the isGuidingGift check at the top of guideSendGift sees it
        // clear on entry.
        GuideManager.getDefault(context).setGuidingGift(true);

        GuideHelper.statGiftGuideOfSend(context, isStrongStyle, "show");
    }
}

/*
 * Hosts the doodle editor: a touch surface where the user places gift icons, a gift picker, an
 * empty-state hint and a bottom bar with the doodle's total value. Each change to the points
 * recomputes that value from gift prices. doSendGift turns the points and the size of the touch
 * surface into a gift message sent through the hosting activity. When nothing is drawn, it sends
 * the selected gift plainly. The constructor casts its context, so the view must live inside a
 * LiveBaseActivity.
 */
package qsbk.app.live.widget.doodle;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.model.GiftData;
import qsbk.app.core.model.IUser;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveGiftDoodle;
import qsbk.app.live.model.LiveGiftMsg;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.live.ui.audio.AudioRoomActivity;
import qsbk.app.live.widget.gift.AudioRoomGiftBox;
import qsbk.app.live.widget.gift.GiftBox;

/**
 * ClassName:       GiftDoodleDrawView
 * Description:     礼物涂鸦绘制View
 */
public class GiftDoodleDrawView extends FrameLayout implements GiftBox.GiftBoxListener {
    private LiveBaseActivity mActivity;
    private TextView mEmptyView;
    private GiftDoodleTouchView mTouchView;
    private GiftBox mGiftBox;
    private View mBottomBar;
    private TextView tvValue;

    public GiftDoodleDrawView(Context context) {
        this(context, null);
    }

    public GiftDoodleDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftDoodleDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        Context context = getContext();
        // The cast throws ClassCastException if the view is inflated outside a LiveBaseActivity.
        mActivity = (LiveBaseActivity) context;
        View view = View.inflate(context, R.layout.live_gift_doodle_view, this);
        mEmptyView = view.findViewById(R.id.gift_doodle_empty);
        mGiftBox = findViewById(R.id.gift_doodle_box);
        mGiftBox.setGiftType(5);
        mGiftBox.setGiftBoxListener(this);
        mGiftBox.switchBgCorner(false);
        mGiftBox.initGiftView();
        mTouchView = view.findViewById(R.id.gift_doodle_touch_view);
        mTouchView.setOnGiftDoodlePointsChangedListener(new GiftDoodleTouchView.OnGiftDoodlePointsChangedListener() {
            @Override
            public void onGiftDoodlePointsChanged(List<GiftDoodlePoint> points) {
                // The hint shows only while no points are placed.
                int visibility = points.isEmpty() ? View.VISIBLE : View.GONE;
                mEmptyView.setVisibility(visibility);
                VdsAgent.onSetViewVisibility(mEmptyView, visibility);
                long value = 0L;
                GiftData lastGift = null;
                for (GiftDoodlePoint point : points) {
                    // A gift is looked up only when the id differs from the previous point's, so a
                    // run of one gift costs a single lookup; e.g. points A, A, B sum price(A)*2 +
                    // price(B).
                    if (lastGift == null || lastGift.getId() != point.giftId) {
                        lastGift = ConfigInfoUtil.instance().getGiftDataById(point.giftId);
                    }
                    if (lastGift != null) {
                        value += lastGift.getPrice();
                    }
                }
                onUpdateGiftValue(value);
            }
        });

        mBottomBar = view.findViewById(R.id.container_gift_doodle_bottom_bar);
        tvValue = view.findViewById(R.id.tv_gift_doodle_tips);
        onUpdateGiftValue(0L);

        view.findViewById(R.id.iv_gift_doodle_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                VdsAgent.onClick(this, view);
                clear(false);
            }
        });
        view.findViewById(R.id.iv_gift_doodle_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                VdsAgent.onClick(this, view);
                hide();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the activity's gift box is showing, this container takes every touch, so the touch
        // surface receives none.
        return mActivity.isGiftBoxShowing() || super.onInterceptTouchEvent(ev);
    }

    private void onUpdateGiftValue(long value) {
        String hintText = getResources().getString(R.string.gift_doodle_value, value);
        SpannableStringBuilder builder = new SpannableStringBuilder(hintText);
        // Colours the text between the first and last space, where the value sits; the string must
        // contain a space, or indexOf returns -1 and setSpan throws.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow_FFED3D)),
                hintText.indexOf(" "), hintText.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvValue.setText(builder);
    }

    public void setGift(GiftData gift) {
        // Reinitialises the picker, updates its check state for this gift, then makes the gift the
        // touch surface's brush.
        mGiftBox.initGiftView();
        mGiftBox.clearGiftCheck(gift);
        mTouchView.setGift(gift);
    }

    public List<GiftDoodlePoint> getGiftDoodlePoints() {
        return mTouchView.getGiftDoodlePoints();
    }

    public int getGiftDoodleWidth() {
        return mTouchView.getGiftDoodleWidth();
    }

    public int getGiftDoodleHeight() {
        return mTouchView.getGiftDoodleHeight();
    }

    public void clear(boolean clearCache) {
        mTouchView.clear(clearCache);
        // Asks the activity to reapply its navigation bar setting after clearing.
        mActivity.setTransparentNavigationBarIfNeed();
    }

    public void hide() {
        clear(false);
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
    }

    public void setBottomBarBg(int color) {
        mBottomBar.setBackgroundResource(color);
    }

    @Override
    public void onGiftItemClick(GiftData gift) {
        // Only gifts whose configured count is zero become the brush; any other gift leaves the
        // current brush unchanged.
        if (ConfigInfoUtil.instance().getGiftCountById(gift.giftId) == 0) {
            mTouchView.setGift(gift);
        }
    }

    @Override
    public void doSendGift() {
        List<GiftDoodlePoint> doodles = getGiftDoodlePoints();
        if (doodles.isEmpty()) {
            // 没有涂鸦时直接发送当前选中的礼物
            mActivity.sendGift(mTouchView.getGift());
            hide();
        } else {
            // A doodle with fewer points than the configured minimum is rejected with a toast, and
            // the editor stays open.
            int doodleGiftCount = ConfigInfoUtil.instance().getMinDoodleGiftCount();
            if (doodles.size() < doodleGiftCount) {
                ToastUtil.Short(AppUtils.getString(R.string.live_gift_doodle_draw_min, doodleGiftCount));
                return;
            }

            IUser user;
            // The recipient is this gift box's attached user in an audio room, else the activity's
            // audio-room box user, else the anchor.
            if (mGiftBox instanceof AudioRoomGiftBox) {
                user = ((AudioRoomGiftBox) mGiftBox).getAttachUser();
            } else if (mActivity instanceof AudioRoomActivity
                    && ((AudioRoomActivity) mActivity).mGiftBox instanceof AudioRoomGiftBox) {
                user = ((AudioRoomGiftBox) ((AudioRoomActivity) mActivity).mGiftBox).getAttachUser();
            } else {
                user = mActivity.getAnchor();
            }
            if (user != null) {
                long userId = UserInfoProviderHelper.getUserId();
                // The message carries only the first point's gift id; the count is the number of
                // points.
                long giftId = doodles.get(0).giftId;
                LiveGiftMsg msg;
                // In an audio room with all recipients selected, the send-all message is built
                // from the user and gift ids alone.
                if (mGiftBox instanceof AudioRoomGiftBox && ((AudioRoomGiftBox) mGiftBox).isGiftAllSelected()) {
                    msg = LiveMessage.createGiftSendAllMessage(userId, giftId);
                } else {
                    msg = LiveMessage.createGiftMessage(userId, giftId, user.getOrigin(), user.getOriginId(),
                            doodles.size(), mActivity.mGiftSendPresenter.getUsingDiamond());
                }
                // Width and height travel with the points so receivers can rescale coordinates to
                // their own view, as GiftDoodleAnimationView does with its target width.
                msg.content.doodleGift = new LiveGiftDoodle();
                msg.content.doodleGift.width = getGiftDoodleWidth();
                msg.content.doodleGift.height = getGiftDoodleHeight();
                msg.content.doodleGift.points = doodles;
                mActivity.sendLiveMessageAndRefreshUI(msg);
            }
            // The editor closes even when no recipient is found, and then nothing is sent.
            hide();
        }
    }

    @Override
    public void toPayActivity() {
        mActivity.toPayActivity();
    }

    public void setDrawHint(int hintId) {
        mEmptyView.setText(hintId);
    }
}

/*
 * Shows a free-gift button in a live room: a gift icon, a number badge and a ring that counts down
 * until the gift can be claimed. `startNewTask` either switches straight to the claimable state or
 * runs a `CountDownTimer` that fills the ring and then switches. It may then lay a newbie-guide
 * overlay over the button: a strong guide with a cut-out highlight, or a weak one without. The
 * shared `GuideManager` state keeps these guides from clashing with the quick-chat guide or each
 * other. While the quick-chat guide runs, showing the view is refused and new tasks are cached in
 * `GuideManager` instead of displayed.
 */
package qsbk.app.live.widget.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.presenter.LiveButtonPresenter;
import qsbk.app.live.utils.GuideHelper;
import qsbk.app.live.utils.GuideManager;
import qsbk.app.live.widget.CircleProgressView;

/**
 * 免费礼物
 */
public class FreeGiftView extends FrameLayout {

    private static final String TAG = "FreeGiftView";

    /**
     * Filled in `init()` from the inflated layout; `findViewById` leaves a field null if its id is
     * absent from that layout.
     */
    protected TextView mCountTextView;
    protected CircleProgressView mCircleProgressView;
    protected SimpleDraweeView mSimpleDraweeView;
    protected TextView mTextView;

    /**
     * Optional; when null, no menu is dismissed before a guide and the guide is given a null
     * anchor.
     */
    private LiveButtonPresenter mLiveButtonPresenter;

    /**
     * True from a guide's `show()` until it is clicked or removed, mirrored in `GuideManager`'s
     * guiding-gift flag so other guides can see it.
     */
    private boolean mGuidingGetGift;

    /**
     * Controller of the currently shown get-gift guide; cleared on click or removal.
     */
    private Controller mGuideGetGiftController;

    /**
     * At most one countdown runs: the old one is cancelled before a new one is made and when the
     * view is detached.
     */
    private CountDownTimer mTimer;

    /**
     * 当前礼物列表是否应该显示
     */
    protected boolean mShouldShow;

    public FreeGiftView(@NonNull Context context) {
        this(context, null);
    }

    public FreeGiftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeGiftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FreeGiftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout's children direct children of this
        // view, so the lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.live_free_gift_view, this, true);
        mCountTextView = findViewById(R.id.free_gift_view_tv_count);
        mCircleProgressView = findViewById(R.id.free_gift_view_cp);
        mSimpleDraweeView = findViewById(R.id.free_gift_view_sdv);
        mTextView = findViewById(R.id.free_gift_view_tv);
    }

    /**
     * 设置免费礼物可领
     */
    private void setViewsIfObtainable() {
        // Hiding and zeroing the ring keeps a leftover partial countdown from showing once the
        // gift is claimable.
        mCircleProgressView.setVisibility(INVISIBLE);
        mCircleProgressView.setProgress(0);
        mTextView.setText(R.string.live_red_envelopes_single_fold);
        mTextView.setTextColor(0xff3f3639);
        mTextView.setBackgroundResource(R.drawable.bg_free_gift_text);
        // Paired with `setEnabled(false)` during the countdown, so the button only reacts to
        // clicks once the gift is claimable.
        setEnabled(true);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only requests to become visible are dropped during the quick-chat guide; hiding always
        // goes through.
        if (visibility == VISIBLE && GuideManager.getDefault(getContext()).isGuidingQuickChat()) {
            LogUtils.d(TAG, "setVisibility: guiding quick chat, and return");
            return;
        }
        super.setVisibility(visibility);
    }

    /**
     * @param activity         引导需要使用
     * @param iconUrl          图片url
     * @param totalCountdown   总倒计时（单位：秒），0表示当前免费礼物已可领
     * @param remainderCountDown 显示在角标上的数字，不大于0时隐藏角标
     */
    public void startNewTask(final Activity activity, String iconUrl, final long totalCountdown, long remainderCountDown) {
        // The view is left untouched and the three arguments are stored, so the task can be
        // started later from the cache.
        if (GuideManager.getDefault(activity).isGuidingQuickChat()) {
            LogUtils.d(TAG, "startNewTask: guiding quick chat, and return");
            GuideManager.cacheGiftHolder(iconUrl, totalCountdown, remainderCountDown);
            return;
        }

        mSimpleDraweeView.setImageURI(iconUrl);
        // E.g. 3 shows "3" on the badge; 0 or any negative value hides the badge and empties it.
        if (remainderCountDown <= 0) {
            mCountTextView.setVisibility(View.INVISIBLE);
            mCountTextView.setText("");
        } else {
            mCountTextView.setVisibility(View.VISIBLE);
            mCountTextView.setText(remainderCountDown + "");
        }

        // Only exactly 0 is treated as claimable; every other value starts a countdown.
        if (totalCountdown == 0) {
            // Cancelling first stops an older countdown's `onFinish` from later resetting the
            // views and trying the weak guide again.
            if (mTimer != null) {
                mTimer.cancel();
            }
            setViewsIfObtainable();
            // 强事件优先级较高，防止强弱事件同时发生，优先执行强事件
            if (!guideGetGift(activity, false)) {
                // `guideGetGift` returns true only when it showed the strong guide, so the weak
                // guide is tried only when the strong one was not shown.
                guideGetGift(activity, true);
            }
        } else {
            mCircleProgressView.setVisibility(VISIBLE);
            mCircleProgressView.setProgress(0);
            // Max is the total in seconds, so the ring's progress counts elapsed whole seconds.
            mCircleProgressView.setMaxProgress((int) totalCountdown);
            mTextView.setText("");
            mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            setEnabled(false);
            if (mTimer != null) {
                mTimer.cancel();
            }
            // 强弱事件互斥执行
            final boolean isStrongGuiding = guideGetGift(activity, false);
            // Ticking every 500 ms keeps the whole-second label within half a second of the real
            // remaining time.
            mTimer = new CountDownTimer(totalCountdown * 1000, 500L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTextView.setText((millisUntilFinished / 1000) + "s");
                    // E.g. `totalCountdown` 10 and 7400 ms left: the label shows "7s" and progress
                    // is 10 - 7 = 3 of 10.
                    int progress = (int) (totalCountdown - millisUntilFinished / 1000);
                    mCircleProgressView.setProgress(progress);
                }

                @Override
                public void onFinish() {
                    setViewsIfObtainable();
                    if (!isStrongGuiding) {
                        guideGetGift(activity, true);
                    }
                }
            };
            mTimer.start();
        }
    }

    /**
     * 设置免费礼物是否可见
     * @param visible 免费礼物是否可见
     * @param shouldShow 当前礼物列表是否应该显示或隐藏
     */
    public void setVisible(boolean visible, boolean shouldShow) {
        setVisibility(visible ? VISIBLE : GONE);
        // The flag is stored even when `setVisibility` ignores the request during the quick-chat
        // guide, so callers can still read the intended state.
        mShouldShow = shouldShow;
    }

    /**
     * 当前礼物列表是否应该显示或隐藏
     */
    public boolean isShouldShow() {
        return mShouldShow;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops tick and finish callbacks from updating views after the view leaves the window.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * @param force false: 尝试强事件； true: 尝试弱事件
     * @return true: 执行了强事件； false: 其他情况
     */
    private boolean guideGetGift(final Activity activity, boolean force) {
        // Checks run in order: no activity, quick-chat guide running, another gift guide running,
        // this view already guiding; any hit returns false without showing anything.
        if (activity == null) {
            LogUtils.e(TAG, "guideGetGift: activity is null, and return");
            return false;
        }
        if (GuideManager.getDefault(activity).isGuidingQuickChat()) {
            LogUtils.d(TAG, "guideGetGift: guiding quick chat, and return");
            return false;
        }
        if (GuideManager.getDefault(activity).isGuidingGift()) {
            LogUtils.d(TAG, "guideGetGift: guiding gift, and return");
            return false;
        }
        // Prevents a second guide from stacking; the flag is cleared when the guide is clicked or
        // removed.
        if (mGuidingGetGift) {
            LogUtils.d(TAG, "guideGetGift: guiding, and return");
            return false;
        }

        // Strong not yet done: only force false shows it and returns true. Strong done but weak
        // not: only force true shows the weak guide, still returning false. Both done: nothing
        // shows.
        if (!GuideManager.isGiftGuided(activity, true)) {
            if (!force) {
                guideGetGiftImmediately(activity, true);
                return true;
            }
        } else if (!GuideManager.isGiftGuided(activity, false)) {
            if (force) {
                guideGetGiftImmediately(activity, false);
            }
        } else {
            LogUtils.d(TAG, "guideGetGift: actions have be all done, and return");
        }

        return false;
    }

    /**
     * 立即显示引导
     */
    private void guideGetGiftImmediately(final Activity activity, final boolean force) {
        // 显示引导前先收起菜单
        if (mLiveButtonPresenter != null) {
            mLiveButtonPresenter.dismissMenu();
        }

        final Context context = getContext();

        @LayoutRes final int guide_get_gift = R.layout.guide_get_gift;
        // Geometry in dp for strong/weak: arrow 23/4, height 220/201, `nearlyCenter` 70-23=47 /
        // 70-28=42, margin -173/-159, passed as the `Gravity.BOTTOM` margin.
        final int width = WindowUtils.dp2Px(163);
        final int arrowHeight = force ? WindowUtils.dp2Px(23) : WindowUtils.dp2Px(4);
        final int height = arrowHeight + WindowUtils.dp2Px(197);
        final int nearlyCenter = WindowUtils.dp2Px(70) - (force ? WindowUtils.dp2Px(23) : WindowUtils.dp2Px(28));
        final int margin = -height + nearlyCenter;
        final int itemOffsetWidth = WindowUtils.dp2Px(64);
        HighlightOptions options = new HighlightOptions.Builder().setRelativeGuide(new RelativeGuide(guide_get_gift, Gravity.BOTTOM, margin) {
            @Override
            protected void offsetMargin(RelativeGuide.MarginInfo marginInfo, ViewGroup viewGroup, View guideLayout) {
                // Forcing the guide layout to the computed height keeps it consistent with the
                // margin worked out from that same height.
                ViewGroup.LayoutParams params = guideLayout.getLayoutParams();
                params.height = height;
                guideLayout.setLayoutParams(params);
                // 引导页宽度与高亮控件宽度不同，向左偏移使引导页居中对准
                marginInfo.leftMargin -= (width - itemOffsetWidth) / 2;
            }
        }).setOnHighlightDrewListener((canvas, rectF) -> {
            if (force) {
                // 弱事件没有高亮区域，强事件有高亮区域，需要打洞
                GuideHelper.drawHighlight(canvas, rectF);
            }
        }).setOnClickListener(view -> {
            // A click is the only place the strong guide is recorded as done; the weak guide is
            // also recorded in `onRemoved`.
            GuideManager.setGetGiftGuided(getContext(), force);
            if (mGuideGetGiftController != null) {
                mGuideGetGiftController.remove();
                mGuideGetGiftController = null;
            }
            mGuidingGetGift = false;
            GuideManager.getDefault(context).setGuidingGift(false);
            // 引导的点击回调不会传递给FreeGiftView，这里手动触发其点击
            performClick();
            GuideHelper.statGiftGuideOfGet(context, force, "click");
        }).build();
        int radius = WindowUtils.dp2Px(10);
        // Strong: cannot be dismissed by tapping elsewhere and has a white backdrop. Weak: any tap
        // dismisses it and the backdrop is transparent.
        GuidePage page = GuidePage.newInstance().addHighLightWithOptions(this, HighLight.Shape.ROUND_RECTANGLE, radius, options)
                .setEverywhereCancelable(!force).setBackgroundColor(force ? Color.WHITE : Color.TRANSPARENT);
        View dummyView = null;
        if (mLiveButtonPresenter != null) {
            // Anchors the guide to the presenter activity's decor view when a presenter is set;
            // otherwise the anchor stays null.
            dummyView = mLiveButtonPresenter.getActivity().getWindow().getDecorView();
        }
        mGuideGetGiftController = NewbieGuide.with(activity).setLabel("guide_get_gift").alwaysShow(true)
                .anchor(dummyView).addGuidePage(page).setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        // A weak guide counts as done however it is removed; a strong guide
                        // removed without a click is not recorded, so it can be offered again.
                        if (!force) {
                            GuideManager.setGetGiftGuided(context, force);
                        }
                        // Clears the field only if it still holds this controller, leaving a newer
                        // guide's controller in place.
                        if (mGuideGetGiftController == controller) {
                            mGuideGetGiftController = null;
                        }
                        mGuidingGetGift = false;
                        GuideManager.getDefault(context).setGuidingGift(false);
                    }
                }).show();
        // Both flags are set right after `show()`, which blocks stacked guides until the click or
        // removal handlers clear them.
        mGuidingGetGift = true;
        GuideManager.getDefault(context).setGuidingGift(true);
        GuideHelper.statGiftGuideOfGet(context, force, "show");
    }

    /**
     * Needed before a guide appears if the menu should be dismissed and the guide anchored to the
     * presenter's window.
     */
    public void setLiveButtonPresenter(LiveButtonPresenter liveButtonPresenter) {
        mLiveButtonPresenter = liveButtonPresenter;
    }

}

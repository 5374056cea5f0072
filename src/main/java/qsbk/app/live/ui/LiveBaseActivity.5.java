package qsbk.app.live.ui;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import java.util.List;
import java.util.Map;

import qsbk.app.core.apm.APMMonitor;
import qsbk.app.core.model.BarrageData;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.KeyBoardUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.web.ui.WebInterface;
import qsbk.app.core.widget.CommonEditText;
import qsbk.app.core.widget.FrameAnimationView;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;
import qsbk.app.live.adapter.BarrageListAdapter;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveMessageBase;
import qsbk.app.live.presenter.GamePresenter;
import qsbk.app.live.presenter.GiftSendPresenter;
import qsbk.app.live.presenter.LiveButtonPresenter;
import qsbk.app.live.presenter.LiveMessagePresenter;
import qsbk.app.live.presenter.LiveWidgetPresenter;
import qsbk.app.live.presenter.PayPresenter;
import qsbk.app.live.presenter.mic.MicPresenter;
import qsbk.app.live.presenter.mic.PkPresenter;
import qsbk.app.live.receiver.PhoneStateReceiver;
import qsbk.app.live.stat.LiveStat;
import qsbk.app.live.ui.helper.LiveMessageListener;
import qsbk.app.live.utils.ReportUtils;
import qsbk.app.live.widget.UserCardDialog;
import qsbk.app.live.widget.gift.FavorLayout;
import qsbk.app.live.widget.gift.GiftBox;
import qsbk.app.live.widget.gift.LiveGiftBox;

public abstract class LiveBaseActivity extends StreamMediaActivity implements View.OnClickListener, View.OnTouchListener, UserCardDialog.OnUserCardBtnClickListener, LiveMessageListener, WebInterface, PhoneStateReceiver.OnPhoneStateListener {
    public MicPresenter mMicPresenter;
    public GamePresenter mGamePresenter;
    private View mPopupListView;
    private long mChatEffectId;
    public LinearLayout mBottomBar;
    public FrameLayout mScrollView;
    public FrameAnimationView btnLove;
    public LiveMessagePresenter mLiveMessagePresenter;
    public GiftSendPresenter mGiftSendPresenter;
    public PayPresenter mPayPresenter;
    public LiveButtonPresenter mLiveButtonPresenter;
    public PkPresenter mPkPresenter;
    public LiveWidgetPresenter mLiveWidgetPresenter;
    public User mUser;
    public CommonVideo mLive;

    public GiftBox mGiftBox;
    public FrameLayout flLayoutContent;
    public LinearLayout llComment;
    protected TextView tvBarrageSwitch;



    protected int mLoveColorIndex = 0;

    protected long mGiftCount;

    protected boolean mSendGiftCountCustom;

    protected User mAtUser; // 被at的用户，可能没有
    protected String mAtUserName;

    protected CommonEditText etComment;

    protected FavorLayout mFavorAnimLayout;

    protected UserCardDialog mUserCardDialog;

    private final Runnable mScrollToBottomRunnable = new Runnable() {
        @Override
        public void run() {
            // This scrolls only when there are at least two items and always targets the last one.
            if (mAdapter.getItemCount() > 1)
                mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    };

    private void showBarrageOptionList(List<BarrageData> barrageList) {
        final BarrageListAdapter adapter = new BarrageListAdapter(this, barrageList);
        // Picking an option applies it, stores it as the new barrage preference, and closes the
        // list.
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            String barrageType = barrageList.get(position).type;
            showBarrageSwitch(barrageType);
            PrefKeys.INSTANCE.setLiveBarrageSwitch(barrageType);
            hidePopupListView();
        });
        showPopupListView(adapter, tvBarrageSwitch);
    }
    public void showPopupListView(RecyclerView.Adapter<?> adapter, View anchorView) {
        // Only one popup exists at a time. While it is showing, further calls do nothing and their
        // adapter is ignored.
        if (mPopupListView == null) {
            mPopupListView = LayoutInflater.from(this).inflate(R.layout.live_barrage_list, flLayoutContent, false);

            int itemCount = adapter.getItemCount();
            // The height is 40dp per row plus one extra pixel per row. For example, 3 items give
            // dp2Px(120)+3.
            int listHeight = WindowUtils.dp2Px(itemCount * 40) + itemCount;

            RecyclerView recyclerView = mPopupListView.findViewById(R.id.barrage_list);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            recyclerView.getLayoutParams().height = listHeight;

            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);

            FrameLayout.LayoutParams popupListViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            popupListViewLp.leftMargin = location[0];
            // The popup is taken to be 140dp wide and is kept 16dp from the right edge. For
            // example, on a 1080px screen at 3px per dp with the anchor at x=900, 900+420 >
            // 1080-48, so left becomes 1080-48-420 = 612.
            if (popupListViewLp.leftMargin + WindowUtils.dp2Px(140) > WindowUtils.getScreenWidth() - WindowUtils.dp2Px(16)) {
                // 超出屏幕，移回屏幕内
                popupListViewLp.leftMargin = WindowUtils.getScreenWidth() - WindowUtils.dp2Px(16) - WindowUtils.dp2Px(140);
                ViewGroup.MarginLayoutParams arrowLp = (ViewGroup.MarginLayoutParams) mPopupListView.findViewById(R.id.iv_barrage_arrow).getLayoutParams();
                // This shifts the arrow so it still points at the anchor after the popup moves
                // left. With the numbers above it is 900-612+48 = 336px.
                arrowLp.leftMargin = location[0] - popupListViewLp.leftMargin + WindowUtils.dp2Px(16);
            }
            // The popup sits above the anchor: the anchor's y, minus the list height, minus a 10dp
            // gap.
            popupListViewLp.topMargin = location[1] - listHeight - WindowUtils.dp2Px(10);
            mPopupListView.setLayoutParams(popupListViewLp);

            flLayoutContent.addView(mPopupListView);
        }
    }
    public boolean isPopupListViewShowing() {
        // "Showing" is inferred from the reference alone, so hidePopupListView must always null it
        // after removing the view.
        return mPopupListView != null;
    }
    public void hidePopupListView() {
        if (mPopupListView != null) {
            flLayoutContent.removeView(mPopupListView);
            mPopupListView = null;
        }
    }

    protected void showBarrageSwitch() {
        if (isBarrageSwitchOpen()) {
            showBarrageSwitch(getBarrageType());
        } else {
            tvBarrageSwitch.setVisibility(View.GONE);
        }
    }

    private String getBarrageType() {
        return PrefKeys.INSTANCE.getLiveBarrageSwitch();
    }

    /**
     * 用户选择的弹幕类型不为 off，且弹幕开关可用时，弹幕处于开启状态
     */
    private boolean isBarrageOn() {
        String type = getBarrageType();
        return isBarrageOn(type) && isBarrageSwitchOpen();
    }

    private boolean isBarrageOn(String type) {
        // Any value other than "off", including null, counts as on.
        return !"off".equals(type);
    }

    /**
     * 对应配置文件里的弹幕选项开关，如果无选项，不展示弹幕按钮
     */
    protected boolean isBarrageSwitchOpen() {
        // This is open only for viewers who are not the anchor, outside the special app, and when
        // the config has at least one barrage option.
        return !(isAnchor() || AppUtils.getInstance().isSpecialApp()) && (ConfigInfoUtil.instance().getBarrageList() != null && !ConfigInfoUtil.instance().getBarrageList().isEmpty());
    }

    private void showBarrageSwitch(String type) {
        boolean isBarrageOn = isBarrageOn(type);
        tvBarrageSwitch.setVisibility(View.VISIBLE);
        tvBarrageSwitch.setTag("barrage");
        tvBarrageSwitch.setSelected(isBarrageOn);
        if (isBarrageOn) {
            tvBarrageSwitch.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            Map<String, BarrageData> barrageMap = ConfigInfoUtil.instance().getBarrageMap();
            // An unknown type falls back to the default barrage hint. A key that maps to null
            // leaves the hint unchanged.
            if (barrageMap != null && barrageMap.containsKey(type)) {
                BarrageData data = barrageMap.get(type);
                if (null != data) {
                    etComment.setHint(data.hint);
                }
            } else {
                etComment.setHint(R.string.live_barrage_hint);
            }
        } else {
            tvBarrageSwitch.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            etComment.setHint(R.string.comment_hint);
        }
    }

    private void scrollToBottom() {
        postDelayed(mScrollToBottomRunnable);
    }

    @Override
    public void onBackPressed() {
        doClose(false);
    }

    protected void onLiveUserClicked() {
        onUserNameClicked(getAnchor());
    }

    protected void doComment() {
        // 评论时先滚动至顶部，再显示输入框
        mScrollView.scrollTo(0, 0);
        showInputCommentView();
    }

    public void doShare() {
        if (mLive != null) {
            UserInfoProviderHelper.get().toShare(getActivity(), mLive);
            QbStatService.onEvent("share_live", mLive.streamId);
        }
    }

    protected void doSendShare(String type) {
        sendLiveMessageAndRefreshUI(LiveMessage.createShareMessage(mUser.getOriginId(), type));
    }

    public void setSendGiftCountCustom(boolean b) {
        mSendGiftCountCustom = b;
    }

    /**
     * 仅在拉流播放界面发送点赞
     */
    public void doSendLove() {
        // Love messages are sent only from the pull-stream screen.
        if (btnLove != null && this instanceof LivePullActivity) {
            sendLiveMessageAndRefreshUI(LiveMessage.createLoveMessage(mUser.getOriginId(), mLoveColorIndex));
            if (btnLove.getVisibility() == View.VISIBLE && !btnLove.isPlaying()) {
                btnLove.play();
            }
            mFavorAnimLayout.addFavor(mLoveColorIndex, 1, 0);
            // On top of the chosen colour, 0 to 3 extra favors of colour 0 are added, picked from
            // the current millisecond.
            long r = (System.currentTimeMillis() % 4);
            for (int i = 0; i < r; i++) {
                mFavorAnimLayout.addFavor(0, 1, 0);
            }
        }
    }

    protected void doSendComment() {
        String comment = getTrimInputComment();
        // Trimming happens before this, so only inner newlines become spaces. The empty check runs
        // afterwards.
        comment = comment.replaceAll("\n", " ");
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.Short(R.string.empty_input);
            return;
        }
        // These debug commands consume the input. Nothing is sent and the text is not cleared.
        if ("@@ping".equals(comment)) {
            //调试工具
            ARouter.getInstance().build("/live/diagnosis/config").withString("url", mLive.getLiveUrl()).navigation();
            return;
        }
        if ("@@apm".equals(comment)) {
            APMMonitor.INSTANCE.start();
            return;
        }
        // A numeric input type means the field is being used for a custom gift count, not a
        // comment. This branch requires mGiftBox to be a LiveGiftBox.
        if (etComment.getInputType() == InputType.TYPE_CLASS_NUMBER) {
            etComment.setText("");
            ((LiveGiftBox)mGiftBox).onUpdateSendCount(comment);
            hideInputCommentView();
            showGiftWall();
            mSendGiftCountCustom = true;
            return;
        }
        boolean clearText = true;
        if (isBarrageOn()) {
            String barrageType = getBarrageType();
            long price = ConfigInfoUtil.instance().getBarragePrice(barrageType);

            // With too little balance the method returns before clearing, so the typed text
            // survives the pay dialog.
            if (isInsufficientBalance(price)) {
                showToPayDialog();
                return;
            } else {
                sendCommentAndRefreshUI(LiveMessage.createBarrageMessage(mUser.getOriginId(), comment, barrageType, price, getAtUser(comment)), comment, true);
                // After a "b2" barrage the text and mention are kept in the field.
                if ("b2".equals(barrageType)) {
                    clearText = false;
                }
            }
        } else {
            sendComment(comment, true);
        }
        if (clearText) {
            // Only the mention name is reset here. mAtUser stays, but getAtUser will no longer
            // match it.
            mAtUserName = "";
            etComment.setText("");
        }
    }

    public void sendComment(String text, boolean hasAtUser) {
        long id = mChatEffectId;
        sendCommentAndRefreshUI(LiveMessage.createCommentMessage(mUser.getOriginId(), text, getAtUser(text), id), text, hasAtUser);
    }

    public void sendCommentAndRefreshUI(LiveMessageBase message, String comment, boolean hasAtUser) {
        sendLiveMessageAndRefreshUI(message);
        LiveStat.statLiveRoomSendMessage(getAnchor(), getRoomId(), getRoomType(), getGameId(), comment, getCommentShowTypeForStat(), hasAtUser);
    }

    /**
     * The result is 0 when barrages are off, 3 for "b3", and 1 for "b1" or any other type,
     * including "b2".
     */
    private int getCommentShowTypeForStat() {
        int commentType = 0;
        if (isBarrageOn()) {
            String barrageType = getBarrageType();
            switch (barrageType) {
                case "b1":
                    commentType = 1;
                    break;
                case "b3":
                    commentType = 3;
                    break;
                default:
                    break;
            }
            if (commentType == 0) {
                commentType = 1;
            }
        }
        return commentType;
    }

    private User getAtUser(String comment) {
        User atUser = null;
        // The mentioned user is attached only while the text still contains the stored "@name".
        if (!TextUtils.isEmpty(mAtUserName) && comment.trim().contains(mAtUserName.trim())) {
            atUser = mAtUser;
        }
        return atUser;
    }

    protected String getRoomType() {
        // This requires mLive to be set, whereas getGameId falls back to 0 when it is null.
        return (mLive.isAudioRoom())? "audio" : "live";
    }

    protected long getGameId(){
        return mLive != null? mLive.gameId : 0;
    }

    public boolean isInsufficientBalance(long coin) {
        return mPayPresenter.isInsufficientBalance(coin);
    }

    public void showToPayDialog() {
        mPayPresenter.showToPayDialog(provideFrom());
    }

    public void toPayActivity() {
        mPayPresenter.toPayActivity(provideFrom());
    }

    protected void goToGiftRank() {
        User anchor = getAnchor();
        if (anchor != null && mUser != null) {
            UserInfoProviderHelper.get().toUserGiftRank(this, anchor, isAnchor(), mGiftCount);
        }
    }

    @Override public boolean onInterceptTapPressed() {
        return onSingleTap() || isMicConnecting();
    }

    /**
     * The checks run in order and close only the top-most open layer on each press. False is
     * returned only when nothing was open, and in that case the bottom bar is made visible again.
     */
    public boolean onInterceptBackPressed() {
        if (mLiveWidgetPresenter.onInterceptBackPressed()) {
            WindowUtils.setTransparentNavigationBar(this);
            return true;
        }
        if (mLiveButtonPresenter.onInterceptBackPressed()) {
            WindowUtils.setTransparentNavigationBar(this);
            return true;
        }
        if (isPopupListViewShowing()) {
            hidePopupListView();
            return true;
        }
        if (mLiveMessagePresenter.isShowingMoreChatLabels()) {
            mLiveMessagePresenter.hideMoreChatLabels();
            return true;
        }
        if (isShowingInputCommentView()) {
            KeyBoardUtils.hideSoftInput(this);
            return true;
        }
        if (isGiftBoxShowing()) {
            mGiftSendPresenter.hideChooseGift();
            return true;
        } else if (mGiftSendPresenter.isDoodleGiftDrawing()) {
            mGiftSendPresenter.clearGiftDoodle(false);
            return true;
        }
        if (mGamePresenter.isGameVisible()) {
            hideGameView();
            return true;
        }
        if (mBottomBar.getVisibility() != View.VISIBLE) {
            mBottomBar.setVisibility(View.VISIBLE);
        }
        return false;
    }

    protected String getInputComment() {
        Editable text = etComment.getText();
        return text != null ? text.toString() : "";
    }
    protected String getTrimInputComment() {
        return getInputComment().trim();
    }

    public void onUserNameClicked(User user) {
        if (forwardIfNotLogin()) {
            return;
        }
        if (user == null || user.getOriginId() <= 0) {
            return;
        }
        if (isShowingInputCommentView()) {
            // While typing, a tap changes the mention only if the input holds nothing beyond the
            // current mention, so text the user has typed is not lost.
            if (mAtUserName == null || getTrimInputComment().equals(mAtUserName.trim())) {
                onAtTa(user);
            }
            return;
        }
        // A tap that closes an open layer does not also open the user card.
        if (onInterceptBackPressed()) {
            return;
        }
        mUserCardDialog = new UserCardDialog(this, getAnchor(), mUser, user, getRoomId(), getUserPosition(user.getOriginId()) == 0);
        mUserCardDialog.setOnUserCardBtnClickListener(this);
        mUserCardDialog.setCanceledOnTouchOutside(true);
        // The dialog and its listener are always created, but it is shown only while the activity
        // is resumed and not finishing. The navigation bar is changed either way.
        if (!isFinishing() && isOnResume) {
            mUserCardDialog.show();
        }
        WindowUtils.setNonTransparentNavigationBar(this);
        // The transparent bar comes back on dismiss only if no gift box, game or doodle still
        // needs the opaque one.
        mUserCardDialog.setOnDismissListener(dialog -> setTransparentNavigationBarIfNeed());
    }

    public void setTransparentNavigationBarIfNeed() {
        if (!isGiftBoxShowing() && !isGameVisible() && !mGiftSendPresenter.isDoodleGiftDrawing()) {
            WindowUtils.setTransparentNavigationBar(this);
        }
    }

    protected boolean isShowingInputCommentView() {
        return llComment.getVisibility() == View.VISIBLE;
    }

    protected boolean isShowingUserCardDialog() {
        return mUserCardDialog != null && mUserCardDialog.isShowing();
    }

    public void onAtTa(User atUser) {
        if (atUser != null && !TextUtils.isEmpty(atUser.name)) {
            mAtUser = atUser;
            // The mention is built from the trimmed name, for example " Tom" gives "@Tom ". The
            // input opens 100 ms later.
            mAtUserName = "@" + atUser.name.trim() + " ";
            postDelayed(this::doComment, 100);
        } else {
            mAtUser = null;
            mAtUserName = "";
        }
    }

    public boolean isMicConnecting(){
        return mMicPresenter != null && mMicPresenter.isMicConnecting();
    }

    public boolean isInPkMode() {
        return mPkPresenter != null && mPkPresenter.isInPkMode();
    }

    @Override
    public void doReport(User user) {
        ReportUtils.doReport(this, user);
    }

    @Override
    public void doSilent(User user, int silentLabel) {
        // A value of 0 does nothing, 1 silences the user, and any other value cancels the silence.
        if (silentLabel == 0) {
            return;
        }
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                LiveMessageBase messageBase;
                if (silentLabel == 1) {
                    messageBase = LiveMessage.createSilentMessage(mUser.getOriginId(), user.getOrigin(), user.getOriginId());
                } else {
                    messageBase = LiveMessage.createSilentCancelMessage(mUser.getOriginId(), user.getOrigin(), user.getOriginId());
                }
                sendLiveMessageAndRefreshUI(messageBase);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);

            }
        };
        builder.message(getString(silentLabel == 1 ? R.string.live_silent_hint: R.string.live_silent_cancel_hint, user.name)).positiveAction(getString(R.string.setting_confirm)).negativeAction(getString(R.string.setting_cancel));
        AppUtils.showDialogFragment(this, builder, "live_silent");
    }
}

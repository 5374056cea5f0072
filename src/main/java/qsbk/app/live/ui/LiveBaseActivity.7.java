package qsbk.app.live.ui;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.GiftData;
import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.web.ui.WebActivity;
import qsbk.app.core.web.ui.WebInterface;
import qsbk.app.live.adapter.GiftBoxAdapter;
import qsbk.app.live.adapter.LiveOnlineUserAdapter;
import qsbk.app.live.model.LiveBalanceMessage;
import qsbk.app.live.model.LiveBarrageMessage;
import qsbk.app.live.model.LiveGiftMessage;
import qsbk.app.live.model.LiveGiftWeekRankHintMessage;
import qsbk.app.live.model.LiveGiftWeekRankMessage;
import qsbk.app.live.model.LiveGlobalGiftMessage;
import qsbk.app.live.model.LiveLoveMessage;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveMessageBase;
import qsbk.app.live.model.LiveNoblePrivilegeDataMessage;
import qsbk.app.live.model.LiveNobleUpdateMessage;
import qsbk.app.live.model.LiveOnlineUser;
import qsbk.app.live.model.LiveOnlineUserMessage;
import qsbk.app.live.model.LivePicDialogMessage;
import qsbk.app.live.model.LiveRoom;
import qsbk.app.live.model.LiveUser;
import qsbk.app.live.presenter.DecorPresenter;
import qsbk.app.live.presenter.GamePresenter;
import qsbk.app.live.presenter.GiftSendPresenter;
import qsbk.app.live.presenter.LiveActivityPresenter;
import qsbk.app.live.presenter.LiveButtonPresenter;
import qsbk.app.live.presenter.LiveWidgetPresenter;
import qsbk.app.live.presenter.PayPresenter;
import qsbk.app.live.presenter.RedEnvelopesPresenter;
import qsbk.app.live.presenter.WishGiftPresenter;
import qsbk.app.live.presenter.mic.MicPresenter;
import qsbk.app.live.presenter.mic.PkPresenter;
import qsbk.app.live.presenter.websocket.LiveWebSocketPresenter;
import qsbk.app.live.receiver.PhoneStateReceiver;
import qsbk.app.live.stat.LiveStat;
import qsbk.app.live.ui.helper.LiveMessageListener;
import qsbk.app.live.ui.noble.NobleActivity;
import qsbk.app.live.widget.LivePicDialog;
import qsbk.app.live.widget.UserCardDialog;
import qsbk.app.live.widget.barrage.BarrageLayout;
import qsbk.app.live.widget.barrage.GlobalBarrageLayout;
import qsbk.app.live.widget.barrage.GlobalGiftView;
import qsbk.app.live.widget.gift.GiftBox;
import qsbk.app.live.widget.gift.GiftLayout;
import qsbk.app.live.widget.gift.LargeGiftLayout;
import qsbk.app.live.widget.gift.LiveGiftBox;
import qsbk.app.live.widget.live.WeekStarView;

public abstract class LiveBaseActivity extends StreamMediaActivity implements View.OnClickListener, View.OnTouchListener,
        UserCardDialog.OnUserCardBtnClickListener, LiveMessageListener, WebInterface, PhoneStateReceiver.OnPhoneStateListener {

    public LiveRoom mLiveRoom;
    public CommonVideo mLive;
    public LiveUser mLoginUser;
    public User mUser;
    public String mUserOnlineName;
    public DecorPresenter mDecorPresenter;
    protected LiveWebSocketPresenter mWebSocketPresenter;
    public GiftSendPresenter mGiftSendPresenter;
    public LiveWidgetPresenter mLiveWidgetPresenter;
    public MicPresenter mMicPresenter;
    public PkPresenter mPkPresenter;
    public RedEnvelopesPresenter mRedEnvelopesPresenter;
    public LiveButtonPresenter mLiveButtonPresenter;
    public LiveActivityPresenter mLiveActivityPresenter;
    public GamePresenter mGamePresenter;
    public WishGiftPresenter mWishGiftPresenter;
    public PayPresenter mPayPresenter;

    public BarrageLayout mBarrageAnimLayout;
    public GlobalBarrageLayout mGlobalBarrageAnimLayout;
    protected GiftLayout mGiftAnimLayout;
    public LargeGiftLayout mLargeGiftAnimLayout;
    public GiftBox mGiftBox;
    public GlobalGiftView mGlobalGiftView;

    public ImageView btnCloseScroll;
    protected RelativeLayout rlGiftCount;
    protected TextView tvNobleCount;
    protected WeekStarView mWeekStarView;

    protected LiveOnlineUserAdapter mOnlineUserAdapter;
    protected List<LiveOnlineUser> mOnlineUsers = new ArrayList<>();
    /**
     * 公屏展示消息队列
     */
    protected final LinkedBlockingDeque<LiveMessage> mShowQueue = new LinkedBlockingDeque<>();
    /**
     * 点亮展示消息队列
     */
    protected final LinkedBlockingDeque<LiveLoveMessage> mShowLoveQueue = new LinkedBlockingDeque<>();
    /**
     * 礼物展示消息队列
     */
    protected final LinkedBlockingDeque<LiveGiftMessage> mShowGiftQueue = new LinkedBlockingDeque<>();

    protected boolean isAlreadyShowSystemMessage;
    protected boolean isAlreadyShowHistoryMessage;
    /**
     * Set to 3000 only when the first message is history. It is read once, when the system message
     * is posted.
     */
    protected long mShowSystemMessageDelay = 0;
    protected boolean mSendGiftCountCustom;
    /**
     * Starts at 1 and is only replaced by positive server counts.
     */
    protected long mOnlineUserCount = 1;
    protected long mGiftCount;
    protected long mGiftWeekCount;
    protected int mGiftWeekRank;

    /**
     * 进入直播间Event【去重】:key=userId
     */
    protected Map<Long, Boolean> mEnterCountMap = new HashMap<>();
    /**
     * 分享Event【去重】:key=userId
     */
    protected Map<Long, Boolean> mShareCountMap = new HashMap<>();
    /**
     * 点亮Event【去重】:key=userId
     */
    protected Map<Long, Boolean> mLoveCountMap = new HashMap<>();
    /**
     * 关注Event【去重】:key=userId
     */
    protected Map<Long, Boolean> mFollowCountMap = new HashMap<>();
    /**
     * 头像缓存【去重】:key=userId_origin，value=UserAvatar
     */
    protected Map<String, String> mAvatarCacheMap = new HashMap<>();

    /**
     * Central handler for every incoming live message. Server acks (seqId > 0) are dropped at
     * once. When realTime is true, echoes of messages this client already sent are removed. A
     * message that no case filters or returns early ends up in mShowQueue for the public screen.
     */
    protected void receiveMessageAndRefreshUI(final LiveMessage message, boolean realTime) {
        if (message.getSeqId() > 0) {//ack消息
            LogUtils.d("LiveBaseActivity", "receiveMessageAndRefreshUI: ack message and ignore");
            return;
        }

        // Only a positive value that differs from the current count replaces it, so 0 never resets
        // the count.
        if (message.getOnlineUserCount() > 0 && message.getOnlineUserCount() != mOnlineUserCount) {
            mOnlineUserCount = message.getOnlineUserCount();
            refreshOnlineUserCount();
        }

        boolean giftCountUpdate = false;
        if (message.getReceivedGiftCount() > 0 && message.getReceivedGiftCount() != mGiftCount) {
            mGiftCount = message.getReceivedGiftCount();
            giftCountUpdate = true;
        }
        if (message.getReceivedGiftWeekCount() > 0 && message.getReceivedGiftWeekCount() != mGiftWeekCount) {
            mGiftWeekCount = message.getReceivedGiftWeekCount();
            giftCountUpdate = true;
        }
        // Refreshed once even when both the total and the weekly count changed.
        if (giftCountUpdate) {
            marqueeGiftCount();
        }

        // Runs once per activity, as soon as the room is known. If that first message is history,
        // the system message is delayed by 3000 ms.
        if (!isAlreadyShowSystemMessage && null != mLiveRoom) {
            if (message.isHistoryCommentMessage()) {
                //收到历史消息时延迟显示系统消息
                mShowSystemMessageDelay = 3000;
            }
            isAlreadyShowSystemMessage = true;
            postDelayed(mShowSystemMessageRunnable, mShowSystemMessageDelay);
        }

        LiveUser liveUser = message.getUser();
        if (isMe(message)) {
            mUser.isAdmin = message.getUserAdmin();
            if (null != liveUser && liveUser.isValid()) {
                // Adopts the server's copy of the login user but keeps the higher familyLevel of
                // the two. For example, local 5 and server 3 keeps 5.
                int familyLevel = null != mLoginUser && mLoginUser.familyLevel > liveUser.familyLevel ? mLoginUser.familyLevel : liveUser.familyLevel;
                mLoginUser = liveUser;
                mLoginUser.familyLevel = familyLevel;
                mUserOnlineName = mLoginUser.getName();
            }
        }

        if (null != liveUser) {
            liveUser.pos = getUserPosition(message.getUserId());
        }

        // Cache key is userId_origin, e.g. "123_2". It is written only when the avatar differs
        // from the cached one.
        if (message.getUserId() > 0 && message.getOrigin() > 0 && !TextUtils.isEmpty(message.getUserAvatar())) {
            String key = message.getUserId() + "_" + message.getOrigin();
            if (!TextUtils.equals(mAvatarCacheMap.get(key), message.getUserAvatar())) {
                mAvatarCacheMap.put(key, message.getUserAvatar());
            }
        }

        // The types listed below skip both the love de-duplication and the sent-queue matching,
        // even when realTime.
        final long userId = message.getUserId();
        //实时消息中去除已在本地展示过的点亮与已发送的消息
        if (realTime && message.getMessageType() != -1
                && message.getMessageType() != 4
                && message.getMessageType() != 8
                && message.getMessageType() != 9
                && message.getMessageType() != 11
                && message.getMessageType() != 25
                && message.getMessageType() != 13
                && message.getMessageType() != 55
                && message.getMessageType() != 14
                && message.getMessageType() != 17
                && message.getMessageType() != 18
                && message.getMessageType() != 41) {
            //本地显示过的点亮不重复显示
            if (message.getMessageType() == 3 && userId > 0) {
                LiveLoveMessage loveMessage = (LiveLoveMessage) message;
                if (0 == loveMessage.getLoveColor()) {
                    // A missing love colour is derived from the user id as a value from 1 to 10.
                    // For example, userId 1234 gives 1234 % 10 + 1 = 5.
                    loveMessage.setLoveColor((int) (message.getUserId() % 10 + 1));
                }
                // Only a user's first love reaches the public screen. Every love, including
                // repeats, still falls through to case 3 for the love animation.
                if (!mLoveCountMap.containsKey(userId)) {
                    mLoveCountMap.put(userId, true);
                    mShowQueue.add(message);
                }
            }
            //去除重复发送消息
            LinkedBlockingDeque<Object> sendBlockQueue = mWebSocketPresenter.getSentQueue();
            // A sent entry whose clientMessageId matches is taken off the sent queue. For love and
            // comment messages the handler stops here, because the local copy is already on
            // screen. Other types keep looping, so every matching entry is removed. Removing while
            // iterating is allowed on a LinkedBlockingDeque; its iterator is weakly consistent and
            // does not throw.
            if (null != sendBlockQueue && sendBlockQueue.size() > 0) {
                for (Object object : sendBlockQueue) {
                    if (message.getClientMessageId() == ((LiveMessageBase) object).getClientMessageId()) {
                        sendBlockQueue.remove(object);
                        if (message.isLoveMessage() || message.isCommentMessage()) {
                            return;
                        }
                    }
                }
            }
        }
        if (null != message.getLiveMessageContent()) {
            // Messages whose showLevel is above the user's level are dropped before any type
            // handling.
            if (mUser.level < message.getLiveMessageContent().showLevel) {
                //用户等级小于显示等级过滤消息
                return;
            }
        }

        boolean filterMessage = false;
        switch (message.getMessageType()) {
            case 3://点亮
                if (!isOnStop) {
                    // The emptiness check must run before the add. Otherwise the queue is never
                    // empty and even the first love would wait. An empty queue shows the love with
                    // no delay.
                    postDelayed(mShowLoveLiveMessageRunnable, !mShowLoveQueue.isEmpty() ? getShowLiveMessageDelay() : 0);
                    mShowLoveQueue.add((LiveLoveMessage) message);
                }
                return;
            case 7:
            case 8:
                return;
            case 6:
            case 56://礼物消息
                if (!isOnStop) {
                    // With the close-scroll button visible, and also when stopped, a gift breaks
                    // out of the switch. It is then shown as a plain public-screen message instead
                    // of being animated.
                    if (btnCloseScroll != null && btnCloseScroll.getVisibility() == View.VISIBLE) {
                        break;
                    }

                    final LiveGiftMessage giftMessage = (LiveGiftMessage) message;
                    if (null != liveUser && isMe(giftMessage) && mGiftBox instanceof LiveGiftBox) {
                        ((LiveGiftBox) mGiftBox).onUpdateLevel(liveUser.getLevelExpProgress(), liveUser.getLevelExpMax());
                    }

                    // Large animations take precedence. The normal gift layout is used only for
                    // messages that report isGiftMessage.
                    if (mLargeGiftAnimLayout.isSupportLargeAnim(giftMessage)) {
                        mLargeGiftAnimLayout.addGift(giftMessage);
                    } else if (message.isGiftMessage()) {
                        mGiftAnimLayout.addGift(giftMessage);
                        hideGiftBoxIfNeed(giftMessage);
                    }
                    GiftData giftData = ConfigInfoUtil.instance().getGiftDataById(giftMessage.getGiftId());
                    if (isMe(giftMessage) && null != giftData) {
                        final long otherId = mPkPresenter.getPkAnchorOtherId();
                        giftData.sendGiftRoundId = giftMessage.getRoundId();
                        giftData.sendGiftNumber = giftMessage.getGiftCount();
                        giftData.sendGiftIsContinue = mGiftSendPresenter.isContinueSend();
                        giftData.sendGiftIsManual = mSendGiftCountCustom;
                        giftData.sendGiftLuckyReward = giftMessage.getLuckyReward();
                        LiveGiftBox liveGiftBox = mGiftSendPresenter.getLiveGiftBox();
                        if (null != liveGiftBox) {
                            giftData.sendGiftPosition = liveGiftBox.getCurrentGiftPosition() + 1;
                            giftData.sendGiftCategory = liveGiftBox.tryToGetCurrentCategoryId();
                        }
                        giftData.isSendInCrystal = giftMessage.getSlabel();
                        giftData.isSendInWish = null != mLiveRoom && mLiveRoom.isWishGift(giftData.getId());

                        //礼物发送成功埋点
                        LiveStat.statLiveRoomGiftSend(mLive.author, otherId, getRoomId(), getRoomType(), getGameId(), giftData);

                        // Out-of-box gifts return here. They are never merged into mShowGiftQueue,
                        // reach no display runnable and are not passed to the PK presenter.
                        if (giftData.isOutOfBox) {
                            return;
                        }

                        if (message.isGiftMessage() && !giftMessage.isGroupSend() && !giftData.isWebNormal()
                                && !giftData.isWebTransparent() && !giftData.isCrystal()
                                && (giftData.continueAble || giftData.isMagicBox() || giftData.isBlindBox())
                                && (!giftData.isDoodleGift() || null == giftMessage.getGiftDoodlePoints() || giftMessage.getGiftDoodlePoints().isEmpty())) {
                            // 99 or more of a continuable, non-lucky gift offers +10 instead of
                            // the plain continue button.
                            if (giftMessage.getGiftCount() >= 99 && giftData.continueAble && giftData.luckyGift != 1) {
                                //数量较多时显示+10按钮
                                showAddTenButton();
                            } else {
                                showSendContinueBtn();
                            }
                        }
                    }
                    // Merges with a queued gift from the same sender, with the same gift and
                    // recipient, when neither is a group send. The queued entry's show time is
                    // refreshed and it keeps the larger count. For example, queued 10 and new 20
                    // gives 20. Queued 10 and new 5 stays at 10 but stays on screen longer.
                    for (LiveGiftMessage msg : mShowGiftQueue) {
                        if (msg != null && !msg.isGroupSend() && msg.getUserId() == giftMessage.getUserId()
                                && msg.getGiftId() == giftMessage.getGiftId() && msg.getToId() == giftMessage.getToId()) {
                            //不可连送的礼物不合并
                            if (giftData != null && !giftData.continueAble) {
                                continue;
                            }
                            msg.setShowTime(System.currentTimeMillis());
                            if (null != msg.getUser() && null != giftMessage.getUser()) {
                                msg.setUserLevel(giftMessage.getUserLevel());
                            }
                            if (giftMessage.getGiftCount() > msg.getGiftCount()) {
                                msg.setGiftCount(giftMessage.getGiftCount());
                                msg.setGiftShowContent(giftMessage.getGiftShowContent());
                                msg.setGiftContent(giftMessage.getGiftContent());
                            }
                            filterMessage = true;
                            break;
                        }
                    }
                    if (!filterMessage) {
                        giftMessage.setShowTime(System.currentTimeMillis());
                        mShowGiftQueue.add(giftMessage);
                    }
                    // Rescheduled on every gift message, whether it was merged or newly queued.
                    postDelayed(mShowGiftLiveMessageRunnable, 1100);
                    mPkPresenter.filterMessage(giftMessage);
                    return;
                }
                break;
            case 10:
                return;
            case 14:
            case 202://更新余额
                final LiveBalanceMessage balanceMessage = (LiveBalanceMessage) message;
                if (null != balanceMessage.getLiveMessageContent()) {
                    final long balance = balanceMessage.getBalance();
                    final long packageCoin = balanceMessage.getPackageCoin();
                    updateBalance(balance, packageCoin);
                    onUpdateFreeGiftCount(balanceMessage.getFreeGiftId(), balanceMessage.getFreeGiftCount());
                    // A one-way switch to diamonds on a static flag that every GiftBoxAdapter
                    // sees. It flips only when package coins are 0, diamond balance is positive
                    // and the continue button is showing. The open gift box and game panel are
                    // then redrawn.
                    if (!GiftBoxAdapter.sUsingDiamond && packageCoin == 0 && balance > 0 && mGiftSendPresenter.isSendContinueVisible()) {
                        //切换为使用钻石后刷新已展示的礼物盒与游戏面板
                        GiftBoxAdapter.sUsingDiamond = true;
                        if (isGiftBoxShowing()) {
                            mGiftBox.show();
                        }
                        if (mGamePresenter.isGameContentVisible()) {
                            mGamePresenter.showGameContent();
                        }
                    }
                }
                return;
            case 22://在线列表
                LiveOnlineUserMessage onlineUserMessage = (LiveOnlineUserMessage) message;
                List<LiveOnlineUser> onlineUsers = onlineUserMessage.getOnlineUsers();
                // The list is replaced as a whole, so a null or empty list clears it.
                mOnlineUsers.clear();
                if (null != onlineUsers && onlineUsers.size() > 0) {
                    mOnlineUsers.addAll(onlineUsers);
                }
                getOnlineUserAvatarCache(mOnlineUsers, mOnlineUserAdapter);
                return;
            case 29://全站礼物消息
                if (isOnStop) {
                    return;
                }
                LiveGlobalGiftMessage globalGiftMessage = (LiveGlobalGiftMessage) message;
                // During PK, global gifts go to the PK presenter instead of the global gift view.
                if (isInPkMode()) {
                    mPkPresenter.addGlobalGift(globalGiftMessage);
                } else {
                    mGlobalGiftView.addGlobalGift(globalGiftMessage);
                }
                return;
            case 140://贵族更新贵族人数
                LiveNobleUpdateMessage nobleMessage = (LiveNobleUpdateMessage) message;
                if (null != tvNobleCount) {
                    final long nobleCount = nobleMessage.getNobleCount();
                    // Positive counts are shown and 0 clears the text. A negative count leaves the
                    // text unchanged but still makes the view visible.
                    if (nobleCount > 0) {
                        tvNobleCount.setText(String.valueOf(nobleCount));
                        mPkPresenter.updateNobleCount(String.valueOf(nobleCount));
                    } else if (nobleCount == 0) {
                        tvNobleCount.setText("");
                        mPkPresenter.updateNobleCount("");
                    }
                    tvNobleCount.setVisibility(View.VISIBLE);
                }
                return;
            case 221://图片弹窗
                LivePicDialogMessage picDialogMessage = (LivePicDialogMessage) message;
                LivePicDialog livePicDialog = new LivePicDialog(getActivity(), picDialogMessage);
                livePicDialog.setClickListener(v -> {
                    String type = picDialogMessage.getRedirectType();
                    // An unknown redirect type only dismisses the dialog.
                    if ("noble".equals(type)) {
                        NobleActivity.launch(getActivity(), picDialogMessage.getNobleLv(), getAnchor(), -1);
                    } else if ("charge".equals(type)) {
                        toPayActivity();
                    } else if ("web".equals(type)) {
                        WebActivity.launch(getActivity(), picDialogMessage.getRedirectUrl());
                    }
                    livePicDialog.dismiss();
                });
                livePicDialog.show();
                return;
            case 142://弹幕特权
                LiveNoblePrivilegeDataMessage nobleBarrageMessage = (LiveNoblePrivilegeDataMessage) message;
                String type = nobleBarrageMessage.getType();
                ConfigInfoUtil.instance().updateBarrageMap(type, nobleBarrageMessage.getHint());
                // The hint is stored for every barrage type, but the switch is refreshed only for
                // the type currently selected.
                if (TextUtils.equals(type, getBarrageType())) {
                    showBarrageSwitch(type);
                }
                return;
            case 57: // 礼物周星排名
                LiveGiftWeekRankMessage weekRankMessage = (LiveGiftWeekRankMessage) message;
                mGiftWeekRank = weekRankMessage.getRank();
                marqueeGiftCount();
                return;
            case 58: // 礼物周星横幅
                if (mWeekStarView != null) {
                    LiveGiftWeekRankHintMessage weekRankHintMessage = (LiveGiftWeekRankHintMessage) message;
                    mWeekStarView.showGiftWeekStarRank(rlGiftCount, weekRankHintMessage.getHint(), weekRankHintMessage.getShowTime());
                }
                return;
            case 59:
                if (mWeekStarView != null) {
                    mWeekStarView.animateGiftCount(isAnchor(), message);
                }
                return;
            case 400:
                checkGiftResUpdate();
                return;
            default:
                Map<Long, Boolean> conutMap = null;
                boolean onAnchorClick = false;
                // Types 4 and 144 share the enter map, so a user's enter is shown once across
                // both. For type 4 on the anchor side the message is always filtered and never
                // recorded.
                if (message.getMessageType() == 4) {
                    conutMap = mEnterCountMap;
                    onAnchorClick = isAnchor();
                } else if (message.getMessageType() == 5) {
                    conutMap = mShareCountMap;
                } else if (message.getMessageType() == 144) {
                    conutMap = mEnterCountMap;
                } else if (message.getMessageType() == 2) {
                    conutMap = mFollowCountMap;
                }
                if (null != conutMap) {
                    filterMessage = onAnchorClick || conutMap.containsKey(userId);
                    if (!filterMessage) {
                        conutMap.put(userId, true);
                    }
                } else {
                    if (message.getMessageType() == 24) {
                        if (!isOnResume) {
                            return;
                        }
                        final LiveBarrageMessage barragMessage = (LiveBarrageMessage) message;
                        // Barrages are only taken while resumed. The message also stays on the
                        // public screen, since onAnchorClick is always false for this type.
                        postDelayed(() -> mBarrageAnimLayout.addBarrage(barragMessage));
                        filterMessage = onAnchorClick;
                    } else if (message.getMessageType() == 97 || message.getMessageType() == 117) {//全站弹幕
                        if (isOnStop || AppUtils.getInstance().isSpecialApp()) {
                            return;
                        }
                        mGlobalBarrageAnimLayout.addBarrage(message);
                        filterMessage = onAnchorClick;
                    } else if (message.getMessageType() != 1) {
                        if (mGamePresenter.filterMessage(message) || mPkPresenter.filterMessage(message)
                                || mMicPresenter.filterMessage(message) || mDecorPresenter.filterMessage(message)
                                || mRedEnvelopesPresenter.filterMessage(message)
                                || mPayPresenter.filterMessage(message, provideFrom())
                                || mLiveButtonPresenter.filterMessage(message)
                                || mLiveWidgetPresenter.filterMessage(message)
                                || mLiveActivityPresenter.filterMessage(message)
                                || mWishGiftPresenter.filterMessage(message)) {
                            filterMessage = true;
                        }
                    } else if (message.getClientMessageId() == -1 && isAlreadyShowHistoryMessage) {
                        filterMessage = true;
                    }
                }
                break;
        }
        if (!filterMessage) {
            mShowQueue.add(message);
        }
    }

}

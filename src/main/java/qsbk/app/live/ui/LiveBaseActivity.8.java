package qsbk.app.live.ui;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import com.growingio.android.sdk.autoburry.VdsAgent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import qsbk.app.core.model.GiftCategory;
import qsbk.app.core.model.GiftData;
import qsbk.app.core.model.User;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.web.ui.WebInterface;
import qsbk.app.live.R;
import qsbk.app.live.adapter.LiveMessageAdapter;
import qsbk.app.live.adapter.LiveOnlineUserAdapter;
import qsbk.app.live.model.LiveActivityMessage;
import qsbk.app.live.model.LiveBigGiftBoxGotMessage;
import qsbk.app.live.model.LiveBigGiftBoxMessage;
import qsbk.app.live.model.LiveCommentMsg;
import qsbk.app.live.model.LiveDataMessageContent;
import qsbk.app.live.model.LiveEnterMessage;
import qsbk.app.live.model.LiveFreeGiftAvailableMessage;
import qsbk.app.live.model.LiveFreeGiftGetMessage;
import qsbk.app.live.model.LiveFreeGiftStartMessage;
import qsbk.app.live.model.LiveGameBetMessage;
import qsbk.app.live.model.LiveGiftMessage;
import qsbk.app.live.model.LiveGuardCountMessage;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveMessageBase;
import qsbk.app.live.model.LiveOnlineUser;
import qsbk.app.live.model.LiveProTopMessage;
import qsbk.app.live.model.LiveSendErrorMessage;
import qsbk.app.live.model.LiveUser;
import qsbk.app.live.presenter.GamePresenter;
import qsbk.app.live.presenter.GiftSendPresenter;
import qsbk.app.live.presenter.LiveActivityPresenter;
import qsbk.app.live.presenter.LiveButtonPresenter;
import qsbk.app.live.presenter.websocket.LiveWebSocketPresenter;
import qsbk.app.live.receiver.PhoneStateReceiver;
import qsbk.app.live.ui.helper.LiveMessageListener;
import qsbk.app.live.widget.UserCardDialog;
import qsbk.app.live.widget.barrage.UserEnterAnimView;
import qsbk.app.live.widget.gift.FreeGiftView;
import qsbk.app.live.widget.gift.GiftBox;
import qsbk.app.live.widget.gift.LiveGiftBox;
import qsbk.app.live.widget.live.BigGiftBoxView;
import qsbk.app.live.widget.live.ProTopRankView;

public abstract class LiveBaseActivity extends StreamMediaActivity implements View.OnClickListener, View.OnTouchListener, UserCardDialog.OnUserCardBtnClickListener, LiveMessageListener, WebInterface, PhoneStateReceiver.OnPhoneStateListener {
    public boolean mLiving; //直播状态

    public UserEnterAnimView mUserEnterAnimView;

    public LiveUser mLoginUser; //登录用户的信息

    public GiftBox mGiftBox;
    public User mUser; //当前登录用户
    public GiftSendPresenter mGiftSendPresenter;
    public LiveButtonPresenter mLiveButtonPresenter;
    public FreeGiftView mFreeGiftView;

    protected LiveMessageAdapter mAdapter;
    protected List<LiveMessage> mLiveMessages = new LinkedList<>();
    /**
     * Starts at 1 until the first data message (type 19) sets the real count.
     */
    protected long mOnlineUserCount = 1;
    protected long mLiveDuration;
    protected long mLiveLikeCount;
    protected long mLiveGiftTotal;
    protected long mLiveGiftCount;

    protected ProTopRankView mTopThreeView;
    protected LiveWebSocketPresenter mWebSocketPresenter;
    public LiveActivityPresenter mLiveActivityPresenter;


    private BigGiftBoxView mBigGiftBoxView;
    public GamePresenter mGamePresenter;

    /**
     * userId_userSource, avatar url
     */
    protected Map<String, String> mAvatarCacheMap = new HashMap<>();
    /**
     * userId_userSource, <avatarBorder, avatarTemplateUrl>
     */
    protected Map<String, Pair<String, String>> mAvatarFrameCacheMap = new HashMap<>();

    protected int mLoveColorIndex = 0; //点赞动画的颜色下标

    private LiveMessage mLastShowComment;

    /**
     * Kept as a field so the same instance is posted each time.
     */
    private final Runnable mForceUpdateGiftConfigRunnable = () -> ConfigInfoUtil.instance().deleteConfigAndUpdate();

    protected void hideGiftBoxIfNeed(LiveGiftMessage message) {
        if (mGiftSendPresenter != null) {
            mGiftSendPresenter.hideGiftBoxIfNeed(message);
        }
    }

    protected void showAddTenButton() {
        if (mGiftSendPresenter != null) {
            mGiftSendPresenter.showAddTenButton();
        }
    }

    protected void showSendContinueBtn() {
        if (mGiftSendPresenter != null) {
            mGiftSendPresenter.showSendContinueBtn();
        }
    }

    public void getOnlineUserAvatarCache(final List<LiveOnlineUser> list, final LiveOnlineUserAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (LiveOnlineUser user : list) {
            // Cache and request key is userId_source.
            String key = user.id + "_" + user.source;
            if (mAvatarCacheMap.containsKey(key)) {
                user.avatar = mAvatarCacheMap.get(key);
                Pair<String, String> pair = mAvatarFrameCacheMap.get(key);
                if (pair != null) {
                    if (!TextUtils.isEmpty(pair.first)) {
                        if (!TextUtils.isEmpty(pair.second)) {
                            // A frame is applied only when both the border and its template are
                            // non-empty.
                            user.avatarBorderPath = pair.first;
                            user.avatarBorderTemplate = pair.second;
                        }
                    }
                }
            } else {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(key);
            }
        }
        if (sb.length() > 0) {
            if (!isFinishing()) {
                final String ids = sb.toString();
                // The request is keyed by the joined id list.
                NetRequest.getInstance().get("https://live.example/user/avatar", new NetworkCallback() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<>();
                        map.put("ids", ids);
                        return map;
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        JSONArray array = json.optJSONArray("a");
                        if (array != null && array.length() > 0) {
                            Map<String, String> imageMap = mWebSocketPresenter.getImageTemplateMap();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.optJSONObject(i);
                                // Entries are skipped while the template map is empty, so nothing
                                // is cached for them yet.
                                if (object1 != null && !imageMap.isEmpty()) {
                                    String key = object1.opt("i") + "_" + object1.opt("s");
                                    String avatarUrl = object1.optString("a");
                                    String avatarTemplateUrl = imageMap.get(object1.optString("t"));
                                    String avatar = "";
                                    if (!TextUtils.isEmpty(avatarTemplateUrl)) {
                                        // Every "$" in the template is replaced by the raw avatar
                                        // URL, e.g. template "img/$/s" with "abc" gives
                                        // "img/abc/s". With no template, an empty avatar is
                                        // cached.
                                        avatar = avatarTemplateUrl.replace("$", avatarUrl);
                                    }
                                    mAvatarCacheMap.put(key, avatar);
                                    String avatarFrame = object1.optString("f");
                                    String avatarFrameTemplate = object1.optString("pt");
                                    mAvatarFrameCacheMap.put(key, new Pair<>(avatarFrame, avatarFrameTemplate));
                                }
                            }
                            // Runs again over the same list so the entries just cached are copied
                            // onto the users. Keys the response did not return stay uncached and
                            // are requested again.
                            getOnlineUserAvatarCache(list, adapter);
                        }
                    }
                }, "live_user_avatar_" + ids, true);
            }
        }
        // Runs at once, before the request returns, so users already cached show now. The callback
        // refreshes the rest through the recursive call.
        adapter.notifyDataSetChanged();
    }

    //生成一个随机颜色位置，用于爱心coin
    protected int genRandomLoveColorIndex() {
        // Value is always 1..10, taken from the clock's last digit, e.g. a time ending in 7 gives
        // 8.
        return (int) (System.currentTimeMillis() % 10 + 1);
    }

    public void updateBalance(long balance, long giftBalance) {
        // Stored balance first, then the game and gift box views.
        UserInfoProviderHelper.get().setBalance(balance, giftBalance);
        mGamePresenter.updateBalance(balance, giftBalance);
        if (mGiftBox != null) {
            mGiftBox.setBalanceView(balance, giftBalance);
        }
    }

    /**
     * 发送直播消息
     *
     * @param liveMessage 直播消息
     */
    public void sendLiveMessageAndRefreshUI(LiveMessageBase liveMessage) {
        if (liveMessage != null) {
            mWebSocketPresenter.sendMessage(liveMessage);
            // The message is always sent, but the local echo is added only once the list already
            // holds messages.
            if (mLiveMessages.size() > 0) {
                // 将直播消息转换成UI显示的消息
                LiveMessage uiMessage = null;
                if (liveMessage.getMessageType() == 3) {
                    uiMessage = LiveMessage.createLoveLiveMessage(mUser.getOriginId(), 1, mLoveColorIndex);
                } else if (liveMessage.getMessageType() == 1) {
                    uiMessage = LiveMessage.createCommentLiveMessage(mUser.getOriginId(), ((LiveCommentMsg) liveMessage).content.content, ((LiveCommentMsg) liveMessage).content.effectId);
                }
                if (null != uiMessage) {
                    // The echo needs a user, so one is built from mUser when no valid login user
                    // exists yet.
                    if ((null == mLoginUser || !mLoginUser.isValid()) && null != mUser) {
                        mLoginUser = new LiveUser();
                        mLoginUser.name = mUser.name;
                        mLoginUser.avatar = mUser.headUrl;
                        mLoginUser.level = mUser.level;
                        mLoginUser.familyLevel = mUser.familyLevel;
                    }
                    uiMessage.setUser(mLoginUser);
                    receiveMessageAndRefreshUI(uiMessage, false);
                }
            }
        }
    }

    /**
     * 删除前200条消息
     */
    public void removeOldMessages() {
        Iterator<LiveMessage> iterator = mLiveMessages.iterator();
        int index = 0;
        // Drops up to 200 messages from the head of the list, which holds the oldest ones. A
        // shorter list is emptied.
        while (iterator.hasNext() && index < 200) {
            iterator.next();
            iterator.remove();
            index++;
        }
    }

    private boolean canBeReplaced(LiveMessage message, LiveMessage lastMessage) {
        boolean canReplace = false;
        if (null != lastMessage) {
            if (lastMessage.isEnterMessage()) {
                //普通等级进场且没有进场动画时，可替换
                if (lastMessage.getUserLevel() <= ConfigInfoUtil.instance().getEnterMarqueeMinLevel() && ((LiveEnterMessage) lastMessage).getEnterAnimId() == 0) {
                    canReplace = true;
                }
            } else if (message.getMessageType() == 48 && lastMessage.getMessageType() == 48) {
                LiveGameBetMessage betMessage = (LiveGameBetMessage) message;
                LiveGameBetMessage lastBetMessage = (LiveGameBetMessage) lastMessage;
                // A bet replaces the previous one only for the same user, origin and role with a
                // bet total that did not go down.
                if (betMessage.getGameUserId() == lastBetMessage.getGameUserId() && betMessage.getGameUserOrigin() == lastBetMessage.getGameUserOrigin()
                        && betMessage.getRoleId() == lastBetMessage.getRoleId() && betMessage.getGameRoleBetTotal() >= lastBetMessage.getGameRoleBetTotal()) {
                    canReplace = true;
                }
            }
        }
        return canReplace;
    }

    protected long getShowLiveMessageDelay() {
        // 500 ms while overloaded, on a low-end device or not resumed; 250 ms otherwise.
        return isMessageOverloadOrLowDevice() || !isOnResume ? 500 : 250;
    }

    /**
     * Returns true when the message should be shown in the list. Many types only trigger side
     * effects.
     */
    protected boolean filterMessage(LiveMessage liveMessage) {
        boolean showComment = true;
        switch (liveMessage.getMessageType()) {
            case -2:
            case -1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 13:
            case 21:
            case 22:
            case 51:
            case 55:
            case 105:
            case 133:
            case 138:
            case 154:
            case 225:
            case 888:
                return false;
            case 4:
            case 144:
                // Entries stay in the list only when the message's user is the anchor, or this
                // side is the anchor and the type is 4. Type 144 is dropped for the anchor too.
                if (!isAnchor(liveMessage) && !(isAnchor() && liveMessage.getMessageType() == 4)) {
                    showComment = false;
                }
                LiveEnterMessage enterMessage = (LiveEnterMessage) liveMessage;
                // Enter animation plays only when the message is not kept in the list, the screen
                // is not stopped, the user is not a mystery man, and this is not someone else's
                // entry on an overloaded or low-end device while watching as a non-anchor. Kept
                // messages only log here.
                if (showComment || isOnStop || liveMessage.isMysteryMan() || (!isMe(liveMessage) && !isAnchor() && isMessageOverloadOrLowDevice())) {
                    LogUtils.d("LiveBaseActivity", "enter message is filtered, user id " + liveMessage.getUserId());
                } else {
                    if (enterMessage.getEnterAnimId() > 0) {
                        mUserEnterAnimView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mUserEnterAnimView, View.VISIBLE);
                        mUserEnterAnimView.addEnterMessage(enterMessage);
                    }
                }
                return showComment;
            case 1:
            case 24:
                //与上一条评论内容相同时显示+1
                if (mAdapter != null) {
                    // "+1" is marked only for someone else's live comment whose content equals the
                    // last comment seen. -1024 clears the mark.
                    if (mLastShowComment != null && !liveMessage.isHistoryCommentMessage() && !isMe(liveMessage)
                            && TextUtils.equals(mLastShowComment.getContent(), liveMessage.getContent())) {
                        mAdapter.setShowCommentAddOneMsgId(liveMessage.getClientMessageId());
                    } else {
                        mAdapter.setShowCommentAddOneMsgId(-1024L);
                    }
                }
                // Updated for every comment, including history and own ones, and comments
                // themselves are never shown through this path.
                mLastShowComment = liveMessage;
                return false;
            case 9:
                int errorCode = ((LiveSendErrorMessage) liveMessage).getErrorCode();
                // Codes from -199 to -100 force a config refresh. After it succeeds, -101, -102
                // and -103 also turn barrage off.
                if (errorCode > -200 && errorCode <= -100) {
                    final int errorCodeRef = errorCode;
                    ConfigInfoUtil.instance().setUpdateConfigCallback(new ConfigInfoUtil.UpdateConfigCallback() {
                        @Override
                        public void onSuccess() {
                            if (errorCodeRef == -101 || errorCodeRef == -102 || errorCodeRef == -103) {
                                PrefKeys.INSTANCE.setLiveBarrageSwitch("off");
                                showBarrageSwitch();
                            }
                        }
                    });
                    ConfigInfoUtil.instance().updateConfigInfo(true, getAnchor());
                }
                break;
            case 104:
                // Shown only in the special app.
                return AppUtils.getInstance().isSpecialApp();
            case 118:
            case 119:
                showBigGiftBox(liveMessage);
                break;
            case 61:
                LiveActivityPresenter liveActivityPresenter = mLiveActivityPresenter;
                LiveActivityMessage activityMessage = (LiveActivityMessage) liveMessage;
                liveActivityPresenter.showFullActivity(activityMessage.getWebUrl(), activityMessage.getShowTime());
                break;
            case 17:
                doAnchorSuspend();
                return false;
            case 18:
                doAnchorContinue();
                return false;
            case 12:
                showComment = false;
                mLiving = false;
                long delay = 0;
                // Viewers on the pull screen get a 5 second delay before the close; other screens
                // close at once.
                if (getActivity() instanceof LivePullActivity) {
                    delay = 5000;
                }
                postDelayed(() -> {
                    LogUtils.d("LiveBaseActivity", "live close message");
                    doLiveClose();
                }, delay);
                break;
            case 23:
                LiveUser levelUser = liveMessage.getUser();
                if (levelUser != null) {
                    doUserLevelUp(levelUser);
                    if (isMe(liveMessage)) { //当前用户等级更新
                        UserInfoProviderHelper.get().setLevel(levelUser.level);
                        // Deletes and reloads the gift config 20 seconds after the current user
                        // levels up. The same runnable instance is posted each time.
                        postDelayed(mForceUpdateGiftConfigRunnable, 20000);
                        if (mGiftBox instanceof LiveGiftBox) {
                            ((LiveGiftBox) mGiftBox).onUpdateLevel();
                        }
                    }
                }
                break;
            case 19:
                LiveDataMessageContent messageContent = (LiveDataMessageContent) liveMessage.getLiveMessageContent();
                if (messageContent != null) {
                    mOnlineUserCount = messageContent.userCount;
                    mLiveGiftCount = messageContent.giftCount;
                    mLiveDuration = messageContent.duration;
                    mLiveLikeCount = messageContent.likeCount;
                    mLiveGiftTotal = messageContent.giftTotal;
                    refreshLiveData();
                }
                break;
            case 27:
            case 28:
                // 27 grants admin and 28 revokes it, before the confirm dialog shows.
                mUser.setAdmin(liveMessage.getMessageType() == 27);
                onAdminStatusUpdate(mUser);
                showConfirmDialog(liveMessage, R.string.setting_confirm);
                break;
            case 41:
                LiveProTopMessage proTopMessage = (LiveProTopMessage) liveMessage;
                mTopThreeView.addProMessage(proTopMessage);
                break;
            case 71:
                LiveFreeGiftStartMessage freeGiftStartMessage = (LiveFreeGiftStartMessage) liveMessage;
                getFreeGift(freeGiftStartMessage.getGiftUrl(), freeGiftStartMessage.getDuration(), freeGiftStartMessage.getCount());
                break;
            case 72:
                LiveFreeGiftAvailableMessage availableMessage = (LiveFreeGiftAvailableMessage) liveMessage;
                String giftUrl = availableMessage.getGiftUrl();
                if (!TextUtils.isEmpty(giftUrl)) {
                    getFreeGift(giftUrl, availableMessage.getDuration(), availableMessage.getGiftCount());
                }
                break;
            case 73:
                mFreeGiftView.setEnabled(false);
                LiveFreeGiftGetMessage getMessage = (LiveFreeGiftGetMessage) liveMessage;
                // The free gift button stays disabled, and stays visible only if another round
                // follows. The bag category 6 is then opened.
                boolean hasNextRound = getMessage.hasNextRound();
                mFreeGiftView.setVisible(hasNextRound, hasNextRound);
                onUpdateFreeGiftCount(getMessage.getGiftId(), getMessage.getGiftCount());
                showGiftCategory(6);
                break;
            case 131:
                openBigGiftBox(liveMessage);
                break;
            case 48:
                break;
            case 150:
                LiveGuardCountMessage countMessage = (LiveGuardCountMessage) liveMessage;
                onUpdateGuardCount(countMessage.getGuardCount());
                break;
            default:
                break;
        }
        return showComment;
    }

    public void getFreeGift(String giftUrl, long duration, long count) {
        mFreeGiftView.setVisible(true, true);
        // Clickable right away only when no duration is given.
        mFreeGiftView.setEnabled(duration == 0);
        mFreeGiftView.setLiveButtonPresenter(mLiveButtonPresenter);
        mFreeGiftView.startNewTask(this, giftUrl, duration, count);
    }

    private void onUpdateFreeGiftCount(long freeGiftId, int giftCount) {
        if (mGiftBox != null) {
            int usedCount = ConfigInfoUtil.instance().getGiftCountById(freeGiftId);
            //要与使用免费礼物消息的数量一致,避免重复通知
            if (usedCount != giftCount) {
                ConfigInfoUtil.instance().setGiftCountById(freeGiftId, giftCount);
                //首次获取到免费礼物数量时，需要刷新所有礼物面板
                if (usedCount == 0) {
                    mGiftBox.initGiftView();
                } else {
                    boolean refreshAll = giftCount == 0;
                    //礼物用完了
                    if (refreshAll) {
                        GiftData giftData = ConfigInfoUtil.instance().getGiftDataById(freeGiftId);
                        refreshAll = giftData != null && giftData.isFreeGift();
                        //不是免费礼物时，查找其所在的背包分类
                        if (!refreshAll) {
                            List<GiftCategory> categories = ConfigInfoUtil.instance().getGiftCategories();
                            if (categories != null) {
                                for (GiftCategory category : categories) {
                                    //是背包分类
                                    if (category.id == 6 && category.giftIds.contains(freeGiftId)) {
                                        //正处于背包界面时刷新全部，否则等选中背包时再刷新
                                        if (((LiveGiftBox) mGiftBox).getCurrentCategoryId() == 6) {
                                            refreshAll = true;
                                        } else {
                                            ((LiveGiftBox) mGiftBox).setRefreshWhenSelectBag();
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    mGiftBox.notifyDataSetChanged(refreshAll);
                }
            }
        }
    }

    private void initBigGiftBox() {
        if (mBigGiftBoxView == null) {
            ViewStub viewStub = findViewById(R.id.view_stub_big_gift_box);
            if (viewStub != null) {
                // inflate() swaps the stub for its layout, so later lookups of the stub return
                // null. The box view is then found by its own id.
                viewStub.inflate();
            }
            mBigGiftBoxView = findViewById(R.id.big_gift_box);
        }
    }


    private void showBigGiftBox(LiveMessage liveMessage) {
        // The special app never shows the big gift box, so the stub is not inflated there.
        if (AppUtils.getInstance().isSpecialApp()) {
            return;
        }
        initBigGiftBox();
        mBigGiftBoxView.showBigGiftBox((LiveBigGiftBoxMessage) liveMessage);
    }

    private void openBigGiftBox(LiveMessage liveMessage) {
        if (AppUtils.getInstance().isSpecialApp()) {
            return;
        }
        initBigGiftBox();
        mBigGiftBoxView.openBigGiftBox((LiveBigGiftBoxGotMessage) liveMessage);
    }

    public void showGiftId(final String giftId, boolean show) {
        showGiftId(convertGiftId(giftId), show);
    }

    public long convertGiftId(String giftId) {
        // Empty or non-digit text, e.g. "12a", maps to 0.
        return !TextUtils.isEmpty(giftId) && TextUtils.isDigitsOnly(giftId) ? Long.parseLong(giftId) : 0L;
    }

    public void showGiftId(final long giftId, boolean show) {
        // -1 means no category is chosen.
        showGiftWall(-1, giftId, show);
    }

    public void showGiftCategory(final long categoryId) {
        // -1 means no gift is chosen.
        showGiftWall(categoryId, -1, false);
    }

    public void showGiftWall() {
        showGiftWall(-1, -1, false);
    }

    /**
     * 显示送礼弹窗
     */
    public void showGiftWall(long categoryId, final long giftId, boolean show) {
        // Does nothing but log until the gift box exists. Opening it also hides game content.
        if (mGiftBox != null) {
            mGiftSendPresenter.showChooseGift(categoryId, giftId, show);
            mGamePresenter.hideGameContent();
        } else {
            LogUtils.w("LiveBaseActivity", "showGiftWall: mGiftBox is null");
        }
    }

    private void sendFreeGift() {
        sendLiveMessageAndRefreshUI(LiveMessage.createFreeGiftMessage(mUser.getOriginId()));
    }
}

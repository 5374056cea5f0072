/*
 * Drives the mic-link flow for both the anchor and an audience member by reacting to mic messages
 * from the room. filterMessage claims types 52 and 53: 53 only updates the floating user-info
 * card, while 52 runs handleMicMessage, which branches on isAnchor() and on operation codes.
 * Operation 1 starts a request (wait timers on the anchor, a reply dialog for the viewer), 2 and 3
 * connect through doMicConnect, 4 is the busy reply and 5 closes. Video surfaces are placed by
 * setupRemoteVideo, and doMicCloseConfirm and closeMicConnect tear the link down, turning back on
 * the notifications that doMicConnect turned off.
 */
package qsbk.app.live.presenter.mic;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.core.model.User;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.DeviceUtils;
import qsbk.app.core.utils.InnerNotificationControl;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveMicMessage;
import qsbk.app.live.stat.LiveStat;
import qsbk.app.live.ui.mic.MicConnectDialog;
import qsbk.app.live.utils.Utils;

/**
 * 连麦通话
 */

public class MicPresenter extends MicBasePresenter {

    /**
     * Default bottom offset for the card, converted from 60dp to pixels once at construction.
     */
    private final int mMicMarginBottom = WindowUtils.dp2Px(60);

    private FrameLayout mMicUserInfo;
    private View mLocalVideoView;
    private SimpleDraweeView mMicUserIcon;
    private ImageView mMicUserClose;
    private TextView mMicUserName, mMicUserTips;

    /**
     * Posted 24s after an anchor receives a request, and it only shows a toast.
     */
    private final Runnable mTipsMicUserMayLeave = new Runnable() {
        @Override
        public void run() {
            ToastUtil.Short(R.string.live_mic_user_may_leave_tips);
        }
    };
    /**
     * Posted 30s after a request, and it ends the wait through doMicCloseConfirm without a confirm
     * dialog.
     */
    private final Runnable mCloseMicWaitWindow = new Runnable() {
        @Override
        public void run() {
            doMicCloseConfirm();
        }
    };
    private MicConnectDialog mMicConnectDialog;

    public MicPresenter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public boolean filterMessage(LiveMessage message) {
        // True tells the caller that types 52 and 53 were consumed here, and every other type
        // returns false.
        boolean result = true;
        switch (message.getMessageType()) {
            // Type 53 only refreshes or hides the card: it starts no connection and touches
            // neither the timers nor the stored user.
            case 53: {
                LiveMicMessage liveMicMessage = (LiveMicMessage) message;
                switch (liveMicMessage.getOperation()) {
                    case 2:
                    case 3:
                        showMicUserInfo(liveMicMessage.getMicUser(), liveMicMessage.getOperation());
                        break;
                    case 5:
                        hideMicUserInfo();
                        break;
                }
                break;
            }
            case 52: {
                LiveMicMessage liveMicMessage = (LiveMicMessage) message;
                handleMicMessage(liveMicMessage);
                break;
            }
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 处理连麦相关的消息
     *
     * @param message {@link LiveMicMessage}
     */
    private void handleMicMessage(LiveMicMessage message) {
        int operation = message.getOperation();
        if (isAnchor()) {
            switch (operation) {
                case 1: {
                    // Both timers are cancelled by removeMicTips, which runs on accept (2/3), busy
                    // (4), the user's close (5) or a confirmed close.
                    postDelayed(mTipsMicUserMayLeave, 24 * 1000);
                    postDelayed(mCloseMicWaitWindow, 30 * 1000);

                    // The requester is stored so that doMicCloseConfirm can address the close
                    // message to it if the 30s timer fires.
                    mMicUser = message.getMicUser();
                    showMicUserInfo(mMicUser, operation);
                    break;
                }

                case 2:
                case 3: {
                    // Type 3 is remembered so that setupRemoteVideo(int, SurfaceView) later puts
                    // the incoming surface into the card.
                    mMicConnectType = operation;
                    mMicUser = message.getMicUser();
                    removeMicTips();
                    showMicUserInfo(mMicUser, operation);
                    // This needs the anchor's activity to be a LivePushActivity, and the push
                    // stops before doMicConnect opens the link.
                    mLivePushActivity.stopPush(false);
                    doMicConnect(operation, message);
                    break;
                }
                case 4: {
                    removeMicTips();
                    hideMicUserInfo();
                    mMicUser = null;
                    ToastUtil.Long(R.string.live_mic_user_busy_tips);
                    break;
                }
                case 5:
                    // A close sent by this device skips cleanup here and only the duration stat
                    // runs, which returns early if no connect was timed.
                    if (!message.isMicMsgFromMe()) {
                        removeMicTips();
                        ToastUtil.Long(R.string.live_mic_user_close_tips);
                        closeMicConnect();
                    }
                    statConnectMicDuration(message);
                    break;
            }
        } else {
            // 消息是给我的
            boolean toMe = mActivity.mUser.getOriginId() == message.getSourceId() &&
                    mActivity.mUser.getOrigin() == message.getSource();
            if (!toMe) {
                return;
            }
            switch (operation) {
                case 1: {
                    // The channel is stored before the dialog so that the reply built in the click
                    // handler carries it.
                    mMicChannel = message.getChannel();
                    mMicConnectDialog = new MicConnectDialog(mActivity, new MicConnectDialog.MicConnectClickListener() {
                        @Override
                        public void micConnectClick(int clickType) {
                            // Below SDK 16 the user's choice is replaced with 4, which the anchor
                            // branch treats as busy: it hides the card, drops the stored user and
                            // shows the busy toast.
                            if (DeviceUtils.getSystemSDKInt() < 16) {
                                ToastUtil.Long(R.string.live_mic_system_low_tips);
                                clickType = 4;
                            }
                            // The reply carries clickType as its operation and the current user's
                            // own origin ids.
                            LiveMessage confirmMessage = LiveMessage.createMicMessage(mActivity.mUser.getOriginId(),
                                    clickType, mMicChannel,
                                    mActivity.mUser.getOrigin(), mActivity.mUser.getOriginId());
                            mActivity.sendLiveMessageAndRefreshUI(confirmMessage);
                        }
                    });
                    mMicConnectDialog.show();
                    break;
                }

                case 2:
                case 3: {
                    mMicChannel = message.getChannel();
                    mMicConnectType = operation;
                    mMicUser = message.getMicUser();
                    // The viewer's own live is closed before the card is shown and the link opens.
                    mActivity.passiveCloseLive();
                    showMicUserInfo(mMicUser, operation);
                    doMicConnect(operation, message);
                    break;
                }
                case 5:
                    // If the request dialog was still showing, dismissing it is the whole
                    // response: there is no close toast and no closeMicConnect, though the stat
                    // below still runs.
                    if (!message.isMicMsgFromMe() && !hideMicConnectDialog()) {
                        ToastUtil.Long(R.string.live_mic_user_close_tips);
                        closeMicConnect();
                    }
                    statConnectMicDuration(message);
                    break;
            }
        }
    }

    /**
     * Returns true only when it dismissed a showing dialog, which lets the close handler skip link
     * cleanup.
     */
    public boolean hideMicConnectDialog() {
        if (mMicConnectDialog != null && mMicConnectDialog.isShowing()) {
            mMicConnectDialog.dismiss();
            return true;
        }
        return false;
    }

    private void removeMicTips() {
        removeDelayed(mTipsMicUserMayLeave);
        removeDelayed(mCloseMicWaitWindow);
    }

    private void showMicUserInfo(final User user, int operation) {
        LogUtils.d("StreamMediaPresenter", "showMicUserInfo userId " + (user != null ? user.getOriginId() : 0L) + ", state " + operation);
        // The stub is found only until its first inflate, because inflating replaces it in the
        // hierarchy, so later calls reuse the views cached below.
        ViewStub viewStub = (ViewStub) findViewById(R.id.live_mic_user_info);
        if (viewStub != null) {
            if (mActivity.isGameLive()) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewStub.getLayoutParams();
                // Game lives raise the card by 201dp. The margin goes onto the stub's params
                // before inflate so the inflated card takes it, and this happens once because the
                // stub is gone afterwards.
                layoutParams.bottomMargin += WindowUtils.dp2Px(201);
            }
            mMicUserInfo = (FrameLayout) viewStub.inflate();
            mMicUserClose = (ImageView) findViewById(R.id.mic_user_close);
            mMicUserIcon = (SimpleDraweeView) findViewById(R.id.mic_user_icon);
            mMicUserTips = (TextView) findViewById(R.id.mic_user_tips);
            mMicUserName = (TextView) findViewById(R.id.mic_user_name);
        }

        if (mMicUserInfo != null) {
            mMicUserInfo.setVisibility(View.VISIBLE);
            // Operation 1 shows a raw webp waiting image, 2 shows the user's avatar with an audio
            // icon, and 3 hides both icon and text on a transparent background, leaving room for
            // video that setupLocalVideo adds to the card.
            if (operation == 1) {
                mMicUserIcon.setVisibility(View.VISIBLE);
                AppUtils.getInstance().getImageProvider()
                        .loadWebpImage(mMicUserIcon, "res://raw/" + R.raw.live_mic_icon);
                mMicUserTips.setVisibility(View.VISIBLE);
                mMicUserTips.setText(R.string.live_mic_waiting);
                mMicUserTips.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mMicUserInfo.setBackgroundResource(R.drawable.bg_mic_user_info);
            } else if (operation == 2) {
                mMicUserIcon.setVisibility(View.VISIBLE);
                mMicUserIcon.setImageURI(user.headUrl);
                mMicUserTips.setVisibility(View.VISIBLE);
                mMicUserTips.setText(R.string.live_mic_connecting);
                mMicUserTips.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_mic_ic_audio, 0, 0, 0);
                mMicUserInfo.setBackgroundResource(R.drawable.bg_mic_user_info);
            } else if (operation == 3) {
                mMicUserIcon.setVisibility(View.GONE);
                mMicUserTips.setVisibility(View.GONE);
                mMicUserInfo.setBackgroundColor(Color.TRANSPARENT);
            }

            // user is dereferenced here for every operation, so it must be non-null.
            mMicUserName.setText(user.name);
            mMicUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.onUserNameClicked(user);
                }
            });
            boolean login = AppUtils.getInstance().getUserInfoProvider().isLogin();
            // The close button shows only to a logged-in anchor or to a logged-in viewer who is
            // the linked user.
            mMicUserClose.setVisibility(login && (isAnchor() || user.isMe()) ? View.VISIBLE : View.GONE);
            mMicUserClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doMicClose();
                }
            });
        }
    }

    public boolean isShowingMicUserInfo() {
        return mMicUserInfo != null && mMicUserInfo.getVisibility() == View.VISIBLE;
    }

    public void hideMicUserInfo() {
        if (mMicUserInfo != null) {
            mMicUserInfo.setVisibility(View.GONE);
        }
    }

    private void doMicConnect(int operation, LiveMicMessage message) {
        // Turned back on only in closeMicConnect.
        InnerNotificationControl.setCanShowNotification(false);
        mActivity.showConnecting();
        initMicConnect();
        User currentUser = UserInfoProviderHelper.getUser();
        // Falls back to "0" when there is no user or no nickId, and the third argument is always
        // "0".
        String userId = currentUser != null && !TextUtils.isEmpty(currentUser.nickId) ? currentUser.nickId : "0";
        getStreamMediaMicPresenter()
                .openMicConnect(operation, mMicChannel, "0", userId);
        LiveStat.Mic.statMobileLinkStartClick(mActivity.isAnchor(message));
        // Starts the timer that statConnectMicDuration reads when a close message arrives.
        startConnectMicStat();
    }

    /**
     * 显示远端视频画面，uid 无效时延时 2s 显示
     *
     * @param surfaceView 视频画面
     */
    protected void setupRemoteVideo(final SurfaceView surfaceView, final int uid) {
        // Only one remote surface is kept, and the container stays transparent until the delayed
        // runnable runs. For example, uid 0 waits 2000ms, while uid 7 is revealed on the next
        // post.
        mSurfaceViewContainer1.removeAllViews();
        mSurfaceViewContainer1.addView(surfaceView);
        mSurfaceViewContainer1.setAlpha(0);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mSurfaceViewContainer1.setAlpha(1);
            }
        }, uid <= 0 ? 2000 : 0);
    }

    /**
     * 在连麦用户信息区域中显示视频画面
     */
    public void setupLocalVideo(final View videoView) {
        mLocalVideoView = videoView;
        if (mMicUserInfo != null) {
            // Index 0 puts the video beneath the card's other children.
            mMicUserInfo.addView(videoView, 0);
        } else {
            LogUtils.e("StreamMediaPresenter", "setupLocalVideo failed, mic view container is null");
        }
        // 隐藏2s
        videoView.setVisibility(View.INVISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.setVisibility(View.VISIBLE);
            }
        }, 2000);

        // Rounds the card's corners with a 5dp radius.
        Utils.setCornerAfterLollipop(mMicUserInfo, WindowUtils.dp2Px(5));
    }

    public void doMicClose() {
        // Cancel only dismisses the dialog, while confirm runs doMicCloseConfirm.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                doMicCloseConfirm();
            }
        };
        builder.message(mActivity.getString(R.string.live_mic_close))
                .positiveAction(mActivity.getString(R.string.setting_confirm))
                .negativeAction(mActivity.getString(R.string.setting_cancel));
        AppUtils.showDialogFragment(mActivity, builder);
    }

    public void doMicCloseConfirm() {
        // Without a stored mic user there is no one to address, so nothing is sent or cleaned up.
        if (mMicUser != null) {
            removeMicTips();
            // The close, operation 5, is addressed to the linked user's origin ids.
            LiveMessage closeMessage = LiveMessage.createMicMessage(mActivity.mUser.getOriginId(),
                    5, mMicChannel,
                    mMicUser.getOrigin(), mMicUser.getOriginId());
            mActivity.sendLiveMessageAndRefreshUI(closeMessage);
            // With an empty channel, link teardown is skipped and only the stored user and the
            // card are cleared.
            if (!TextUtils.isEmpty(mMicChannel)) {
                closeMicConnect();
            }
            mMicUser = null;
            hideMicUserInfo();
        }
    }

    @Override
    public void closeMicConnect() {
        // Base cleanup runs first, then the card. The local view is detached so that a later
        // setupLocalVideo doesn't add a second one to the card.
        super.closeMicConnect();
        InnerNotificationControl.setCanShowNotification(true);
        hideMicUserInfo();
        if (mMicUserInfo != null && mLocalVideoView != null) {
            mMicUserInfo.removeView(mLocalVideoView);
            mLocalVideoView = null;
        }
    }

    public int getMicMarginBottom() {
        return mMicMarginBottom;
    }

    public void dynamicUpdateMicLocation(int newMargin) {
        // Moves the card only while a link is active, and otherwise the margin stays as it is.
        if (mMicUserInfo != null && isMicConnecting()) {
            FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) mMicUserInfo.getLayoutParams();
            l.bottomMargin = newMargin;
            mMicUserInfo.setLayoutParams(l);
        }
    }

    public void setupRemoteVideo(int uid, SurfaceView surfaceView) {
        // On the anchor side only a type-3 link shows the surface, inside the card, and type 2
        // ignores it. Viewers place it in container 1.
        if (isAnchor()) {
            if (mMicConnectType == 3) {
                setupLocalVideo(surfaceView);
            }
        } else {
            setupRemoteVideo(surfaceView, uid);
        }
    }

    private long startConnectMicStatMills = 0;

    private void startConnectMicStat() {
        startConnectMicStatMills = SystemClock.elapsedRealtime();
    }

    private void statConnectMicDuration(LiveMicMessage message) {
        // Zero means no link is being timed, for example a close arriving before doMicConnect or a
        // second close for the same link.
        if (startConnectMicStatMills <= 0) {
            return;
        }
        // The duration is in whole seconds, so a 900ms link gives 0 and returns without reporting,
        // leaving the start time set.
        long duration = (SystemClock.elapsedRealtime() - startConnectMicStatMills) / 1000;
        if (duration <= 0) {
            return;
        }
        LiveStat.Mic.statMobileLinkEndClick(mActivity.isAnchor(message), duration);
        // Reset so that later close messages don't report the same link again.
        startConnectMicStatMills = 0;
    }

}

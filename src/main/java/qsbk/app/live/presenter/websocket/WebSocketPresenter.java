/*
 * Keeps a live room's websocket connection alive and routes its control messages. It asks a
 * subclass-supplied URL for the room's server address, stores the returned room and image
 * templates, and lets the subclass open the connection. After disconnects, errors, failed lookups
 * or a server-reboot message it schedules one delayed reconnect runnable with a growing delay. The
 * shared retry state is a delay in seconds, a retry counter and a volatile flag that blocks a
 * second ordinary retry while one is queued. initWebSocket must run before sending, because
 * sendMessage and onSendError use the handler directly.
 */
package qsbk.app.live.presenter.websocket;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

import qsbk.app.core.model.User;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.NetworkUtils;
import qsbk.app.core.utils.PackageUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.websocket.WebSocketHandler;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveMessageBase;
import qsbk.app.live.model.LiveReconnectMessageContent;
import qsbk.app.live.model.LiveRoom;
import qsbk.app.live.model.LiveSendErrorMessage;
import qsbk.app.live.model.LiveSystemMessage;
import qsbk.app.live.presenter.BasePresenter;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.live.websocket.LiveWebSocketHandler;

public abstract class WebSocketPresenter extends BasePresenter implements WebSocketHandler.OnMessageListener {
    protected static final String TAG = "WebSocketHandler";

    /**
     * Upper bound, in seconds, for the ordinary retry delay; it is static, so every presenter
     * shares it.
     */
    protected static int LIVE_RETRY_INTERVAL = 5;

    protected LiveWebSocketHandler mWebSocketHandler;
    protected LiveRoom mLiveRoom;
    /**
     * Delay in seconds for the next queued reconnect, multiplied by 1000 when posted; it starts at
     * 0, so the very first ordinary retry is posted at once.
     */
    private long mTryReconnectWebSocketDelay;
    /**
     * Counts ordinary retries since the last successful lookup or connect; it also keeps lookup
     * errors silent while below 3.
     */
    private int mTryReconnectWebSocketRetryCount;
    /**
     * Set while an ordinary retry is queued and not yet finished; every path that ends that
     * attempt clears it so the next tryReconnectWebSocket can queue again.
     */
    private volatile boolean mTryReconnectWebSocketExecuted = false;
    /**
     * Templates merged from each successful lookup, handed to the handler on attach and cleared in
     * detachActivity.
     */
    protected Map<String, String> mImageTemplateMap = new HashMap<>();

    protected abstract String getWebSocketServerIpUrl();
    protected abstract LiveWebSocketHandler createWebSocketHandler();
    protected abstract void connectWebSocket();
    protected abstract void showLiveMessage(LiveMessage message);
    protected abstract void showToPayDialog();
    public WebSocketPresenter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * The new handler is not yet connecting or connected, so tryReconnectWebSocket passes its
     * checks and posts the runnable, which then starts the lookup or the connect.
     */
    public void initWebSocket(LiveRoom liveRoom) {
        mLiveRoom = liveRoom;
        mWebSocketHandler = createWebSocketHandler();
        attach();
        tryReconnectWebSocket(false);
    }

    protected void attach() {
        if (mWebSocketHandler != null) {
            mWebSocketHandler.attach(mImageTemplateMap);
            mWebSocketHandler.setOnMessageListener(this);
        }
    }

    /**
     * Repeats the wiring of attach when an activity is attached again; the null check covers a
     * call before initWebSocket has created the handler.
     */
    @Override
    protected void attachActivity(FragmentActivity activity) {
        super.attachActivity(activity);
        if (mWebSocketHandler != null) {
            mWebSocketHandler.attach(mImageTemplateMap);
            mWebSocketHandler.setOnMessageListener(this);
        }
    }

    public void getWebSocketServerIp() {
        getWebSocketServerIp(true);
    }

    /**
     * Passing false only refreshes the room data and balance without opening a connection.
     */
    public void getWebSocketServerIp(boolean connectWebSocket) {
        if (isFinishing()) {
            debug("getWebSocketServerIp: activity is finishing, return");
            return;
        } else {
            if (!checkGetWebSocketServerIpParams()) {
                debug("getWebSocketServerIp: illegal params, mLiveRoom=%s, return", mLiveRoom);
                return;
            }

            debug("getWebSocketServerIp: connectWebSocket = %b", connectWebSocket);

            // The first three retries (counter 0 to 2) stay silent; from the fourth on the request
            // is not silent.
            executeWebSocketServerRequest(NetworkRequestBuilder
                    .url(getWebSocketServerIpUrl())
                    .get()
                    .tag("get_websocket_server_ip")
                    .isSilent(mTryReconnectWebSocketRetryCount < 3)
                    .params(this::getWebSocketRequestParams)
                    .onSuccess((qsbk.app.core.net.NetworkRequestBuilder.OnSuccessCallback<qsbk.app.core.net.response.BaseResponse>) response -> {
                        // The pending runnable is cancelled and the flag cleared before the
                        // response is handled, so a later disconnect can schedule a fresh retry.
                        removeReconnectRunnable();
                        mTryReconnectWebSocketExecuted = false;
                        onWebSocketServerIpLoaded(response, connectWebSocket);
                    })
                    .onFailed(this::onWebSocketServerIpFailed));
        }
    }

    /**
     * getRoomId returns 0 when there is no room, so this single check also guarantees mLiveRoom is
     * non-null for getWebSocketRequestParams.
     */
    protected boolean checkGetWebSocketServerIpParams() {
        return getRoomId() > 0;
    }

    /**
     * Hook for subclasses that need to change how the built request is sent.
     */
    protected void executeWebSocketServerRequest(NetworkRequestBuilder builder) {
        builder.request();
    }

    protected Map<String, String> getWebSocketRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", Long.toString(mLiveRoom.roomId));
        params.put("source", UserInfoProviderHelper.getUserOriginStr());
        params.put("source_id", UserInfoProviderHelper.getUserIdStr());
        return params;
    }

    protected void onWebSocketServerIpLoaded(BaseResponse response, boolean connectWebSocket) {
        // Read before mLiveRoom is replaced: for example, with room 42 and a response whose roomId
        // is 0, the new room still gets 42.
        long lastRoomId = getRoomId();

        debug("onWebSocketServerIpLoaded: lastRoomId=%d", lastRoomId);

        LiveRoom liveRoom = BaseResponseExKt.getResponse(response, new TypeToken<LiveRoom>() {
        });
        // A response without a server address leaves the room, templates and retry counter
        // unchanged and opens no connection; only the balance check at the end still runs.
        if (liveRoom != null && !TextUtils.isEmpty(liveRoom.serverIp)) {
            if (liveRoom.roomId == 0) {
                liveRoom.roomId = lastRoomId;
            }

            mLiveRoom = liveRoom;

            if (mLiveRoom.templateMap != null) {
                mImageTemplateMap.putAll(mLiveRoom.templateMap);
            }

            if (mLiveRoom.balance > 0) {
                UserInfoProviderHelper.get().setBalance(mLiveRoom.balance, mLiveRoom.packageCoin);
            }

            mTryReconnectWebSocketRetryCount = 0;
            debug("onWebSocketServerIpLoaded: serverIp=%s", mLiveRoom.serverIp);

            if (!connectWebSocket) {
                return;
            }
            // A missing status counts as open; only a status that reports closed skips the
            // connect.
            if (mLiveRoom.roomStatus == null || !mLiveRoom.roomStatus.isClose()) {
                connectWebSocket();
            }
        }

        // Runs whether or not the room parsed, reading balance and package_coin straight from the
        // response.
        if (response.contains("balance")) {
            long balance = response.getSimpleDataLong("balance");
            long coin = response.getSimpleDataLong("package_coin");
            AppUtils.getInstance().getUserInfoProvider().setBalance(balance, coin);
        }
    }

    /**
     * Negative codes that carry a message are toasted; the flag is cleared because the queued
     * attempt ends here.
     */
    protected void onWebSocketServerIpFailed(int errorCode, String errorMsg) {
        if (errorCode < 0 && !TextUtils.isEmpty(errorMsg)) {
            ToastUtil.Short(errorMsg);
        }

        mTryReconnectWebSocketExecuted = false;

        // 这些错误码不再重连，直接关闭页面
        if (errorCode == -50
                || (errorCode <= -509 && errorCode >= -538)
                || errorCode == -542) {
            finish();
        } else if (errorCode == -20) {//请登录
            // Login uses request code 1001; no retry is queued, so reconnection waits for another
            // trigger.
            UserInfoProviderHelper.get().toLogin(getActivity(), 1001);
        } else {
            tryReconnectWebSocket(false);
        }
    }

    @Override
    public void onConnect() {
        // A successful connect resets the backoff, so the next failure retries after one second.
        removeReconnectRunnable();
        mTryReconnectWebSocketRetryCount = 0;
        mTryReconnectWebSocketDelay = 1l;
        mTryReconnectWebSocketExecuted = false;
    }

    @Override
    public void onReceiveMessage(Object object) {
        LiveMessage message = (LiveMessage) object;
        // Only messages with a sequence id of 0 or less reach the routing below.
        if (message.getSeqId() > 0) {
            return;
        }
        receiveMessageAndRefreshUI(message);
    }

    @Override
    public void onDisconnect(int code, String s) {
        mTryReconnectWebSocketExecuted = false;
        // A close with code 403 schedules no retry; any other code does.
        if (code != 403) {
            tryReconnectWebSocket(false);
        }
    }

    @Override
    public void onError(Throwable e) {
        mTryReconnectWebSocketExecuted = false;
        tryReconnectWebSocket(false);
    }

    /**
     * 接收消息
     */
    public void receiveMessageAndRefreshUI(LiveMessage message) {
        if (message != null) {
            // Types 13 and 55 share one handler; any other type gets no action here.
            switch (message.getMessageType()) {
                case 11://服务重启
                    onServerReboot(message);
                    break;

                case 9://发送失败
                    onSendError((LiveSendErrorMessage) message);
                    break;

                case 13:
                case 55://系统消息
                    onSystemMessage((LiveSystemMessage) message);
                    break;
            }
        }
    }

    /**
     * 服务重启
     */
    private void onServerReboot(LiveMessage message) {
        // Ignored unless it carries a positive room id and an address. The delay comes from the
        // message, with a negative value becoming 1 and values above 30 capped: 45 becomes 30
        // seconds, -1 becomes 1 second. The reboot path then posts without the disconnect or flag
        // checks.
        LiveReconnectMessageContent content = (LiveReconnectMessageContent) message.getLiveMessageContent();
        if (content != null && content.roomId > 0 && !TextUtils.isEmpty(content.ip)) {
            if (mLiveRoom == null) {
                mLiveRoom = new LiveRoom();
            }

            mLiveRoom.roomId = content.roomId;
            mLiveRoom.serverIp = content.ip;
            mTryReconnectWebSocketDelay = content.reConnectTime >= 0 ? content.reConnectTime : 1;
            if (mTryReconnectWebSocketDelay > 30)
                mTryReconnectWebSocketDelay = 30;
            tryReconnectWebSocket(true);
        }
    }

    /**
     * 发送出现错误
     */
    protected void onSendError(LiveSendErrorMessage message) {
        // Only the first queued message with the same client id is removed, and the loop stops
        // right after removing it.
        LinkedBlockingDeque<Object> sentQueue = mWebSocketHandler.getSentQueue();
        if (sentQueue != null && sentQueue.size() > 0) {
            for (Object msg : sentQueue) {
                LiveMessageBase temp = (LiveMessageBase) msg;
                if (message.getClientMessageId() == temp.getClientMessageId()) {
                    sentQueue.remove(temp);
                    break;
                }
            }
        }
        int errorCode = message.getErrorCode();
        // Codes -2 and -37 both open the payment dialog.
        if (errorCode == -2) {
            showToPayDialog();
        } else {
            User anchor = null;
            // The anchor is only read from a LiveBaseActivity; for any other activity null is
            // passed on.
            if (mParentActivity instanceof LiveBaseActivity) {
                anchor = ((LiveBaseActivity) mParentActivity).getAnchor();
            }
            // Codes -199 through -100 force a config refresh with the anchor; they still reach the
            // toast branch below.
            if (errorCode > -200 && errorCode <= -100) {
                if(!PackageUtils.isPackageBoBo(getActivity())){
                    ConfigInfoUtil.instance().updateConfigInfo(true, anchor);
                }
                ConfigInfoUtil.instance().updateConfigInfo(true, anchor);

            }
            // -34：需要绑定手机
            if (errorCode == -34) {
                // The positive button opens mobile binding in the current activity.
                SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {

                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);
                        AppUtils.getInstance().getUserInfoProvider().toMobileBind(WebSocketPresenter.this.getActivity());
                    }

                };

                builder.message(message.getContent()).positiveAction(getString(R.string.bind_now)).negativeAction(getString(R.string.bind_later));
                AppUtils.showDialogFragment(getActivity(), builder);
            } else if (errorCode == -37) {
                showToPayDialog();
            } else if (errorCode == -330) {
                // Same dialog shape as -34, but binding is opened with the extra argument 2.
                SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);
                        AppUtils.getInstance().getUserInfoProvider().toMobileBind(WebSocketPresenter.this.getActivity(), 2);
                    }
                };
                builder.message(message.getContent()).positiveAction(getString(R.string.setting_confirm)).negativeAction(getString(R.string.setting_cancel));
                AppUtils.showDialogFragment(getActivity(), builder);
            } else if (errorCode < -250 || errorCode > -221) {
                String msg = message.getContent();

                ToastUtil.Long(TextUtils.isEmpty(msg) ? getString(R.string.live_send_error) : msg);
            }
        }
    }

    /**
     * 系统消息
     */
    private void onSystemMessage(LiveSystemMessage message) {
        // Popup-type system messages get a dialog with a single acknowledge button; others go to
        // the subclass's message display.
        if (message.isPopupWindowType()) {
            showConfirmDialog(message, R.string.i_got_it);
        } else {
            showLiveMessage(message);
        }
    }

    /**
     * Only a positive action is set, so the dialog offers one button.
     */
    private void showConfirmDialog(LiveMessage message, int stringRes) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog);
        builder.message(message.getContent()).positiveAction(getString(stringRes));
        AppUtils.showDialogFragment(getActivity(), builder);
    }

    /**
     * 发送消息并在屏幕上显示
     */
    public void sendLiveMessageAndRefreshUI(LiveMessage message) {
        // The message is sent first and then passed through the same routing as received messages,
        // without the sequence-id filter in onReceiveMessage.
        sendMessage(message);
        receiveMessageAndRefreshUI(message);
    }

    /**
     * Null messages are ignored; a non-null message needs the handler from initWebSocket.
     */
    public void sendMessage(LiveMessageBase message) {
        if (message != null) {
            mWebSocketHandler.sendMessage(message);
        }
    }

    /**
     * Subclasses can add conditions; by default connecting is allowed until the activity finishes.
     */
    protected boolean isEnableConnectWebSocket() {
        return !isFinishing();
    }

    /**
     * The server-reboot path posts with the stored delay and resets it to 1. The ordinary path
     * only runs when nothing is connecting or connected and no retry is queued. Starting after a
     * connect, delays go 1, 3, 5, 5 seconds; on the fifth call the counter has passed 3, so delay
     * and counter restart and the cycle begins again at 1 second.
     */
    public void tryReconnectWebSocket(boolean isReconnect) {
        if (!isFinishing()) {
            debug("tryReconnectWebSocket: serverReboot=%b, delay=%d", isReconnect, mTryReconnectWebSocketDelay);

            if (isReconnect) {
                postReconnectRunnable(mTryReconnectWebSocketDelay * 1000);
                mTryReconnectWebSocketDelay = 1;
            } else if (isDisconnect() && !mTryReconnectWebSocketExecuted) {
                mTryReconnectWebSocketExecuted = true;
                if (mTryReconnectWebSocketRetryCount > 3) {
                    mTryReconnectWebSocketDelay = 1;
                    mTryReconnectWebSocketRetryCount = 0;
                }
                mTryReconnectWebSocketRetryCount++;

                onBeforeConnectWebSocket();
                postReconnectRunnable(mTryReconnectWebSocketDelay * 1000);

                // Doubles plus one while under the cap, then clamps: 1 becomes 3, 3 becomes 7 and
                // is clamped to 5.
                if (mTryReconnectWebSocketDelay < LIVE_RETRY_INTERVAL) {
                    mTryReconnectWebSocketDelay = mTryReconnectWebSocketDelay * 2 + 1;
                }
                if (mTryReconnectWebSocketDelay > LIVE_RETRY_INTERVAL) {
                    mTryReconnectWebSocketDelay = LIVE_RETRY_INTERVAL;
                }
            } else {
                debug("tryReconnectWebSocket: ignore, connecting=%b, Connected=%b", isConnecting(), isConnected());
            }
        } else {
            // A finishing activity cancels any queued retry and clears the flag instead of
            // scheduling.
            removeReconnectRunnable();
            mTryReconnectWebSocketExecuted = false;
            debug("tryReconnectWebSocket: activity is finishing, reset reconnect config");
        }
    }

    /**
     * 连接前的回调，子类按需实现
     */
    protected void onBeforeConnectWebSocket() {

    }

    private final Runnable mTryReconnectWebSocketRunnable = new Runnable() {
        @Override
        public void run() {
            debug("mTryReconnectWebSocketRunnable.run: try to connect websocket");
            // Cleared first so that the retry path below can queue again.
            mTryReconnectWebSocketExecuted = false;
            if (NetworkUtils.getInstance().isNetworkAvailable()) {
                // Without an address it runs a full lookup, which connects on success; with one it
                // connects directly unless already connected.
                if (mLiveRoom == null || TextUtils.isEmpty(mLiveRoom.serverIp)) {
                    getWebSocketServerIp();
                } else {
                    if (!mWebSocketHandler.isConnected()) {
                        if (isEnableConnectWebSocket()) {
                            connectWebSocket();
                        }
                    }
                }
            } else if (isEnableConnectWebSocket()) {
                tryReconnectWebSocket(false);
            }
        }
    };

    /**
     * Removing before posting keeps at most one reconnect runnable pending.
     */
    protected void postReconnectRunnable(long delayTimeInMillis) {
        removeReconnectRunnable();
        postDelayed(mTryReconnectWebSocketRunnable, delayTimeInMillis);
    }

    protected void removeReconnectRunnable() {
        removeDelayed(mTryReconnectWebSocketRunnable);
    }

    /**
     * The retry state is reset with the delay at 0, so the next ordinary retry is posted at once.
     */
    public void disconnect() {
        if (mWebSocketHandler != null) {
            mWebSocketHandler.disconnect();
        }

        mTryReconnectWebSocketExecuted = false;
        mTryReconnectWebSocketRetryCount = 0;
        mTryReconnectWebSocketDelay = 0;
    }

    public void detach() {
        if (mWebSocketHandler != null) {
            mWebSocketHandler.detach();
        }
    }

    @Override
    protected void detachActivity() {
        super.detachActivity();

        if (mWebSocketHandler != null) {
            mWebSocketHandler.disconnect();
            mWebSocketHandler.detach();
        }

        if (mImageTemplateMap != null) {
            mImageTemplateMap.clear();
        }
    }

    public User getLoginUser() {
        return UserInfoProviderHelper.getUser();
    }

    public LiveRoom getLiveRoom() {
        return mLiveRoom;
    }

    /**
     * 0 stands for no room and fails checkGetWebSocketServerIpParams.
     */
    public long getRoomId() {
        if (mLiveRoom != null) {
            return mLiveRoom.roomId;
        } else {
            warn("getRoomId: mLiveRoom is null, return 0L");
            return 0;
        }
    }

    public WebSocketHandler getAttachedWebSocketHandler() {
        return mWebSocketHandler;
    }

    public String getTag() {
        return mWebSocketHandler != null ? mWebSocketHandler.getTag() : "";
    }

    /**
     * Also true when no handler exists yet.
     */
    public boolean isDisconnect() {
        return !isConnecting() && !isConnected();
    }

    public boolean isConnected() {
        return mWebSocketHandler != null && mWebSocketHandler.isConnected();
    }

    public boolean isConnecting() {
        return mWebSocketHandler != null && mWebSocketHandler.isConnecting();
    }

    public boolean isAttach() {
        return mWebSocketHandler != null && mWebSocketHandler.isAttach();
    }

    public long getTryReconnectWebSocketDelay() {
        return mTryReconnectWebSocketDelay;
    }

    public Map<String, String> getImageTemplateMap() {
        return mImageTemplateMap;
    }

    /**
     * The prefix holds the handler tag, which is empty before initWebSocket.
     */
    protected void debug(String msg, Object... args) {
        LogUtils.d(TAG, getTag() + "#presenter#" + msg, args);
    }

    protected void warn(String msg, Object... args) {
        LogUtils.w(TAG, getTag() + "#presenter#" + msg, args);
    }
}

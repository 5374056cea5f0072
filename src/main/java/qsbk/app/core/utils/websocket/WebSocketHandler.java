/*
 * Keeps one OkHttp WebSocket connection, encodes outgoing objects as MessagePack and passes parsed
 * incoming frames to a listener on the main thread. Sending and heartbeats share one runnable on a
 * main-looper Handler: while connected it drains the pending queue or sends a heartbeat, and every
 * sendMessage call reschedules it. The connection status is written from OkHttp callback threads
 * and read everywhere else. Messages that arrive while no listener is set are kept and replayed
 * once one is set. Callers use connect(url) and setOnMessageListener or attach, then disconnect to
 * close the socket and detach to reset state.
 */
package qsbk.app.core.utils.websocket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.msgpack.jackson.dataformat.MessagePackFactory;

import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.LogUtils;

/**
 * WebSocket 基类
 */
public abstract class WebSocketHandler {
    public static final String TAG = "WebSocketHandler";
    /**
     * The three status checks also require a non-null socket, so once disconnect nulls mWebSocket
     * all of them return false, whatever mStatus holds.
     */
    private static final int STATUS_INIT = 0;
    private static final int STATUS_DISCONNECT = 1;
    private static final int STATUS_CONNECTING = 2;
    private static final int STATUS_CONNECTED = 3;
    // 10 seconds
    private static final long HEART_BEAT_INTERVAL = 10000;

    private OnMessageListener mListener;
    /**
     * Filled only by sendMessage while not connected, and only for messages isIgnorableMessage
     * rejects; drained by mSendMessageRunnable.
     */
    protected final LinkedBlockingDeque<Object> mSendQueue = new LinkedBlockingDeque<>();
    /**
     * Each message handed to the socket is appended here; only detach clears it.
     */
    protected final LinkedBlockingDeque<Object> mSentQueue = new LinkedBlockingDeque<>();
    /**
     * Added to and replayed from tasks posted to the main handler, and cleared by detach.
     */
    protected final List<Object> mIgnoredMessages = new ArrayList<>();
    protected final ObjectMapper mObjectMapper;
    private WebSocket mWebSocket;
    private OkHttpClient mOkHttpClient;
    private String mUrl;
    /**
     * Volatile because the OkHttp listener callbacks write it on their own threads.
     */
    private volatile int mStatus = STATUS_INIT;
    protected Handler mHandler;

    /**
     * Each sendMessage call in the drain loop re-posts this runnable, so the last call sets the
     * next run: with the queue now empty that is 10 s, and a heartbeat follows. The heartbeat's
     * own sendMessage posts another 10 s. When not connected nothing is posted, and the cycle
     * stops until onOpen or another send.
     */
    private final Runnable mSendMessageRunnable = () -> {
        if (isConnected()) {
            if (mSendQueue.size() > 0) {
                while (!mSendQueue.isEmpty()) {
                    sendMessage(mSendQueue.poll());
                }
            } else {
                sendMessage(createHeartBeatMessage());
            }
        } else {
            debug("postSendMessageRunnable: WebSocket is not connected, ignore");
        }
    };

    public WebSocketHandler() {
        // The same MessagePack mapper packs outgoing messages and decodes incoming bytes for
        // logging; unknown properties do not fail deserialization.
        mObjectMapper = new ObjectMapper(new MessagePackFactory());
        mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // The main looper runs every listener callback, the replay and the send runnable, so they
        // run one at a time on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * When already connected, restarts the send cycle at once so queued messages go out
     * immediately.
     */
    public void attach() {
        debug("attach");
        if (isConnected()) {
            postSendMessageRunnable(0);
        }
    }

    private void postSendMessageRunnable(long delay) {
        // Removing first keeps at most one pending copy of the runnable, so repeated sends only
        // move its time.
        removeSendMessageRunnable();
        postDelayed(mSendMessageRunnable, delay);
    }

    private void removeSendMessageRunnable() {
        removeCallbacks(mSendMessageRunnable);
    }

    public boolean isConnected() {
        return mWebSocket != null && mStatus == STATUS_CONNECTED;
    }

    public boolean isConnecting() {
        return mWebSocket != null && mStatus == STATUS_CONNECTING;
    }

    public boolean isDisconnected() {
        return mWebSocket != null && mStatus == STATUS_DISCONNECT;
    }

    public LinkedBlockingDeque<Object> getSentQueue() {
        return mSentQueue;
    }

    public void setOnMessageListener(OnMessageListener listener) {
        mListener = listener;
        if (mListener != null && !mIgnoredMessages.isEmpty()) {
            // The replay is posted at the front of the main queue, so it runs before any receive
            // tasks already queued on the main thread.
            mHandler.postAtFrontOfQueue(() -> {
                // Checked again because the task runs later. The listener is re-read for each
                // message because a callback may clear it.
                if (!mIgnoredMessages.isEmpty()) {
                    for (int i = 0; i < mIgnoredMessages.size(); i++) {
                        if (mListener != null) {
                            mListener.onReceiveMessage(mIgnoredMessages.get(i));
                        }
                    }
                    // Cleared only after the replay loop, so each stored message is delivered
                    // once.
                    mIgnoredMessages.clear();
                }
            });
        }
    }

    public void connect(String url) {
        mUrl = url;
        connect();
    }

    private synchronized void connect() {
        // Returning while connecting stops a second socket from being opened before the first
        // one's onOpen or onFailure.
        if (TextUtils.isEmpty(mUrl) || isConnected() || isConnecting()) {
            debug("connect: mUrl(%s) is empty or connected(%b) or connecting(%b), return",
                    mUrl, isConnected(), isConnecting());
            return;
        }
        debug("connect: connect to room with mUrl -> %s", mUrl);
        // Set before the socket is created, so a call that waits on this synchronized method sees
        // the connecting state and returns.
        mStatus = STATUS_CONNECTING;
        // Built once and reused. disconnect shuts it down and nulls it, so the next connect builds
        // a fresh client.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .proxy(Proxy.NO_PROXY)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
        }
        Request request = new Request.Builder().url(mUrl).build();
        mWebSocket = mOkHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(final WebSocket webSocket, final Response response) {
                mStatus = STATUS_CONNECTED;
                debug("connect#WebSocketListener.onOpen: connected to room");
                post(() -> {
                    if (mListener != null) {
                        mListener.onConnect();
                    }
                });
                // Pending messages are drained at once. With nothing pending, the first heartbeat
                // comes 10 s after opening.
                postSendMessageRunnable(mSendQueue.isEmpty() ? HEART_BEAT_INTERVAL : 0);
            }

            @Override
            public void onMessage(final WebSocket webSocket, final String data) {
                handleReceiveMessage(data);
            }

            @Override
            public void onMessage(final WebSocket webSocket, final ByteString bytes) {
                handleReceiveMessage(bytes.toByteArray());
            }

            @Override
            public void onClosed(final WebSocket webSocket, final int code, final String reason) {
                mStatus = STATUS_DISCONNECT;
                debug("connect#WebSocketListener.onClosed: code=%d, reason=%s", code, reason);
                post(() -> {
                    if (mListener != null) {
                        mListener.onDisconnect(code, reason);
                    }
                });
                // 1000 is the WebSocket normal-closure code (also the one disconnect sends), so
                // only other codes are reported.
                if (code != 1000) {
                    QbStatService.onEvent("websocket_error", code, reason);
                }
            }

            @Override
            public void onFailure(final WebSocket webSocket, final Throwable e, final Response response) {
                // Only the status and listener are updated; no reconnect is attempted here.
                mStatus = STATUS_DISCONNECT;
                errorInfo(e, "connect#WebSocketListener.onFailure: response=%s", response);
                post(() -> {
                    if (mListener != null) {
                        mListener.onError(e);
                    }
                });
                QbStatService.onEvent("websocket_error", e, response);
            }
        });
    }

    /**
     * Runs on OkHttp's reader thread, so parsing happens off the main thread and only delivery is
     * posted. Any exception is logged and the frame is dropped.
     */
    private void handleReceiveMessage(Object data) {
        if (data == null) {
            return;
        }
        Object message = null;
        try {
            if (data instanceof String) {
                printMessage("receive#string#raw", data);
                // The base parseMessage(String) returns null, so text frames are dropped unless a
                // subclass overrides it.
                message = parseMessage((String) data);
            } else if (data instanceof byte[]) {
                // The raw bytes are decoded just for logging. Any top-level MessagePack value is
                // accepted here, so the message still goes on to be parsed and delivered.
                printMsgPackMessage("receive#bytes#raw", (byte[]) data);
                message = parseMessage((byte[]) data);
                printMessage("receive#bytes", message);
            }
            // A null result is skipped inside receiveMsgAndNotify.
            receiveMsgAndNotify(message);
        } catch (Exception e) {
            errorInfo(e, "handleReceiveMessage: data=%s", data);
        }
    }

    /**
     * 收到消息并通知监听器
     *
     * @param message 消息
     */
    protected void receiveMsgAndNotify(Object message) {
        if (message != null) {
            // The listener is checked when the task runs, not when the frame arrives, so a
            // listener removed in between sends the message to mIgnoredMessages.
            post(() -> {
                if (mListener != null) {
                    mListener.onReceiveMessage(message);
                } else {
                    debug("receiveMsgAndNotify: mListener is null and add msg to IgnoredMessages");
                    mIgnoredMessages.add(message);
                }
            });
        }
    }

    /**
     * 发送消息
     *
     * @param message 消息
     */
    public void sendMessage(Object message) {
        if (message == null) {
            return;
        }
        if (isConnected()) {
            printMessage("send", message);
            byte[] msgByte = packMessage(message);
            if (msgByte != null) {
                mWebSocket.send(ByteString.of(msgByte));
                printMessage("send#raw", msgByte);
                // Recorded only after packing succeeds and send is called.
                mSentQueue.add(message);
            } else {
                printMessage("send#error", message);
            }
        } else if (!isIgnorableMessage(message)) {
            mSendQueue.add(message);
        }
        // Examples: connected with an empty queue gives 10 s; disconnected with one queued message
        // gives 1200 ms, after which the runnable only logs if still not connected, leaving onOpen
        // to drain the queue.
        long delayMillis = HEART_BEAT_INTERVAL;
        if (!mSendQueue.isEmpty()) {
            delayMillis = isConnected() ? 100 : 1200;
        }
        postSendMessageRunnable(delayMillis);
    }

    /**
     * Returns null on failure, and sendMessage then logs send#error and sends nothing.
     */
    private byte[] packMessage(Object message) {
        byte[] data = null;
        try {
            data = mObjectMapper.writeValueAsBytes(message);
        } catch (Throwable e) {
            errorInfo(e, "packMessage: message write value as bytes error");
        }
        return data;
    }

    public void disconnect() {
        debug("disconnect");
        // mStatus is not changed here, but nulling mWebSocket below makes isConnected false at
        // once.
        removeSendMessageRunnable();
        if (mOkHttpClient != null) {
            mOkHttpClient.dispatcher().executorService().shutdown();
            mOkHttpClient = null;
        }
        if (mWebSocket != null) {
            mWebSocket.close(1000, "close");
            mWebSocket = null;
        }
    }

    public void detach() {
        debug("detach");
        // Resets state without closing the socket; call disconnect to close it.
        mStatus = STATUS_INIT;
        mSendQueue.clear();
        mSentQueue.clear();
        mIgnoredMessages.clear();
        // Later incoming messages go to mIgnoredMessages until a listener is set again.
        mListener = null;
    }

    public boolean isAttach() {
        return mListener != null;
    }

    protected void debug(String msg, Object... args) {
        LogUtils.d(TAG, getTag() + "#" + msg, args);
    }

    protected void info(String msg, Object... args) {
        LogUtils.i(TAG, getTag() + "#" + msg, args);
    }

    protected void errorInfo(Throwable e, String msg, Object... args) {
        LogUtils.e(TAG, e, getTag() + "#" + msg, args);
    }

    private void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    private void postDelayed(Runnable runnable, long delayMillis) {
        // A null handler or runnable means the task is dropped with only a debug log.
        if (mHandler == null || runnable == null) {
            debug("postDelayed: error, mHandler(%s) or runnable is null", mHandler == null);
            return;
        }
        mHandler.postDelayed(runnable, delayMillis);
    }

    private void removeCallbacks(Runnable runnable) {
        if (mHandler == null || runnable == null) {
            debug("removeCallbacks: error, mHandler(%b) or runnable is null", mHandler == null);
            return;
        }
        mHandler.removeCallbacks(runnable);
    }

    private void printMessage(String prefix, byte[] message) {
        // Decodes with the platform default charset; used only to log packed bytes.
        printDebugMessage(prefix, new String(message));
    }

    private void printMessage(String prefix, Object message) {
        printInfoMessage(prefix, message.toString());
    }

    private void printMsgPackMessage(String prefix, byte[] message) throws IOException {
        // An IOException from bytes that do not decode as MessagePack propagates, which in
        // handleReceiveMessage stops that frame before parsing.
        printDebugMessage(prefix, String.valueOf(mObjectMapper.readValue(message, Object.class)));
    }

    private void printDebugMessage(String prefix, String message) {
        debug(prefix + "#message: %s", TextUtils.isEmpty(message) ? "null" : message);
    }

    /**
     * 打印INFO级别的消息
     *
     * @param prefix  前缀
     * @param message 消息
     */
    private void printInfoMessage(String prefix, String message) {
        info(prefix + "#message: %s", TextUtils.isEmpty(message) ? "null" : message);
    }

    public abstract String getTag();

    /**
     * 解析消息
     *
     * @param message 消息
     * @return 消息对象
     * @throws IOException 解析异常
     */
    protected Object parseMessage(String message) throws IOException {
        // The default result null means text frames are never delivered.
        return null;
    }

    /**
     * 解析消息
     *
     * @param message 消息
     * @return 消息对象
     * @throws IOException 解析异常
     */
    protected abstract Object parseMessage(byte[] message) throws IOException;

    /**
     * 创建心跳消息
     *
     * @return {@link Object} 消息对象
     */
    protected abstract Object createHeartBeatMessage();

    /**
     * 消息是否可忽略
     *
     * @param message 消息
     * @return 是否可忽略
     */
    protected boolean isIgnorableMessage(Object message) {
        // The default true makes sendMessage drop messages while not connected; override it to
        // return false for messages that must be queued.
        return true;
    }

    /**
     * Every method is invoked through the main-looper handler, so implementations run on the main
     * thread.
     */
    public interface OnMessageListener {
        void onConnect();

        void onDisconnect(int code, String reason);

        void onError(Throwable error);

        void onReceiveMessage(Object message);
    }
}

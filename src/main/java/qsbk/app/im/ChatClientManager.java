package qsbk.app.im;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The chat socket of one signed-in user: connects to the chat server's address, keeps the
 * connection alive, sends and receives {@link ChatMsg}s as JSON text frames. Callbacks come on
 * the main thread.
 */
public class ChatClientManager {
    /** A chat server address typed on the test domain screen; it replaces the looked-up one. */
    public static String testConnectHost = "";
    /** Seconds between keep-alives while connected. */
    public static int KEEP_ALIVE_INTERVEL = 30;

    public interface Listener {
        void onConnected();

        void onDisconnected();

        void onMessage(ChatMsg msg);
    }

    private final Gson mGson = new Gson();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Listener mListener;
    private WebSocket mWebSocket;
    private volatile boolean mConnected;

    public ChatClientManager(Listener listener) {
        mListener = listener;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mWebSocket != null && !mConnected;
    }

    public synchronized void connect(String host, String uid, String token) {
        if (mWebSocket != null) {
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .pingInterval(KEEP_ALIVE_INTERVEL, TimeUnit.SECONDS)
                .build();
        // The token rides in the address, so the socket goes over TLS unless the host names its
        // scheme itself, as a plain test server's ws:// address does.
        Request request = new Request.Builder()
                .url((host.contains("://") ? host : "wss://" + host) + "/chat?uid=" + uid + "&token=" + token)
                .build();
        mWebSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mConnected = true;
                mHandler.post(mListener::onConnected);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                final ChatMsg msg = mGson.fromJson(text, ChatMsg.class);
                if (msg != null) {
                    mHandler.post(() -> mListener.onMessage(msg));
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                closed(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                closed(webSocket);
            }
        });
    }

    private synchronized void closed(WebSocket webSocket) {
        if (webSocket != mWebSocket) {
            return;
        }
        mWebSocket = null;
        mConnected = false;
        mHandler.post(mListener::onDisconnected);
    }

    /** Sends the message; false when the socket is not connected. */
    public boolean send(ChatMsg msg) {
        WebSocket socket = mWebSocket;
        return mConnected && socket != null && socket.send(mGson.toJson(msg));
    }

    public synchronized void disconnect() {
        if (mWebSocket != null) {
            mWebSocket.close(1000, "close");
            mWebSocket = null;
        }
        mConnected = false;
    }
}

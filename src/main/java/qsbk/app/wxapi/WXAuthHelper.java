/*
 * Runs the WeChat sign-in flow as a process-wide singleton: startAuth sends an authorisation
 * request tagged with a fresh state, a receiver registered once accepts only the reply carrying
 * that state, and a worker thread exchanges the code for a token. The outcome is posted to the
 * main thread and delivered to whichever listener is current at that moment. onDestroy unregisters
 * the receiver and drops the listener, and a later startAuth registers again.
 */
package qsbk.app.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import qsbk.app.utils.HttpClient;

/**
 * Sign-in with WeChat: sends WeChat an authorisation request; WeChat's reply comes back through
 * WXEntryActivity as the "qsbk_wechat_login" broadcast with a code, which is exchanged at
 * WeChat's server for the access token, its lifetime and the user's openid.
 */
public class WXAuthHelper {
    public static final String WECHAT_APP_ID = "WECHAT_APP_ID";
    private static final String WECHAT_APP_SECRET = "WECHAT_APP_SECRET";
    private static final String ACCESS_TOKEN_URL = "https://api.wechat-host.example/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";

    /**
     * Created on the first getInstance call and kept for the life of the process; later calls
     * ignore their context.
     */
    private static WXAuthHelper sInstance;

    private final Context mContext;
    private final IWXAPI mApi;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnWXAuthListener mListener;
    private String mState;
    private BroadcastReceiver mReceiver;

    public interface OnWXAuthListener {
        void onStart();

        void onComplete(WXAuthToken token);

        void onError(WXAuthException e);
    }

    public static class WXAuthToken {
        public String token;
        public long expiresIn;
        public String openId;

        /**
         * Requires both token and openId to be non-empty; expiresIn is not consulted.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId);
        }
    }

    public static class WXAuthException extends Exception {
        public WXAuthException(String message) {
            super(message);
        }
    }

    private WXAuthHelper(Context context) {
        // The application context is kept because the singleton outlives any activity that first
        // asks for it.
        mContext = context.getApplicationContext();
        mApi = WXAPIFactory.createWXAPI(mContext, WECHAT_APP_ID, true);
        mApi.registerApp(WECHAT_APP_ID);
    }

    public static synchronized WXAuthHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WXAuthHelper(context);
        }
        return sInstance;
    }

    public void startAuth(OnWXAuthListener listener) {
        mListener = listener;
        // onStart is called before the receiver is registered and the request is sent.
        if (listener != null) {
            listener.onStart();
        }
        registerReceiver();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The timestamped state makes each attempt distinct, so the receiver ignores a reply to an
        // earlier attempt because it no longer matches.
        mState = "qsbk_wechat_login_" + System.currentTimeMillis();
        req.state = mState;
        mApi.sendReq(req);
    }

    private void registerReceiver() {
        // Registered at most once until onDestroy, so repeated startAuth calls share one receiver.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String state = intent.getStringExtra("state");
                if (mState == null || !mState.equals(state)) {
                    return;
                }
                requestToken(intent.getStringExtra("code"));
            }
        };
        IntentFilter filter = new IntentFilter("qsbk_wechat_login");
        // From API 33 a dynamically registered receiver must declare whether it is exported;
        // NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    private void requestToken(final String code) {
        new Thread("qbk-wx-auth") {
            @Override
            public void run() {
                WXAuthToken token = null;
                String error = "微信授权失败";
                try {
                    String url = String.format(ACCESS_TOKEN_URL, WECHAT_APP_ID, WECHAT_APP_SECRET, code);
                    // Network I/O runs here, off the main thread; any failure, including
                    // unparseable JSON, leaves token null so that the error path runs.
                    JSONObject json = new JSONObject(HttpClient.getIntentce().get(url));
                    if (json.has("access_token")) {
                        token = new WXAuthToken();
                        token.token = json.optString("access_token");
                        token.expiresIn = json.optLong("expires_in");
                        token.openId = json.optString("openid");
                    } else if (!TextUtils.isEmpty(json.optString("errmsg"))) {
                        error = json.optString("errmsg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final WXAuthToken result = token;
                final String message = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read at delivery time, so a result arriving after
                        // onDestroy is dropped.
                        if (mListener == null) {
                            return;
                        }
                        if (result != null) {
                            mListener.onComplete(result);
                        } else {
                            mListener.onError(new WXAuthException(message));
                        }
                    }
                });
            }
        }.start();
    }

    /** Stops listening for WeChat's reply and forgets the listener. */
    public void onDestroy() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mListener = null;
    }
}

package qsbk.app.im;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import qsbk.app.core.net.okhttp.OkHttpHelper;
import qsbk.app.im.datastore.ContactListItemStore;
import qsbk.app.im.notice.NoticeCountManager;

/**
 * The chat of the signed-in user: looks up the chat server, keeps the connection, sends the
 * user's messages and handles what the server sends.
 */
public class UserChatManager implements ChatClientManager.Listener {
    /** Answers the chat server's address as {"host": "host:port"}. */
    public static final String CONNECT_HOST_URL = "https://im.example/v1/im/host";

    public static UserChatManager currentChatManager;

    private final String mUid;
    private final String mToken;
    private final ChatClientManager mClient = new ChatClientManager(this);
    private final List<IOnConnectHostResp> mHostListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDisconnectEvent = new Runnable() {
        @Override
        public void run() {
            mClient.disconnect();
        }
    };
    private boolean mLookingUpHost;

    private UserChatManager(String uid, String token) {
        mUid = uid;
        mToken = token;
    }

    public static synchronized UserChatManager getUserChatManager(String uid, String token) {
        if (currentChatManager == null || !TextUtils.equals(currentChatManager.mUid, uid)) {
            if (currentChatManager != null) {
                currentChatManager.mClient.disconnect();
            }
            currentChatManager = new UserChatManager(uid, token);
        }
        return currentChatManager;
    }

    public static boolean isCurrentUser(String uid) {
        return currentChatManager != null && TextUtils.equals(currentChatManager.mUid, uid);
    }

    public boolean isConnected() {
        return mClient.isConnected();
    }

    /** Cancels a disconnect scheduled for later, as the connection is wanted again. */
    public void removeDisconnentEvent() {
        mHandler.removeCallbacks(mDisconnectEvent);
    }

    /**
     * Looks up the chat server's address, connects to it and tells the listener the address.
     * A test host typed on the test domain screen replaces the looked-up one.
     */
    public void getConnectHost(IOnConnectHostResp listener) {
        if (listener != null && !mHostListeners.contains(listener)) {
            mHostListeners.add(listener);
        }
        if (mLookingUpHost || mClient.isConnecting()) {
            return;
        }
        mLookingUpHost = true;
        Request request = new Request.Builder().url(CONNECT_HOST_URL + "?uid=" + mUid).build();
        OkHttpHelper.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String host = null;
                try {
                    JSONObject result = new JSONObject(response.body().string());
                    if (result.optInt("err") == 0) {
                        host = result.optString("host");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String lookedUp = host;
                mHandler.post(() -> onHost(lookedUp));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(() -> onHost(null));
            }
        });
    }

    private void onHost(String lookedUp) {
        mLookingUpHost = false;
        String host = TextUtils.isEmpty(ChatClientManager.testConnectHost) ? lookedUp : ChatClientManager.testConnectHost;
        if (TextUtils.isEmpty(host)) {
            return;
        }
        mClient.connect(host, mUid, mToken);
        for (IOnConnectHostResp resp : new ArrayList<>(mHostListeners)) {
            resp.onHostCallback(host);
        }
    }

    public void destroyConnectHost(IOnConnectHostResp listener) {
        mHostListeners.remove(listener);
    }

    /** Drops the connection and connects again, to a new test host or keep-alive interval. */
    public void resetConnection() {
        mClient.disconnect();
        getConnectHost(null);
    }

    @Override
    public void onConnected() {
        removeDisconnentEvent();
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onMessage(ChatMsg msg) {
        onMessageReceived(msg);
    }

    /** Handles a message from the server, or one made locally in the same form. */
    public void onMessageReceived(ChatMsg msg) {
        if (msg.type == ChatMsg.LOGIN_ACK) {
            IMTimer.getInstance().correctTime(msg.time);
        } else if (msg.type == ChatMsg.SYNC) {
            onSync(msg.data);
        } else if (msg.type != ChatMsg.KEEP_ALIVE) {
            String contactId = msg.group ? msg.to : msg.from;
            ContactListItem item = contactOf(contactId, msg.group);
            item.lastMsg = msg.summary != null ? msg.summary : msg.data;
            item.mLastUpdateTime = msg.time;
            ContactListItemStore.getContactStore(mUid).put(item);
            MessageCountManager.getMessageCountManager(mUid).increase(contactId);
        }
    }

    private void onSync(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONArray sessions = json.optJSONArray("delsession");
            if (sessions != null) {
                for (int i = 0; i < sessions.length(); i++) {
                    String id = sessions.optString(i);
                    ContactListItemStore.getContactStore(mUid).delete(id);
                    MessageCountManager.getMessageCountManager(mUid).clear(id);
                }
            }
            JSONObject notice = json.optJSONObject("notice");
            if (notice != null) {
                NoticeCountManager.INSTANCE.update(notice);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private ContactListItem contactOf(String id, boolean group) {
        ContactListItem item = ContactListItemStore.getContactStore(mUid).get(id);
        if (item == null) {
            item = new ContactListItem();
            item.id = id;
            item.name = id;
            item.type = group ? ContactListItem.TYPE_GROUP : ContactListItem.TYPE_USER;
        }
        return item;
    }

    /**
     * Sends a message to the contact and, when toTop, moves the contact to the top of the
     * recent conversations. Returns the message, or null when it could not be sent.
     */
    private ChatMsg send(ContactListItem contact, int type, String data, String summary,
                         IMChatMsgSource source, boolean toTop) {
        ChatMsg msg = new ChatMsg(type, data);
        msg.id = UUID.randomUUID().toString();
        msg.from = mUid;
        msg.to = contact.id;
        msg.group = contact.isGroupMsg();
        msg.summary = summary;
        msg.time = IMTimer.getInstance().getCorrectTime();
        if (source != null) {
            msg.source = source.encodeToJsonObject().toString();
        }
        if (!mClient.send(msg)) {
            return null;
        }
        if (toTop) {
            contact.lastMsg = summary;
            contact.mLastUpdateTime = msg.time;
            ContactListItemStore.getContactStore(mUid).put(contact);
        }
        return msg;
    }

    public ChatMsg sendQiushiShare(ContactListItem contact, String data, String summary, IMChatMsgSource source, boolean toTop) {
        return send(contact, ChatMsg.SHARE_QIUSHI, data, summary, source, toTop);
    }

    public ChatMsg sendQiuyouCircleShare(ContactListItem contact, String data, String summary, IMChatMsgSource source, boolean toTop) {
        return send(contact, ChatMsg.SHARE_CIRCLE, data, summary, source, toTop);
    }

    public ChatMsg sendCircleTopicShare(ContactListItem contact, String data, String summary, IMChatMsgSource source, boolean toTop) {
        return send(contact, ChatMsg.SHARE_CIRCLE_TOPIC, data, summary, source, toTop);
    }

    public ChatMsg sendLiveShare(ContactListItem contact, String data, String summary, IMChatMsgSource source, boolean toTop) {
        return send(contact, ChatMsg.SHARE_LIVE, data, summary, source, toTop);
    }

    /** Web, live-activity and news shares; shareType says which. */
    public ChatMsg sendWebShare(ContactListItem contact, String data, String summary, IMChatMsgSource source, boolean toTop, int shareType) {
        try {
            JSONObject json = new JSONObject();
            json.put("share_type", shareType);
            json.put("content", data);
            return send(contact, ChatMsg.SHARE_WEB, json.toString(), summary, source, toTop);
        } catch (JSONException e) {
            return null;
        }
    }

    public ChatMsg sendQsjxShare(ContactListItem contact, Object qsjx, IMChatMsgSource source, boolean toTop) {
        return send(contact, ChatMsg.SHARE_QSJX, new Gson().toJson(qsjx), "[分享]", source, toTop);
    }

    public ChatMsg sendQiushiTopicShare(ContactListItem contact, Object topic, IMChatMsgSource source, boolean toTop) {
        return send(contact, ChatMsg.SHARE_QIUSHI_TOPIC, new Gson().toJson(topic), "[分享]", source, toTop);
    }

    public ChatMsg sendImageShare(ContactListItem contact, String filePath, IMChatMsgSource source, boolean toTop) {
        return send(contact, ChatMsg.IMAGE, filePath, "[图片]", source, toTop);
    }
}

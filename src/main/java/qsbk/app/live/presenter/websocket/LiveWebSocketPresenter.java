/*
 * Ties the generic WebSocket presenter to a LiveBaseActivity. It supplies room, anchor and
 * location parameters for the server lookup and forwards the lifecycle events to the activity:
 * before connect, room data loaded, connected and pay dialog. From the loaded room's serverIp it
 * builds an access URL that carries parameters, passed through NetRequest.convertParams with the
 * live salt. It also counts incoming messages in one-second windows to flag overload.
 * connectWebSocket needs mLiveRoom.serverIp and mActivity.mLive to be non-null. Connecting is only
 * allowed while the activity is living and resumed, and is not finishing.
 */
package qsbk.app.live.presenter.websocket;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

import qsbk.app.core.ext.CommonExt;
import qsbk.app.core.map.Location;
import qsbk.app.core.map.NearbyEngine;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.live.mock.DebugLiveWebSocketAdbBroadcastHelper;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.websocket.LiveWebSocketHandler;

public class LiveWebSocketPresenter extends WebSocketPresenter {

    private static final String TAG = "LiveWebSocketPresenter";

    /**
     * The three fields hold the start of the current one-second window, the number of messages in
     * that window, and an overload score kept between 0 and 10.
     */
    protected volatile long mStatMessageTime = 0;
    protected volatile int mStatMessageCount = 0;
    protected volatile int mStatMessageOverloadCount = 0;

    public LiveBaseActivity mActivity;

    public LiveWebSocketPresenter(FragmentActivity activity) {
        super(activity);

        // The cast throws a ClassCastException if the activity is not a LiveBaseActivity.
        mActivity = (LiveBaseActivity) activity;
        if (CommonExt.isDevMode()) {
            DebugLiveWebSocketAdbBroadcastHelper.init(activity);
        }
    }

    @Override
    protected LiveWebSocketHandler createWebSocketHandler() {
        return LiveWebSocketHandler.create();
    }

    @Override
    public void receiveMessageAndRefreshUI(LiveMessage message) {
        super.receiveMessageAndRefreshUI(message);
        // The message is counted before the activity handles it, so isMessageOverload already
        // reflects this message when the activity checks it.
        statMessageCountPerSecond();
        mActivity.receiveMessageAndRefreshUI(message);
    }

    @Override
    protected void showLiveMessage(LiveMessage message) {

    }

    @Override
    protected void showToPayDialog() {
        mActivity.showToPayDialog();
    }

    @Override
    protected Map<String, String> getWebSocketRequestParams() {
        Map params = new HashMap<>();
        params.put("room_id", "" + getRoomId());
        // Without an activity or live info, the lookup sends only room_id.
        if (mActivity != null && mActivity.mLive != null) {
            params.put("room_type", Long.toString(mActivity.mLive.roomType));
            if (mActivity.mLive.author != null && mActivity.mLive.author.getOriginId() > 0) {
                params.put("anchorid", mActivity.mLive.author.getOriginIdStr());
                params.put("anchorsource", mActivity.mLive.author.getOriginStr());
            }

            // A saved location is used first. The activity's coordinates are sent only if neither
            // of them equals -10000.0.
            final Location location = NearbyEngine.getLastSavedLocation(false);

            if (location != null) {
                params.put("longitude", location.longitude + "");
                params.put("latitude", location.latitude + "");
            } else if (mActivity.longitude != -10000.0 && mActivity.latitude != -10000.0) {
                params.put("longitude", mActivity.longitude + "");
                params.put("latitude", mActivity.latitude + "");
            }
        }
        return params;
    }

    @Override
    protected void onBeforeConnectWebSocket() {
        mActivity.onBeforeConnectWebSocket();
    }

    @Override
    protected void onWebSocketServerIpLoaded(BaseResponse response, boolean popular) {
        super.onWebSocketServerIpLoaded(response, popular);
        mActivity.onLiveRoomDataLoaded(response.parent);
    }

    @Override
    protected void connectWebSocket() {
        String url;
        if (mLiveRoom.serverIp.startsWith("wss://")) {
            mLiveRoom.serverIp = mLiveRoom.serverIp.replace("wss://", "");
            url = String.format("wss://%s/access", mLiveRoom.serverIp);
        } else if (mLiveRoom.serverIp.startsWith("ws://")) {
            mLiveRoom.serverIp = mLiveRoom.serverIp.replace("ws://", "");
            url = String.format("ws://%s/access", mLiveRoom.serverIp);
        } else {
            if (TextUtils.isDigitsOnly(mLiveRoom.serverIp.replace(".", ""))) {
                url = String.format("ws://%s/access", mLiveRoom.serverIp);
            } else {
                url = String.format("wss://%s/access", mLiveRoom.serverIp);
            }
        }

        HashMap params = new HashMap();
        params.put("room_id", Long.toString(mLiveRoom.roomId));
        params.put("room_type", Long.toString(mActivity.mLive.roomType));
        params.put("encoding", "text");
        if (mActivity instanceof LivePullActivity) {
            final LivePullActivity activity = (LivePullActivity) mActivity;
            if (activity.mStatSource != null) {
                params.put("state_source", activity.mStatSource);
                params.put("state_tap_index", "" + activity.mStateTapIndex);
            }
            // from=feed is added only when mFrom is 2.
            if (activity.mFrom == 2) {
                params.put("from", "feed");
            }
        }

        params.put("source", UserInfoProviderHelper.getUserOriginStr());
        params.put("source_id", UserInfoProviderHelper.getUserIdStr());

        if (mActivity.mLive != null && mActivity.mLive.author != null) {
            params.put("anchor_id", mActivity.mLive.author.getOriginIdStr());
            params.put("anchor_source", mActivity.mLive.author.getOriginStr());
        }

        url = NetRequest.convertParams(url, params, 0, NetRequest.getLiveSalt());
        mWebSocketHandler.connect(url);
    }

    @Override
    public void onConnect() {
        super.onConnect();
        mActivity.onWebSocketConnected();
    }

    public LinkedBlockingDeque<Object> getSentQueue() {
        return mWebSocketHandler.getSentQueue();
    }

    /**
     * When a message arrives at least 1000 ms after the window start, the window closes. If it
     * held 60 or more messages, the score rises (capped at 10). If it held 1 to 59, the score
     * falls (floored at 0). The count then resets, and this message counts as the first of the new
     * window. The very first call closes an empty window right away, since the start time is 0. A
     * silent gap produces no rollovers of its own, because this method runs only when a message
     * arrives.
     */
    public void statMessageCountPerSecond() {
        long time = System.currentTimeMillis();
        long durationOfSecond = time - mStatMessageTime;
        if (durationOfSecond >= 1000) {
            LogUtils.d(TAG, "received message count " + mStatMessageCount + "/s and stat message overload count " + mStatMessageOverloadCount);

            if (mStatMessageCount >= 60) {
                if (mStatMessageOverloadCount < 10) {
                    mStatMessageOverloadCount++;
                }
            } else if (mStatMessageCount > 0) {
                if (mStatMessageOverloadCount > 0) {
                    mStatMessageOverloadCount--;
                }
            }
            mStatMessageTime = time;
            mStatMessageCount = 0;
        }
        mStatMessageCount++;
    }

    /**
     * Starting from 0, it takes five heavy windows to reach 5. From the cap of 10, six light
     * windows bring it down to 4 and clear the flag.
     */
    public boolean isMessageOverload() {
        return mStatMessageOverloadCount >= 5;
    }

    @Override
    protected boolean isEnableConnectWebSocket() {
        return !isFinishing() && mActivity.mLiving && isOnResume();
    }

    @Override
    protected String getWebSocketServerIpUrl() {
        return "https://live.app.example/select";
    }
}

/*
 * Anchor side of the one-to-one presenter. Before each reconnect it refreshes the anchor's status
 * through OvoHelper. An online anchor reconnects through the parent. An offline anchor disconnects
 * and detaches. If call-on-hold is also set, a new room is created, its id is stored, and the
 * presenter reattaches and connects.
 */
package qsbk.app.live.presenter.websocket;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;

import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.live.model.LiveRoom;
import qsbk.app.live.ui.ovo.OvoHelper;

public class OvoAnchorWebSocketPresenter extends OvoWebSocketPresenter {

    public OvoAnchorWebSocketPresenter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Initializes with a LiveRoom built from the room id that OvoHelper has stored.
     */
    public void checkWebSocket() {
        debug("checkWebSocket");
        super.initWebSocket(new LiveRoom(OvoHelper.getRoomId()), true);
    }

    @Override
    public void tryReconnectWebSocket(boolean onPresenterResume) {
        OvoHelper.checkOvoAnchorStatus(() -> {
            if (OvoHelper.isOnlineAnchor()) {
                debug("tryReconnectWebSocket: anchor online, try to connect ovo room");
                // Calling super here runs the parent's reconnect directly, so this override's
                // status check does not run again or recurse.
                super.tryReconnectWebSocket(onPresenterResume);
            } else {
                debug("tryReconnectWebSocket: anchor offline, disconnect ovo room");
                disconnect();
                detach();
                if (OvoHelper.isCallOnHold()) {
                    debug("tryReconnectWebSocket: anchor.callOnHolder is on, create and connect ovo room");
                    createAndConnectOvoLiveRoom();
                }
            }
        });
    }

    private void createAndConnectOvoLiveRoom() {
        OvoHelper.createOvoRoomReqBuilder().onSuccess((qsbk.app.core.net.NetworkRequestBuilder.OnSuccessCallback<qsbk.app.core.net.response.BaseResponse>) response -> {
            LiveRoom liveRoom = BaseResponseExKt.getResponse(response, new TypeToken<LiveRoom>(){});
            // A null room or a non-positive id stops the flow with a warning only. Otherwise the
            // stored id and mLiveRoom are updated before attach, and the reconnect goes straight
            // to the parent with false, skipping the status check.
            if (liveRoom != null && liveRoom.roomId > 0) {
                debug("createAndConnectOvoLiveRoom: update room info, reattach and connect WebSocket");
                OvoHelper.updateRoomId(liveRoom.roomId);
                mLiveRoom = liveRoom;
                attach();
                super.tryReconnectWebSocket(false);
            } else {
                warn("createAndConnectOvoLiveRoom: illegal room id");
            }
        }).request();
    }

    /**
     * Adds a "1v1#anchor" marker to the presenter tag so this side's messages can be told apart in
     * the shared WebSocketHandler log.
     */
    @Override
    protected void debug(String msg, Object... args) {
        LogUtils.d("WebSocketHandler", getTag() + "#presenter#1v1#anchor#" + msg, args);
    }
}

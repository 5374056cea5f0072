/*
 * Websocket handler for a live room's PK channel. connect builds the access URL and the room and
 * user headers. Every incoming frame is then parsed as a LivePkSimpleMessage, and heartbeats come
 * from LiveMessage.
 */
package qsbk.app.live.websocket;

import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;

import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.websocket.WebSocketHandler;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LivePkSimpleMessage;

public class SimpleLiveWebSocketHandler extends WebSocketHandler {
    public static SimpleLiveWebSocketHandler create() {
        return new SimpleLiveWebSocketHandler();
    }

    public SimpleLiveWebSocketHandler() {
        // new Handler() binds to the calling thread's Looper, so this handler must be built on a
        // thread that has one, such as the main thread.
        mHandler = new Handler();
    }

    public void connect(CommonVideo video, String url) {
        // An empty or null address means no connection is attempted.
        if (TextUtils.isEmpty(url)) return;

        url = url.startsWith("wss://") ? String.format("wss://%s/access", url.replace("wss://", "")) : url.startsWith("ws://") ? String.format("wss://%s/access", url.replace("ws://", "")) : !TextUtils.isDigitsOnly(url.replace(".", "")) ? String.format("wss://%s/access", url) : String.format("ws://%s/access", url);

        HashMap<String, String> header = new HashMap<>();
        header.put("room_id", Long.toString(video.roomId));
        header.put("room_type", "1");
        header.put("encoding", "text");
        header.put("source", UserInfoProviderHelper.getUserOriginStr());
        header.put("source_id", UserInfoProviderHelper.getUserIdStr());
        // Anchor fields are sent only when the video has an author.
        if (video.author != null) {
            header.put("anchor_id", video.author.getOriginIdStr());
            header.put("anchor_source", video.author.getOriginStr());
        }

        // NetRequest.convertParams merges the headers into the URL with the live salt before the
        // parent connects.
        super.connect(NetRequest.convertParams(url, header, 0, NetRequest.getLiveSalt()));
    }

    @Override
    protected Object parseMessage(byte[] bytes) throws IOException {
        // Every frame is read as a LivePkSimpleMessage with the inherited object mapper; a frame
        // that does not parse throws an IOException back to the parent.
        return mObjectMapper.readValue(bytes, LivePkSimpleMessage.class);
    }

    @Override
    protected Object createHeartBeatMessage() {
        // Heartbeats carry the current user's origin.
        return LiveMessage.createHeartBeatMessage(UserInfoProviderHelper.getUserOrigin());
    }

    @Override
    public String getTag() {
        return "pk";
    }
}

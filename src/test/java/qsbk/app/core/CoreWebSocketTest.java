/*
 * Connects a WebSocketHandler subclass to a CoreSocket room URL. On connect it sends a chat map,
 * and the parsed messages it gets back are checked on the client. CoreSocket.received() lists the
 * frames the server got, in order: the chat frame first and then a heartbeat, once 11 s of
 * main-looper time has passed. RoomHandler supplies the tag, the parsing of a frame into a Map and
 * the heartbeat body.
 */
package qsbk.app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import qsbk.app.core.utils.websocket.WebSocketHandler;
import stubserver.CoreSocket;

/** The websocket handler sends and receives MessagePack frames and keeps a heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class CoreWebSocketTest {

    /** A room's handler as the live part writes one: maps for messages, a typed heartbeat. */
    static class RoomHandler extends WebSocketHandler {
        @Override
        public String getTag() {
            return "room";
        }

        @Override
        protected Object parseMessage(byte[] message) throws IOException {
            // mObjectMapper comes from WebSocketHandler; every incoming frame is read as a plain
            // Map.
            return mObjectMapper.readValue(message, Map.class);
        }

        @Override
        protected Object createHeartBeatMessage() {
            Map<String, Object> beat = new HashMap<>();
            beat.put("type", "heartbeat");
            return beat;
        }
    }

    @Test
    public void messagesGoBothWaysAndHeartbeatsFollow() throws Exception {
        List<Object> received = new CopyOnWriteArrayList<>();
        RoomHandler handler = new RoomHandler();
        handler.setOnMessageListener(new WebSocketHandler.OnMessageListener() {
            @Override
            public void onConnect() {
                // The message is sent from onConnect, so it goes out only after the socket is
                // open.
                Map<String, Object> chat = new HashMap<>();
                chat.put("type", "chat");
                chat.put("text", "你好");
                handler.sendMessage(chat);
            }

            @Override
            public void onDisconnect(int code, String reason) {
            }

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onReceiveMessage(Object message) {
                received.add(message);
            }
        });
        handler.connect(CoreSocket.roomUrl("1"));
        CoreTests.waitUntil(() -> !received.isEmpty());
        // The first message the client receives carries the text it sent.
        assertEquals("你好", ((Map<?, ?>) received.get(0)).get("text"));

        // Advances the main looper by 11 s, past the handler's heartbeat interval, so a heartbeat
        // is sent without waiting in real time.
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        // Index 0 is the chat frame sent on connect, so the heartbeat is the second frame the
        // server receives.
        CoreTests.waitUntil(() -> CoreSocket.received().size() == 2);
        assertEquals("heartbeat", CoreSocket.received().get(1).get("type"));
        handler.disconnect();
    }
}

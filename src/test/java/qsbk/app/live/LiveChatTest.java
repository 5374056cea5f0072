package qsbk.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Map;

import qsbk.app.core.model.CommonVideo;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.ui.helper.LiveHelper;
import stubserver.LiveEndpoints;
import stubserver.LiveSocket;
import stubserver.StubServer;

/** The room's chat (entered by a link to a position): a comment, another viewer's and his gift, a hot word, and a comment while the socket is away. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {

    private LivePullActivity mRoom;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        LiveTests.signIn(0);
        // a link by position in the hot list: Lily's room is second
        mRoom = LiveTests.openLink("/live/detail?pos=2", LiveEndpoints.ROOM_ID);
    }

    @Test
    public void chatSendsShowsRepliesAndQueuesWhileDisconnected() throws Exception {
        // the room's notice opens its chat
        LiveTests.waitUntil(() -> LiveTests.shows(mRoom, "欢迎来到Lily的直播间"));
        EditText input = mRoom.findViewById(R.id.et_comment);
        input.setText("hello Lily");
        mRoom.findViewById(R.id.btn_send).performClick();
        LiveTests.waitUntil(() -> said("hello Lily"));
        LiveTests.waitUntil(() -> LiveTests.shows(mRoom, "viewer5101: hello Lily"));

        LiveSocket.enter(LiveEndpoints.ROOM_ID, 7001, "Bob");
        LiveSocket.say(LiveEndpoints.ROOM_ID, 7001, "hi there");
        LiveTests.waitUntil(() -> LiveTests.shows(mRoom, "Bob: hi there"));
        // his gift plays over the room: the clear-screen close button, which sends gifts to the chat, starts hidden
        LiveEndpoints.setCoins(7001, 1);
        LiveSocket.give(LiveEndpoints.ROOM_ID, 7001, 101, LiveEndpoints.ANCHOR_ID);
        View lines = mRoom.findViewById(R.id.fl_gift_anim);
        LiveTests.waitUntil(() -> LiveTests.findText(lines, "Bob") != null && lines.getHeight() > 0);
        // its lines stand clear of the chat rows (on this 320x470 screen the chat reaches past them)
        Rect linesAt = new Rect();
        Rect rowsAt = new Rect();
        lines.getGlobalVisibleRect(linesAt);
        mRoom.findViewById(R.id.recyclerview).getGlobalVisibleRect(rowsAt);
        assertFalse(linesAt + " over " + rowsAt, Rect.intersects(linesAt, rowsAt));
        // then it reads in the chat, where no line is a name alone
        LiveTests.waitUntil(() -> LiveTests.shows(mRoom, "Bob: 送出1个小花"));
        RecyclerView chat = mRoom.findViewById(R.id.recyclerview);
        for (int i = 0; i < chat.getChildCount(); i++) {
            assertFalse(((TextView) LiveTests.findText(chat.getChildAt(i), "")).getText().toString().endsWith(": "));
        }

        // a hot word of the room sends itself
        RecyclerView labels = mRoom.findViewById(R.id.chat_label_container);
        LiveTests.waitUntil(() -> labels.getChildCount() > 0);
        String label = ((TextView) LiveTests.findText(labels, "")).getText().toString();
        int before = count(label);
        LiveTests.click(LiveTests.findText(labels, label));
        LiveTests.waitUntil(() -> count(label) == before + 1);

        // the room's server restarts: what is said meanwhile is sent once the socket is back
        LiveSocket.reboot(LiveEndpoints.ROOM_ID, 2);
        LiveTests.waitUntil(() -> !LiveSocket.isIn(LiveEndpoints.ROOM_ID, LiveTests.VIEWER));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        input.setText("still here");
        mRoom.findViewById(R.id.btn_send).performClick();
        LiveTests.waitUntil(() -> LiveSocket.isIn(LiveEndpoints.ROOM_ID, LiveTests.VIEWER) && said("still here"));
    }

    private static boolean said(String text) {
        return count(text) > 0;
    }

    @SuppressWarnings("unchecked")
    private static int count(String text) {
        int count = 0;
        for (Map<String, Object> message : LiveSocket.received()) {
            if (Integer.valueOf(1).equals(message.get("p")) && message.get("m") instanceof Map
                    && text.equals(((Map<String, Object>) message.get("m")).get("content"))) {
                count++;
            }
        }
        return count;
    }
}

package qsbk.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import qsbk.app.im.notice.NoticeCountManager;
import stubserver.ImEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatConnectionTest {

    /** The chat server is looked up and connected; its clock corrects IMTimer; it pushes counts. */
    @Test
    public void connectsCorrectsTheClockAndTakesNoticeCounts() throws Exception {
        StubServer.start();
        ImEndpoints.clockAhead = 3600_000L;
        AtomicReference<String> host = new AtomicReference<>();
        UserChatManager manager = UserChatManager.getUserChatManager("1001", "token-1001");
        manager.getConnectHost(host::set);

        assertTrue(ImTestSupport.waitFor(() -> manager.isConnected() && ImEndpoints.isConnected("1001")));
        assertTrue(host.get().startsWith("127.0.0.1:"));
        assertTrue(ImTestSupport.waitFor(() ->
                Math.abs(IMTimer.getInstance().getCorrectTime() - System.currentTimeMillis() - 3600_000L) < 60_000L));

        ImEndpoints.addNotice("qiushi_comment", new HashMap<>());
        assertTrue(ImTestSupport.waitFor(() -> NoticeCountManager.INSTANCE.getQiushiCommentCount() == 1));
        assertEquals(0, NoticeCountManager.INSTANCE.getCircleUpCount());
    }
}

/*
 * Sends the adb broadcast action with a JSON chat message into a room opened by LiveTests, and
 * waits until the room shows the sender's name and text. The debuggable flag is set first, so the
 * room sees a developer build when the stub server starts and the room opens.
 */
package qsbk.app.live;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qsbk.app.live.mock.LiveWebSocketAdbBroadcast;
import qsbk.app.live.ui.LivePullActivity;
import stubserver.LiveEndpoints;
import stubserver.StubServer;

/** In a developer build, the adb broadcast puts a message into the open room. */
@RunWith(RobolectricTestRunner.class)
public class LiveAdbMessageTest {

    private LivePullActivity mRoom;

    @Before
    public void setUp() throws Exception {
        // a debuggable build is the developer mode
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        StubServer.start();
        LiveTests.signIn(0);
        mRoom = LiveTests.openRoom(LiveEndpoints.ANCHOR_ID, LiveEndpoints.ROOM_ID);
    }

    @Test
    public void broadcastMessageShowsInTheRoom() {
        Intent adb = new Intent(LiveWebSocketAdbBroadcast.ADB_ACTION)
                .putExtra("msg", "{\"p\":1,\"i\":9009,\"o\":2,\"d\":77,\"m\":{\"u\":{\"i\":9009,\"or\":2,\"n\":\"Dev\"},\"content\":\"from adb\"}}");
        // The message goes out as an application broadcast rather than to the activity, and
        // delivery and display pass through the looper, so the check that follows polls.
        RuntimeEnvironment.getApplication().sendBroadcast(adb);
        // The line shows as name, colon and content, here "Dev: from adb".
        LiveTests.waitUntil(() -> LiveTests.shows(mRoom, "Dev: from adb"));
    }
}

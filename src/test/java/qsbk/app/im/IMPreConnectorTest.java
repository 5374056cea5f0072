/*
 * Runs IMPreConnector.preConnect against the stub server with the server's clock set one hour
 * ahead. It then checks the chat connection, the joined group, the current user and IMTimer's
 * corrected time, polling wherever the result arrives asynchronously.
 */
package qsbk.app.im;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.utils.JoinedGroupGetter;
import stubserver.ImEndpoints;

@RunWith(RobolectricTestRunner.class)
public class IMPreConnectorTest {

    /** The joined groups load, the chat connects, and its server's clock corrects IMTimer. */
    @Test
    public void joinsGroupsConnectsAndCorrectsTheClock() throws Exception {
        ImTestSupport.signIn();
        ImEndpoints.addGroup(77, "Night owls");
        // 3600_000 ms is one hour. The clock check below accepts the corrected time within 60 s of
        // now plus that hour.
        ImEndpoints.clockAhead = 3600_000L;

        new IMPreConnector().preConnect("test");

        assertTrue(ImTestSupport.waitFor(() -> ImEndpoints.isConnected(ImTestSupport.uid)));
        assertTrue(JoinedGroupGetter.getJoinedGroups().stream().anyMatch(g -> "Night owls".equals(g.name)));
        assertTrue(UserChatManager.isCurrentUser(ImTestSupport.uid));
        assertTrue(ImTestSupport.waitFor(() ->
                Math.abs(IMTimer.getInstance().getCorrectTime() - System.currentTimeMillis() - 3600_000L) < 60_000L));
        // clockAhead is static on the endpoint class, so it is set back to 0 to keep later tests
        // in the same process on the server's normal clock.
        ImEndpoints.clockAhead = 0;
    }
}

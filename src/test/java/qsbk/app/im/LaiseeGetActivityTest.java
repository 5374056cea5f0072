/*
 * Opens the red-packet grab screen for a packet id and secret, and checks where it goes depending
 * on what the stub server holds. Another sender's packet shows the normal grab fragment with its
 * greeting. The user's own packet starts the detail screen and finishes the page. An id the server
 * doesn't hold finishes the page. The open helper waits until the activity either finishes or has
 * a fragment in its content container, since loading ends in one of these two ways.
 */
package qsbk.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import qsbk.app.AppLauncher;
import qsbk.app.R;
import qsbk.app.im.laisee.LaiseeDetailActivity;
import qsbk.app.im.laisee.LaiseeGetActivity;
import qsbk.app.im.laisee.LaiseeNormalGetFragment;
import qsbk.app.model.me.Laisee;
import stubserver.ImEndpoints;

@RunWith(RobolectricTestRunner.class)
public class LaiseeGetActivityTest {

    private static Activity open(String id, String secret) throws Exception {
        Laisee laisee = new Laisee();
        laisee.id = id;
        laisee.secret = secret;
        LaiseeGetActivity.launch(AppLauncher.home(), "c1", laisee);
        Activity activity = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        // The result of waitFor is ignored here; each test asserts afterwards the outcome it
        // expects.
        ImTestSupport.waitFor(() -> activity.isFinishing()
                || ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content) != null);
        return activity;
    }

    /**
     * Builds the packet map that the server returns. The sender id decides whether the packet
     * counts as the signed-in user's own, while remain and got are given by the caller or fixed at
     * 1.
     */
    private static Map<String, Object> laisee(String id, String senderId, boolean got) {
        Map<String, Object> laisee = new LinkedHashMap<>();
        laisee.put("id", id);
        laisee.put("type", "p2p");
        laisee.put("content", "恭喜发财");
        Map<String, Object> sender = new LinkedHashMap<>();
        sender.put("id", senderId);
        sender.put("name", "Alice");
        laisee.put("sender", sender);
        laisee.put("remain", 1);
        laisee.put("got", got);
        return laisee;
    }

    @Test
    public void showsTheGrabPageOfAPacketSentWithItsSecret() throws Exception {
        ImTestSupport.signIn();
        ImEndpoints.addLaisee(laisee("501", "2201", false), "s3cret");
        Activity activity = open("501", "s3cret");
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content)
                instanceof LaiseeNormalGetFragment);
        assertTrue(AppLauncher.texts(activity.getWindow().getDecorView()).contains("恭喜发财"));
    }

    @Test
    public void ownPacketOpensItsDetail() throws Exception {
        ImTestSupport.signIn();
        // Giving ImTestSupport.uid as the sender makes this the signed-in user's own packet.
        ImEndpoints.addLaisee(laisee("502", ImTestSupport.uid, false), "k");
        Activity activity = open("502", "k");
        Intent next = AppLauncher.nextStarted(Duration.ofSeconds(2));
        assertEquals(LaiseeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Opening the detail of an own packet closes the progress dialog with the page. */
    @Test
    public void ownPacketClosesTheDialog() throws Exception {
        ImTestSupport.signIn();
        ImEndpoints.addLaisee(laisee("504", ImTestSupport.uid, false), "k");
        Activity activity = open("504", "k");
        assertTrue(activity.isFinishing());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /** A reply without a laisee closes the page and its progress dialog. */
    @Test
    public void replyWithoutLaiseeClosesTheDialog() throws Exception {
        ImTestSupport.signIn();
        // No packet 503 was added for this user, so the server's reply carries no laisee.
        Activity activity = open("503", "k");
        assertTrue(activity.isFinishing());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}

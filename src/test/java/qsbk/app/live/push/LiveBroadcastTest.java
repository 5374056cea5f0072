/*
 * Drives an anchor's broadcast from start to end through the cover, name and push screens. It also
 * checks that a start with no network fails without locking the start button. Screens are opened
 * with openNext, which takes the application's next started intent, so the picker and crop intents
 * must be drained before it is called. goLive and confirm come from PushSupport. The server's
 * records of cover uploads, the saved name and the broadcast are read back through
 * LiveSideEndpoints.
 */
package qsbk.app.live.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import qsbk.app.core.map.Location;
import qsbk.app.core.map.LocationCache;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.live.R;
import qsbk.app.live.presenter.stream.OnStreamMediaPushListener;
import qsbk.app.live.ui.LivePushActivity;
import qsbk.app.live.ui.cover.LiveCoverActivity;
import qsbk.app.live.ui.cover.LiveNameActivity;
import qsbk.app.live.widget.live.LivePushEndDialog;
import stubserver.LiveSideEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.push.PushSupport.*;

/** The cover is picked, cropped and uploaded, the name saved, the broadcast started with its title, place and share target, then stopped. */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastTest {

    private static final long ANCHOR = 5901;

    @Test
    public void coverNameBroadcastAndEnd() throws Exception {
        startApp(ANCHOR, "Ann");
        ARouter.getInstance().build("/live/cover").withBoolean("status", true).navigation(RuntimeEnvironment.getApplication());
        LiveCoverActivity cover = (LiveCoverActivity) openNext();
        // An 8x8 RGB JPEG made with the JVM's ImageIO serves as both the picked picture and the
        // cropped output.
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] picture = jpeg.toByteArray();
        File picked = new File(cover.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), picture);
        // The gallery button starts a picker for a result. receiveResult answers it with the
        // file's Uri, and the cover screen then starts a crop for a result.
        cover.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity screen = shadowOf(cover);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        // The crop intent names its output Uri; the picture is written there before the result
        // arrives, as a crop screen would do.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(cropped.getPath()).toPath(), picture);
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // Both answered intents are also queued on the application, and openNext takes the first
        // queued intent. Without this drain it would get the picker instead of the name screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the picker and the crop screen, answered above
        }
        cover.findViewById(R.id.btn_upload).performClick();

        LiveNameActivity name = (LiveNameActivity) openNext();
        // Exactly one upload, counted from the start of this class.
        assertEquals(1, LiveSideEndpoints.coverUploads());
        ((EditText) name.findViewById(R.id.et_content)).setText("Ann Sings");
        name.findViewById(R.id.btn_submit).performClick();

        // The place is cached before openNext builds the push screen. It then shows as the place
        // label and is sent as the broadcast's city, both asserted below.
        Location here = new Location();
        here.latitude = 30.27;
        here.longitude = 120.15;
        here.city = "Hangzhou";
        LocationCache.getInstance().setLocation(here);
        LivePushActivity push = (LivePushActivity) openNext();
        assertEquals("Ann Sings", LiveSideEndpoints.savedName(ANCHOR));
        assertEquals("Hangzhou", ((TextView) push.findViewById(R.id.tv_location)).getText().toString());
        // her own room has no viewer's follow button or free gift
        assertFalse(push.findViewById(R.id.btn_follow_anchor).isShown());
        assertFalse(push.findViewById(R.id.ll_free_gift).isShown());
        GridView targets = push.findViewById(R.id.live_grid);
        // Taps the second share target; the stored default platform asserted below is that index,
        // 1.
        targets.getChildAt(1).performClick();
        LiveSideEndpoints.Broadcast broadcast = goLive(push, ANCHOR, "Evening songs");
        assertEquals("Evening songs", broadcast.title);
        assertEquals("Hangzhou", broadcast.city);
        // The cover URL ends with /cover/1.jpg, which matches the single upload.
        assertTrue(broadcast.cover.endsWith("/cover/1.jpg"));
        waitFor("the push", () -> ((OnStreamMediaPushListener) push.getMediaPushPresenter()).isPushing());
        assertEquals(1, PrefKeys.INSTANCE.getLivePushDefaultSharePlatform());
        assertFalse(push.findViewById(R.id.btn_follow_anchor).isShown());
        assertFalse(push.findViewById(R.id.ll_free_gift).isShown());

        push.findViewById(R.id.btn_close_live).performClick();
        confirm();
        // Ending the broadcast sets its end time on the server and also shows the end dialog; the
        // wait requires both.
        waitFor("the stream's end", () -> broadcast.endedAt > 0 && ShadowDialog.getLatestDialog() instanceof LivePushEndDialog);
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end.isShowing());
        assertFalse(((OnStreamMediaPushListener) push.getMediaPushPresenter()).isPushing());
        assertEquals(push.getString(R.string.live_push_ended), ((TextView) end.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void startFailsOfflineThenStartsAgain() throws Exception {
        startApp(5903, "Ada");
        ARouter.getInstance().build("/live/new").navigation(RuntimeEnvironment.getApplication());
        LivePushActivity push = (LivePushActivity) openNext();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored right after the tap; with no active
        // network the start fails.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        ((EditText) push.findViewById(R.id.et_title)).setText("Morning");
        push.findViewById(R.id.ll_start).performClick();
        shadowOf(network).setActiveNetworkInfo(online);
        // the start failed: the button takes a second tap
        assertTrue(push.findViewById(R.id.ll_start).isEnabled());
        // With the network back, goLive succeeds with the same title on the second attempt, and
        // the server records it.
        assertEquals("Morning", goLive(push, 5903, "Morning").title);
    }
}

package qsbk.app.live.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import qsbk.app.live.R;
import qsbk.app.live.ui.LivePushActivity;
import qsbk.app.live.ui.cover.LiveCoverActivity;
import stubserver.LiveSideEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.push.PushSupport.*;

/**
 * The cover again, in a class of its own (LiveBroadcastTest counts the server's cover uploads from
 * its start): an anchor whose cover the server already has goes on from the cover screen
 * without picking a new picture.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCoverAgainTest {

    @Test
    public void coverFromBeforeGoesOnWithoutNewPicture() throws Exception {
        startApp(5904, "Bea");
        ARouter.getInstance().build("/live/cover").navigation(RuntimeEnvironment.getApplication());
        LiveCoverActivity cover = (LiveCoverActivity) openNext();
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        File picked = new File(cover.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg.toByteArray());
        cover.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity screen = shadowOf(cover);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(cropped.getPath()).toPath(), jpeg.toByteArray());
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the picker and the crop screen, answered above
        }
        cover.findViewById(R.id.btn_upload).performClick();
        goLive((LivePushActivity) openNext(), 5904, "Tea time");

        // the next time, her cover from before shows and takes her on without a new picture
        ARouter.getInstance().build("/live/cover").navigation(RuntimeEnvironment.getApplication());
        LiveCoverActivity again = (LiveCoverActivity) openNext();
        SimpleDraweeView preview = again.findViewById(R.id.iv_cover);
        waitFor("her cover", preview::hasController);
        again.findViewById(R.id.btn_upload).performClick();
        assertTrue(openNext() instanceof LivePushActivity);
        assertEquals(1, LiveSideEndpoints.coverUploads());
    }
}

/*
 * One test follows gift resources through GiftResSync: it sweeps old gift keys from the
 * preferences, skips a gift whose frames are already on disk, then downloads a new gift's zip from
 * the stub server, checks its MD5, unzips it and draws one frame. The same zip is then fetched
 * with DownloadHelper and compared by MD5. Each sync step depends on the stored config, the cached
 * ConfigInfoUtil config and the sync's last update time, which the test sets in that order before
 * calling checkUpdate.
 */
package qsbk.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import qsbk.app.core.utils.CachePath;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.DownloadHelper;
import qsbk.app.core.utils.DownloadTask;
import qsbk.app.core.utils.GiftResHelper;
import qsbk.app.core.utils.GiftResSync;
import qsbk.app.core.utils.Md5Utils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.widget.FrameAnimationFactory;
import stubserver.CoreEndpoints;
import stubserver.StubServer;

/** DownloadHelper, and gift resources downloaded, checked, unzipped and read back. */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreGiftResTest {

    /**
     * The zip the stub server serves, named in both gift configs and in the direct download.
     */
    private static final String ZIP = "https://static.live-host.example/static/gift/frames.zip";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void giftFramesAreSyncedAndDrawnAndDownloadHelperFetches() throws Exception {
        // A device has free storage; Robolectric's file systems report none until told.
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000);
        // Gift records that an older version kept in the preferences, swept when the gift resources start.
        PrefKeys.INSTANCE.setValue("express_1", "/old/express/1");
        PrefKeys.INSTANCE.setValue("giftId_5", "/old/gift/5");
        // The first check finds nothing to fetch: gift 6's frames are on the device already.
        File six = new File(CachePath.getGiftPath() + 6, "frame.png");
        // mkdirs must succeed, so the gift 6 directory, built by joining the gift path and the id,
        // did not exist before.
        assertTrue(six.getParentFile().mkdirs());
        Files.write(six.toPath(), new byte[]{1});
        PrefKeys.INSTANCE.setConfigInfo("{\"all_gift_data\":{\"6\":{\"gd\":6,\"ga\":[{\"zip_url\":\"" + ZIP
                + "\",\"zip_md5\":\"6\"}]}}}");
        GiftResSync.checkUpdate();
        // Waiting until gift 6 resolves to a path also gives the sync time to sweep the giftId_5
        // key checked next.
        CoreTests.waitUntil(() -> GiftResHelper.instance().getGiftResPath("giftId_", 6L) != null);
        assertFalse(PrefKeys.INSTANCE.containsKey("giftId_5"));

        // A minute later the config has gained gift 7, and the gift box checks again.
        String md5 = CoreEndpoints.md5(CoreEndpoints.giftFramesZip());
        PrefKeys.INSTANCE.setConfigInfo("{\"all_gift_data\":{\"7\":{\"gd\":7,\"ga\":[{\"zip_url\":\"" + ZIP
                + "\",\"zip_md5\":\"" + md5 + "\"}]}}}");
        // The cached config is cleared so the new JSON is read, and the last update time is reset
        // to 0 so this call is not skipped as too soon after the previous check.
        ReflectionHelpers.setField(ConfigInfoUtil.instance(), "mConfig", null);
        ReflectionHelpers.setStaticField(GiftResSync.class, "mLastUpdateTime", 0L);
        GiftResSync.checkUpdate();
        CoreTests.waitUntil(() -> GiftResHelper.instance().getGiftResPath("giftId_", 7L) != null);

        // The unzipped gift must consist of exactly three .ecp files; sorting by path fixes which
        // one is frame index 2.
        File[] files = new File(GiftResHelper.instance().getGiftResPath("giftId_", 7L)).listFiles();
        List<String> frames = new ArrayList<>();
        for (File f : files) {
            assertTrue(f.getName().endsWith(".ecp"));
            frames.add(f.getPath());
        }
        frames.sort(null);
        assertEquals(3, frames.size());
        Bitmap target = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // Frame 2 is drawn into a 60 × 60 bitmap, and its centre pixel must be blue.
        new FrameAnimationFactory.LocalBitmapFrameRenderer(frames, FrameAnimationFactory.FrameSource.Sdcard)
                .renderFrame(2, target);
        assertEquals(Color.BLUE, target.getPixel(30, 30));

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/frames.zip");
        AtomicBoolean done = new AtomicBoolean();
        DownloadHelper helper = new DownloadHelper();
        helper.setDownLoadListener(new DownloadHelper.DownLoadListener() {
            @Override
            public void onDownloadSuccess(Object tag) {
                // done turns true only when the success callback gets the tag "frames" given to
                // the task.
                done.set("frames".equals(tag));
            }
        });
        // download must hand back a non-null result; the file is checked only after success is
        // reported.
        assertNotNull(helper.download(new DownloadTask(ZIP, "frames", file.getPath())));
        CoreTests.waitUntil(done::get);
        assertEquals(CoreEndpoints.md5(CoreEndpoints.giftFramesZip()), Md5Utils.getMd5ByFile(file, true));
    }
}

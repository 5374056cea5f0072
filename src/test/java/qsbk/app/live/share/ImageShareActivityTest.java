/*
 * Writes a 40 by 30 picture, then starts ImageShareActivity with the picture's file URL and a
 * share type. Each share is judged by the files whose names start with share_ in the activity's
 * cache directory. When the first test's package is installed, one such file appears holding a
 * picture of the original size, and the screen stays open. With nothing installed, type 0 reports
 * a failure to a ShareCallbackHelper listener, and type 3 shows a toast and finishes without
 * writing a file.
 */
package qsbk.app.live.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.qarticle.ArtTestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import qsbk.app.AppLauncher;
import qsbk.app.live.ui.share.ShareCallbackHelper;
import stubserver.StubServer;

/** ImageShareActivity shares the picture its intent names to the target its type names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageShareActivityTest {

    @Test
    public void aPictureSharedToQqIsHandedToQqAsAFile() throws Exception {
        StubServer.start();
        AppLauncher.home();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registers the package with the shadow package manager, so the app finds it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);

        Activity share = AppLauncher.open(share(2));
        waitUntil(() -> sharedFiles(share).length == 1);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Bounds-only decoding reads just the width and height, which must be the 40 by 30 that
        // share writes.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sharedFiles(share)[0].getPath(), size);
        assertEquals(40, size.outWidth);
        assertEquals(30, size.outHeight);
        assertFalse(share.isFinishing());
    }

    /** Neither WeChat nor QQ is installed: a WeChat share fails to its listeners, a Qzone share asks for QQ. */
    @Test
    public void withoutTheAppsTheShareClosesTheScreen() throws Exception {
        StubServer.start();
        AppLauncher.home();
        List<String> failed = new ArrayList<>();
        // Only onShareFail is overridden, and each failing platform name is collected for the
        // check below.
        ShareCallbackHelper.getInstance().addShareCallback(new ShareCallbackHelper.ShareCallbackAdapter() {
            @Override
            public void onShareFail(String platform) {
                failed.add(platform);
            }
        });
        Activity moments = AppLauncher.open(share(0));
        waitUntil(moments::isFinishing);
        assertEquals("[moments]", failed.toString());

        Activity qzone = AppLauncher.open(share(3));
        waitUntil(qzone::isFinishing);
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        assertTrue(sharedFiles(qzone).length == 0);
    }

    /**
     * Rewrites the same picture.png on every call using the JVM's ImageIO, which works here
     * because Robolectric tests run on the JVM. The picture is passed as a file URL in imgUrl,
     * together with the type extra.
     */
    private static Intent share(int type) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        return new Intent(RuntimeEnvironment.getApplication(), ImageShareActivity.class)
                .putExtra("imgUrl", "file://" + picture.getPath())
                .putExtra("type", type);
    }

    /**
     * listFiles gives null when the directory cannot be listed. That case becomes an empty array
     * so callers can always take its length.
     */
    private static File[] sharedFiles(Activity activity) {
        File[] files = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("share_"));
        return files == null ? new File[0] : files;
    }
}

/*
 * Uploads a 2000×1500 PNG through UploadManager: the task gets an upload token with the given
 * builder, then compresses the image and uploads it. The listener writes into shared
 * AtomicReferences that waitUntil polls. onFailed stores an empty JSONObject so the wait still
 * ends and the getInt calls then fail. NATIVE graphics mode makes Robolectric run real bitmap
 * decoding and encoding, so the pixel sizes and JPEG bytes are real.
 */
package qsbk.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.upload.UploadListener;
import qsbk.app.core.upload.UploadManager;
import qsbk.app.core.upload.UploadTask;
import qsbk.app.core.utils.PrefKeys;
import stubserver.CoreEndpoints;
import stubserver.StubServer;

/** The upload token, compression to 1280 px JPEG, the upload with x:user_id and x:token. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreUploadTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void imageIsCompressedAndUploadedWithTheUser() throws Exception {
        CoreTests.signIn(51, 7 * 24 * 3600);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // java.awt writes the source image; a 2000×1500 image has a 4:3 aspect ratio.
        ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "png", photo);

        AtomicReference<JSONObject> result = new AtomicReference<>();
        AtomicReference<Looper> thread = new AtomicReference<>();
        UploadManager.getInstance().newCall(new UploadTask().setPath(photo.getPath())
                .setUploadTokenGetBuilder(NetworkRequestBuilder.url("https://api.live-host.example/v1/upload/token"))
                .setUploadListener(new UploadListener() {
                    @Override
                    public void onProgressUpdate(double percentage) {
                    }

                    @Override
                    public void onFailed(int error, String msg) {
                        result.set(new JSONObject());
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        thread.set(Looper.myLooper());
                        result.set(json);
                    }
                }));
        CoreTests.waitUntil(() -> result.get() != null);

        JSONObject json = result.get();
        assertSame(Looper.getMainLooper(), thread.get());
        // The longer side is scaled to 1280 px: 1280 / 2000 = 0.64, and 1500 × 0.64 = 960 for the
        // height.
        assertEquals(1280, json.getInt("width"));
        assertEquals(960, json.getInt("height"));
        CoreEndpoints.StoredFile stored = CoreEndpoints.stored(json.getString("key"));
        assertNotNull(stored);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored bytes are JPEG even though
        // the source was PNG.
        assertEquals((byte) 0xFF, stored.data[0]);
        assertEquals((byte) 0xD8, stored.data[1]);
        // The upload carries the signed-in user's id, 51, and the current token as the x:user_id
        // and x:token variables.
        assertEquals("51", stored.variables.get("x:user_id"));
        assertEquals(PrefKeys.INSTANCE.getToken(), stored.variables.get("x:token"));
    }
}

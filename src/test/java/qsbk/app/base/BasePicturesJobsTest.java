/*
 * Robolectric tests that drive three picture flows from start to end against the stub server:
 * changing the cover from one's own user page (album pick, clip, crop, upload, display), choosing
 * a picture in the picker for collecting, and offering to share a freshly taken screenshot.
 * OnePictureStore is registered under the MediaStore authority so that any image query there
 * answers with one row, whose path each test sets through the static field before registering it.
 * The tests cross activities by hand: they read each intent started for a result from a shadow,
 * open it with AppLauncher and feed its result intent back to the starter with receiveResult.
 * waitFor lets asynchronous loads finish by idling the main looper between polls.
 */
package qsbk.app.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import qsbk.app.AppLauncher;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.ImageClipActivity;
import qsbk.app.activity.ImagesPickerForCollectActivity;
import qsbk.app.activity.UserRevokeActivity;
import qsbk.app.business.share.ShareScreenShotActivity;
import qsbk.app.me.MeTestHelper;
import qsbk.app.me.userhome.UserHomeActivity;
import stubserver.BaseEndpoints;
import stubserver.CoreEndpoints;
import stubserver.MeEndpoints;
import stubserver.StubServer;

/** The base's picture jobs: the cover change from the own page, the picker for collecting, the screenshot share. */
@RunWith(RobolectricTestRunner.class)
public class BasePicturesJobsTest {

    /** The device's picture store with one picture, newest first, as MediaStore answers. */
    public static class OnePictureStore extends ContentProvider {
        /**
         * Static, so it is shared by every registration of the provider; a test must set it before
         * calling setupContentProvider, because each query reads it for the DATA column.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                // Maps by column: DATA gives path, DATE_ADDED gives the current time in seconds so
                // the picture looks just added, BUCKET_DISPLAY_NAME gives "Camera", and any other
                // column gives 1; for example {_data, date_added} yields {path, now/1000}.
                row[i] = column.equals(MediaStore.Images.Media.DATA) ? path
                        : column.equals(MediaStore.Images.Media.DATE_ADDED) ? System.currentTimeMillis() / 1000
                        : column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Camera" : 1;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes are not supported: insert answers null and delete and update report zero rows
         * touched.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Started before each test so the endpoints the screens call are answering.
        StubServer.start();
    }

    /**
     * Polls up to 600 times with 50 ms sleeps, about 30 seconds, idling the main looper each round
     * so posted work and callbacks can run; on timeout it returns quietly and leaves the next
     * assertion to fail.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void coverChangeFromTheOwnPageCropsTheAlbumPictureUploadsItAndShowsIt() throws Exception {
        // Registers and signs in the same user whose page is then launched, so the page opened is
        // the user's own page.
        String me = MeEndpoints.addUser("换封面的人", "pw", null);
        MeTestHelper.signIn("换封面的人", "pw");
        // External storage is reported mounted before the page opens, so the cover flow finds
        // storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserHomeActivity.launch(QsbkApp.getInstance(), me);
        // launch starts the page through the application; nextStarted picks up that intent within
        // 2 seconds and open builds the activity from it.
        Activity page = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        View change = page.findViewById(R.id.user_home_cover);
        // The click is made only once the cover view has turned visible after the page loads.
        waitFor(() -> change.getVisibility() == View.VISIBLE);
        change.performClick();
        // The screen opened by the click is kept along with its shadow, because every later result
        // in this flow is delivered through it.
        Activity screen = AppLauncher.open(Shadows.shadowOf(page).getNextStartedActivity());
        ShadowActivity shadow = Shadows.shadowOf(screen);
        screen.findViewById(R.id.big_cover_album).performClick();
        // The album pick must be an ACTION_GET_CONTENT started for a result; it is answered with
        // the URI of an empty temporary file.
        Intent album = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File picture = File.createTempFile("album", ".jpg");
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // Accepting the album result makes the screen start ImageClipActivity for a result.
        Intent clip = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ImageClipActivity.class.getName(), clip.getComponent().getClassName());
        Activity clipper = AppLauncher.open(clip);
        // The clipper starts a crop whose EXTRA_OUTPUT names the target file; the test writes four
        // bytes there as the cropped picture before replying OK.
        Intent crop = Shadows.shadowOf(clipper).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] bytes = {1, 2, 3, 4};
        Files.write(new File(cropped.getPath()).toPath(), bytes);
        Shadows.shadowOf(clipper).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // The clipper's own result intent goes back to the cover screen, which closes the chain:
        // upload, then show.
        shadow.receiveResult(clip, Activity.RESULT_OK, Shadows.shadowOf(clipper).getResultIntent());

        ImageView cover = screen.findViewById(R.id.big_cover);
        // The image loader tags the cover with the URI it shows; the cover must show the cropped
        // file, and the stub must hold exactly the four bytes as this user's cover.
        waitFor(() -> cover.getTag(R.id.image_loader_uri) != null);
        assertEquals(cropped, cover.getTag(R.id.image_loader_uri));
        assertArrayEquals(bytes, CoreEndpoints.stored(BaseEndpoints.cover(me)).data);
    }

    @Test
    public void collectPickerReturnsThePickedPictureAsALocalUpload() throws Exception {
        OnePictureStore.path = "/sdcard/DCIM/Camera/cat.jpg";
        // The path is set first so the provider registered here answers with the camera picture.
        Robolectric.setupContentProvider(OnePictureStore.class, MediaStore.AUTHORITY);
        Activity picker = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), ImagesPickerForCollectActivity.class));
        GridView grid = picker.findViewById(R.id.image_picker_grid);
        waitFor(() -> grid.getAdapter() != null);
        // The cell at adapter position 1 is built straight from the adapter rather than taken from
        // the laid-out grid, and its image is clicked.
        View cell = grid.getAdapter().getView(1, null, grid);
        cell.findViewById(R.id.image_folder_image).performClick();

        // The click starts a preview for a result; confirming there and passing its result back to
        // the picker is what makes the picker finish.
        Intent show = Shadows.shadowOf(picker).getNextStartedActivityForResult().intent;
        Activity confirm = AppLauncher.open(show);
        confirm.findViewById(R.id.collect_confirm).performClick();
        Shadows.shadowOf(picker).receiveResult(show, Activity.RESULT_OK, Shadows.shadowOf(confirm).getResultIntent());

        // The picker must end with RESULT_OK, uploadUri set to the file: URI of the store's path
        // and type 0.
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertEquals("file:///sdcard/DCIM/Camera/cat.jpg", result.getStringExtra("uploadUri"));
        assertEquals(0, result.getIntExtra("type", -1));
    }

    @Test
    public void aScreenshotOffersToShareIt() throws Exception {
        OnePictureStore.path = "/sdcard/Pictures/Screenshots/Screenshot_1.png";
        Robolectric.setupContentProvider(OnePictureStore.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRevokeActivity.class).putExtra("articleId", "9");
        // The page is fully set up and given window focus before the media store change is
        // announced.
        Activity page = Robolectric.buildActivity(UserRevokeActivity.class, intent).setup().windowFocusChanged(true).get();

        // A change notified on the external images URI stands for a new picture being saved;
        // idling the main looper lets the page react, query the store and start
        // ShareScreenShotActivity with that path.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        ShadowLooper.idleMainLooper();
        Intent share = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ShareScreenShotActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(OnePictureStore.path, share.getStringExtra("imagePath"));

    }
}

/*
 * Robolectric tests for image screens in core, each run over two blank 64 × 64 PNG files that
 * setUp writes to the cache directory and lists in FakeMediaStore, which is registered under the
 * MediaStore authority. The picker test selects the second picture and reads the paths it returns;
 * the preview tests check the position indicator, the viewed flag and the removal of a gallery
 * entry in the returned lists; the large image test waits for the bitmap, saves it and checks that
 * the saved file begins with the PNG signature.
 */
package qsbk.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import qsbk.app.AppLauncher;
import qsbk.app.core.model.Gallery;
import qsbk.app.core.model.User;
import qsbk.app.core.ui.BrowseLargeImageActivity;
import qsbk.app.core.utils.CachePath;
import qsbk.app.core.widget.imagepicker.ImageInfo;
import qsbk.app.core.widget.imagepicker.ImagesPickerActivity;
import qsbk.app.core.widget.imagepreview.PublishImagePreviewActivity;
import qsbk.app.core.widget.imagepreview.UserImagePreviewActivity;

/** The image picker, the gallery previews and the large image that saves a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreImagesTest {

    /** The device's media store, holding the pictures put into it. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static and shared by every query; setUp clears and refills it before registering the
         * provider, so rows follow its order.
         */
        static final List<File> IMAGES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One row per listed file, each shaped to the projection asked for, while the
            // selection and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < IMAGES.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // _id is the 1-based index, every row sits in bucket 100 named "Camera", _data
                    // is the file path, the type is image/png, width and height are 64, and any
                    // other column is 0; with a.png and b.png the ids are 1 and 2.
                    switch (projection[c]) {
                        case "_id": row[c] = i + 1; break;
                        case "bucket_id": row[c] = 100; break;
                        case "bucket_display_name": row[c] = "Camera"; break;
                        case "_data": row[c] = IMAGES.get(i).getPath(); break;
                        case "mime_type": row[c] = "image/png"; break;
                        case "width": case "height": row[c] = 64; break;
                        default: row[c] = 0; break;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert answers null and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // ImageIO writes a new 64 × 64 RGB image, which has had nothing drawn into it.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Before
    public void setUp() throws Exception {
        FakeMediaStore.IMAGES.clear();
        FakeMediaStore.IMAGES.add(picture("a.png"));
        FakeMediaStore.IMAGES.add(picture("b.png"));
        // Registered only after the list is filled, so the first query already sees both pictures.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Test
    public void pickerReturnsThePickedPicture() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagesPickerActivity.class).putExtra("count", 2);
        Activity picker = AppLauncher.open(intent);
        // the grid comes with the album's fragment, once the albums have loaded
        CoreTests.waitUntil(() -> picker.findViewById(R.id.image_grid) != null
                && ((RecyclerView) picker.findViewById(R.id.image_grid)).getChildCount() == 3);
        ((RecyclerView) picker.findViewById(R.id.image_grid)).getChildAt(2).findViewById(R.id.image_grid_check).performClick();
        // Child 2 is checked and the action pressed; the picker must return one ImageInfo holding
        // the file: URI of b.png, the second picture.
        picker.findViewById(R.id.tv_action).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<?> paths = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra(ImagesPickerActivity.PATH_KEY);
        assertEquals(Arrays.asList(new ImageInfo("file://" + FakeMediaStore.IMAGES.get(1).getPath())), paths);
    }

    @Test
    public void previewsShowTheGalleryAndReturnIt() throws Exception {
        Activity home = AppLauncher.home();
        String a = "file://" + FakeMediaStore.IMAGES.get(0).getPath();
        String b = "file://" + FakeMediaStore.IMAGES.get(1).getPath();
        User user = new User();
        user.name = "Ann";
        // Position 1 of two pictures shows as "2/2" because the indicator counts from 1.
        UserImagePreviewActivity.buildParams(home).setUser(user).setGalleriesOfUrl(Arrays.asList(a, b)).setPosition(1).launch();
        Activity viewer = AppLauncher.open(CoreTests.nextStarted());
        assertEquals("2/2", ((android.widget.TextView) viewer.findViewById(R.id.user_img_preview_aty_tv_ind)).getText().toString());
        // finish sets the result, whose galleries list must mark the shown second picture as
        // viewed.
        viewer.finish();
        List<?> shown = (List<?>) shadowOf(viewer).getResultIntent().getSerializableExtra("galleries");
        assertTrue(((Gallery) shown.get(1)).viewed);

        // The same builder opens PublishImagePreviewActivity with request code 7; after iv_action
        // is clicked, only b is left in the returned galleries.
        UserImagePreviewActivity.buildParams(home).setGalleriesOfUrl(Arrays.asList(a, b)).setRequestCode(7)
                .launch(PublishImagePreviewActivity.class);
        Activity publish = AppLauncher.open(CoreTests.nextStarted());
        publish.findViewById(R.id.iv_action).performClick();
        publish.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        List<?> left = (List<?>) shadowOf(publish).getResultIntent().getSerializableExtra("galleries");
        assertEquals(1, left.size());
        assertEquals(b, ((Gallery) left.get(0)).galleryUrl);
    }

    @Test
    public void largeImageIsSavedAsPng() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowseLargeImageActivity.class)
                .putExtra("url", "file://" + FakeMediaStore.IMAGES.get(0).getPath());
        Activity activity = AppLauncher.open(intent);
        // The private mBitmap is read by reflection so the save button is pressed only after the
        // image has loaded.
        CoreTests.waitUntil(() -> ReflectionHelpers.getField(activity, "mBitmap") != null);
        activity.findViewById(R.id.iv_download).performClick();
        CoreTests.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
        File dir = new File(CachePath.getSavePath());
        // The save is awaited until the save directory holds exactly one non-empty file.
        CoreTests.waitUntil(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
        byte[] head = java.nio.file.Files.readAllBytes(dir.listFiles()[0].toPath());
        // 0x89 followed by 'P' opens the PNG file signature, so the saved file is a PNG.
        assertEquals((byte) 0x89, head[0]);
        assertEquals('P', head[1]);
    }

}

/*
 * Runs the video upload flow under Robolectric against an in-memory media-store provider
 * registered under the authority "media". The clip helper puts a row into that provider and
 * registers portrait metadata with the shadow metadata retriever for the same file. The first test
 * goes from the picker grid to the preview, then passes the preview's result back so the upload
 * screen can return the chosen clip. The second test checks that the capture intent's output is a
 * content uri, and that bytes written through it land as an .mp4 under LocalPath's save root.
 * startApp, openNext and waitFor come from the statically imported SideSupport.
 */
package qsbk.app.live.side;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;

import qsbk.app.core.model.FeedItem;
import qsbk.app.live.R;
import qsbk.app.live.ui.upload.VideoSelectPlayActivity;
import qsbk.app.live.ui.upload.VideoUploadActivity;
import qsbk.app.live.utils.LocalPath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.side.SideSupport.*;

/** The picker lists the device's clips of at most 30 s; the preview hands the chosen one back. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest {

    /** The device's media store: a table of videos that answers the query as SQLite does. */
    public static class MediaStoreVideos extends ContentProvider {
        /**
         * An in-memory table created in onCreate; each setupContentProvider call makes a new
         * provider, so each test starts with no rows.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens a database with no backing file; the three columns match the keys
            // that clip puts into its ContentValues.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table video (_id integer primary key, _data text, duration integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored, so every path under the authority reads the one table;
            // projection, selection, args and sort order go straight to SQLite, so any duration
            // filter in the picker's query runs as real SQL.
            return db.query("video", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the given uri; for example, id 1 under the video media
            // path yields that path with /1 appended.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("video", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksAShortClipThroughThePreview() throws Exception {
        Activity home = startApp();
        MediaStoreVideos media = Robolectric.setupContentProvider(MediaStoreVideos.class, "media");
        // 20 000 ms is within the 30 s limit and 45 000 ms is over it, so only the first clip
        // should be listed.
        String shortClip = clip(media, 1, 20_000);
        clip(media, 2, 45_000);

        VideoUploadActivity.launch(home, 5);
        Activity upload = openNext();
        RecyclerView grid = upload.findViewById(R.id.recyclerview);
        // Two items are the record tile at position 0 (the only item in the second test) plus the
        // one short clip; the child count also makes sure the holders are laid out before
        // findViewHolderForAdapterPosition.
        waitFor("the clips", () -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity preview = openNext();
        assertTrue(preview instanceof VideoSelectPlayActivity);
        preview.findViewById(R.id.iv_confirm).performClick();
        Intent chosen = shadowOf(preview).getResultIntent();
        // Robolectric does not deliver activity results by itself, so the preview's result code
        // and intent are fed into the upload screen by hand.
        shadowOf(upload).receiveResult(preview.getIntent(),
                shadowOf(preview).getResultCode(), chosen);
        assertTrue(upload.isFinishing());
        // The chosen clip comes back as a FeedItem under "data", whose videoUrl is the _data path
        // the clip helper stored.
        assertEquals(shortClip, ((FeedItem) shadowOf(upload).getResultIntent().getSerializableExtra("data")).videoUrl);
    }

    @Test
    public void recordingHandsTheCameraAContentUriToWriteTo() throws Exception {
        Activity home = startApp();
        Robolectric.setupContentProvider(MediaStoreVideos.class, "media");
        // With CAMERA already granted, tapping the record tile starts the capture instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        VideoUploadActivity.launch(home, 5);
        Activity upload = openNext();
        RecyclerView grid = upload.findViewById(R.id.recyclerview);
        // With no rows in the provider, the record tile is the only child.
        waitFor("the record tile", () -> grid.getChildCount() == 1);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent record = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        Uri output = record.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Android 7 and later refuse to hand a file: uri to another app.
        assertEquals("content", output.getScheme());
        // Writing three bytes through the resolver and then finding a three-byte .mp4 under the
        // save root shows that the uri maps to a file in that directory.
        try (OutputStream out = upload.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3});
        }
        File[] recorded = new File(LocalPath.getSaveRoot()).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(3, recorded[0].length());
    }

    /** A portrait clip of the duration in the media store, with the metadata the picker reads. */
    private static String clip(MediaStoreVideos media, int id, int duration) {
        // Only the path is needed; the file is never created, because the picker's data comes from
        // the provider row and the shadow metadata.
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip" + id + ".mp4").getPath();
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("_data", path);
        values.put("duration", duration);
        media.insert(Uri.parse("content://media/external/video/media"), values);
        // The metadata is keyed by the file uri of the same path, so it is found when the app
        // opens that file.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(path)));
        // A width of 720 below a height of 1280, with rotation 0, makes the clip portrait.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        return path;
    }
}

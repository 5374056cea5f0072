/*
 * Queries MediaStore for images larger than MIN_FILE_SIZE, either across all buckets or within one
 * bucket id, newest by date taken first. When capture is enabled, a fixed placeholder row for the
 * camera item is placed before the query rows through a MergeCursor.
 */
package qsbk.app.core.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class ImageInfoLoader extends CursorLoader {

    public static final String ITEM_DISPLAY_NAME_CAPTURE = "camera";

    public static final int ID_ALL = -1;

    /**
     * Equal to Integer.MIN_VALUE; used as both the bucket id and the _id of the capture row.
     */
    public static final int ITEM_ID_CAPTURE = -0x80000000;

    /**
     * 16 KiB, that is 16384 bytes; both selections keep only images strictly larger than this.
     */
    public static final int MIN_FILE_SIZE = 16 * 1024;

    private static final Uri QUERY_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT};

    /**
     * Filters by one bucket id, bound through the single selection argument.
     */
    private static final String SELECTION_ALBUM = " " + MediaStore.Images.Media.BUCKET_ID + "=?"
            + " AND "
            + MediaStore.Images.Media.SIZE + ">" + MIN_FILE_SIZE;

    private static final String SELECTION_ALL = MediaStore.Images.Media.SIZE + ">" + MIN_FILE_SIZE;

    private static String[] getSelectionArgsForBucket(int bucketId) {
        return new String[]{String.valueOf(bucketId)};
    }

    private static final String ORDER_BY = MediaStore.Images.Media.DATE_TAKEN + " DESC";

    public int id;

    private final boolean mEnableCapture;

    private ImageInfoLoader(Context context, String selection, String[] selectionArgs, boolean enableCapture) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
        mEnableCapture = enableCapture;
    }

    public static CursorLoader newInstance(Context context, int id, boolean enableCapture) {
        String selection;
        String[] selectionArgs;
        // ID_ALL means no bucket filter and no selection arguments; any other id is bound as the
        // bucket.
        if (id == ID_ALL) {
            selectionArgs = null;
            selection = SELECTION_ALL;
        } else {
            selectionArgs = getSelectionArgsForBucket(id);
            selection = SELECTION_ALBUM;
        }
        return new ImageInfoLoader(context, selection, selectionArgs, enableCapture);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = null;
        try {
            // A failed query leaves cursor null. With capture disabled, null is returned;
            // otherwise MergeCursor skips the null part and only the capture row remains.
            cursor = super.loadInBackground();
        } catch (Throwable th) {
            th.printStackTrace();
        }

        if (!mEnableCapture) {
            return cursor;
        }

        // Leading placeholder row for the camera capture item
        MatrixCursor captureItem = new MatrixCursor(PROJECTION);
        // Values follow PROJECTION order: bucket id and _id hold the MIN_VALUE marker, the bucket
        // name is camera, the MIME type is empty and the numeric columns are 0.
        captureItem.addRow(new Object[]{String.valueOf(ITEM_ID_CAPTURE), ITEM_DISPLAY_NAME_CAPTURE, String.valueOf(ITEM_ID_CAPTURE), 0, 0, 0, "", 0, 0});
        return new MergeCursor(new Cursor[]{captureItem, cursor});
    }

    // Content changes are ignored, so the loader does not reload on its own.
    @Override
    public void onContentChanged() {
    }
}

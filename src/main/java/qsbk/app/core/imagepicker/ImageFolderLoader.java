/*
 * Loads the picker's image folders (MediaStore buckets) as a cursor: a synthetic "all" row first,
 * then one row per bucket. Each bucket row holds its id, name, MIME type, a content uri of one of
 * its images and its image count. Below Android 10 the grouping and counting happen in SQL through
 * the selection string; from Android 10 every image row is fetched and grouped in memory. Both
 * paths return a MergeCursor in the COLUMNS layout.
 */
package qsbk.app.core.imagepicker;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import qsbk.app.core.widget.imagepicker.ImageFolderInfo;

public class ImageFolderLoader extends CursorLoader {

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    public static final String COLUMN_COUNT = "count";
    public static final String COLUMN_URI = "uri";

    private static final String COLUMN_BUCKET_ID = "bucket_id";
    private static final String COLUMN_BUCKET_DISPLAY_NAME = "bucket_display_name";
    /**
     * Column layout of the returned cursor; uri and count are filled in by loadInBackground rather
     * than read straight from the query.
     */
    private static final String[] COLUMNS = {
            MediaStore.Files.FileColumns._ID,
            COLUMN_BUCKET_ID,
            COLUMN_BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            COLUMN_URI,
            COLUMN_COUNT};

    /**
     * COUNT(*) only makes sense together with the GROUP BY that the pre-Android 10 selection
     * appends.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            COLUMN_BUCKET_ID,
            COLUMN_BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            "COUNT(*) AS " + COLUMN_COUNT,};

    /**
     * This projection has no aggregate, so counting happens in loadInBackground.
     */
    private static final String[] PROJECTION_29 = {
            MediaStore.Files.FileColumns._ID,
            COLUMN_BUCKET_ID,
            COLUMN_BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,};

    /**
     * The extra closing parenthesis and the GROUP BY clause are appended to the WHERE text, so the
     * query returns one row per bucket of the given media type with size above zero.
     */
    private static final String SELECTION_FOR_SINGLE_MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + " AND "
            + MediaStore.Files.FileColumns.SIZE + ">0"
            + ")"
            + " GROUP BY (" + COLUMN_BUCKET_ID;

    /**
     * Same filter without grouping, used from Android 10 on.
     */
    private static final String SELECTION_FOR_SINGLE_MEDIA_TYPE_29 = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + " AND "
            + MediaStore.Files.FileColumns.SIZE + ">0";

    /**
     * Newest first by date taken; on Android 10 and later this makes the first row seen for each
     * bucket its most recent image.
     */
    private static final String BUCKET_ORDER_BY = MediaStore.Files.FileColumns.DATE_TAKEN + " DESC";

    private static String[] getSelectionArgsForSingleMediaType(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }


    private ImageFolderLoader(Context context, String selection, String[] selectionArgs) {
        super(context, QUERY_URI, beforeAndroidTen() ? PROJECTION : PROJECTION_29, selection, selectionArgs, BUCKET_ORDER_BY);
    }

    public static CursorLoader newInstance(Context context) {
        String selection;
        if (beforeAndroidTen()) {
            selection = SELECTION_FOR_SINGLE_MEDIA_TYPE;
        } else {
            selection = SELECTION_FOR_SINGLE_MEDIA_TYPE_29;
        }
        // Only the image media type is selected, so video-only buckets are not listed.
        String[] selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        return new ImageFolderLoader(context, selection, selectionArgs);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = null;
        try {
            // A failed query leaves cursor null, and the result then holds just the "all" row with
            // a null uri and a count of 0.
            cursor = super.loadInBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }

        MatrixCursor matrixCursor;
        if (beforeAndroidTen()) {
            MatrixCursor result = new MatrixCursor(COLUMNS);
            int allSize = 0;
            Uri allUri = null;
            if (cursor != null) {
                // Each grouped row is one bucket; its count is copied through and summed into
                // allSize for the "all" row.
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    long bucketId = cursor.getLong(cursor.getColumnIndex(COLUMN_BUCKET_ID));
                    String bucketDisplayName = cursor.getString(cursor.getColumnIndex(COLUMN_BUCKET_DISPLAY_NAME));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                    Uri uri = getUri(cursor);
                    int count = cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT));
                    result.addRow(new String[]{Long.toString(id), Long.toString(bucketId), bucketDisplayName, mimeType, uri.toString(), String.valueOf(count)});
                    allSize += count;
                }

                // The first grouped row also supplies the cover uri of the "all" row.
                if (cursor.moveToFirst()) {
                    allUri = getUri(cursor);
                }
                cursor.close();
            }

            matrixCursor = new MatrixCursor(COLUMNS);
            matrixCursor.addRow(new String[]{ImageFolderInfo.ALBUM_ID_ALL, ImageFolderInfo.ALBUM_ID_ALL, "相册", null, allUri == null ? null : allUri.toString(), String.valueOf(allSize)});
            return new MergeCursor(new Cursor[]{matrixCursor, result});
        }

        // First pass on Android 10 and later: count rows per bucket id. For rows in buckets A, B,
        // A this gives A=2 and B=1.
        Map<Long, Long> bucketCounter = new HashMap<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long bucketId = cursor.getLong(cursor.getColumnIndex(COLUMN_BUCKET_ID));
                Long cnt = bucketCounter.get(bucketId);
                if (cnt == null) {
                    cnt = 1L;
                } else {
                    cnt += 1;
                }
                bucketCounter.put(bucketId, cnt);
            }
        }

        Uri allUri = null;
        int allCount = 0;
        matrixCursor = new MatrixCursor(COLUMNS);
        if (cursor != null && cursor.moveToFirst()) {
            allUri = getUri(cursor);

            Set<Long> bucketIds = new HashSet<>();
            // Second pass keeps only the first row of each bucket and adds that bucket's count to
            // allCount. With the example above it emits A with 2 and B with 1, and allCount
            // becomes 3.
            do {
                long bucketId = cursor.getLong(cursor.getColumnIndex(COLUMN_BUCKET_ID));
                if (!bucketIds.contains(bucketId)) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    String bucketDisplayName = cursor.getString(cursor.getColumnIndex(COLUMN_BUCKET_DISPLAY_NAME));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                    Uri uri = getUri(cursor);
                    // Every bucket id met here was counted in the first pass, so the lookup finds
                    // a value.
                    long count = bucketCounter.get(bucketId);
                    matrixCursor.addRow(new String[]{Long.toString(id), Long.toString(bucketId), bucketDisplayName, mimeType, uri.toString(), String.valueOf(count)});
                    bucketIds.add(bucketId);
                    allCount += (int) count;
                }

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        MatrixCursor allRecord = new MatrixCursor(COLUMNS);
        allRecord.addRow(new String[]{ImageFolderInfo.ALBUM_ID_ALL, ImageFolderInfo.ALBUM_ID_ALL, "相册", null, allUri == null ? null : allUri.toString(), String.valueOf(allCount)});
        // The "all" row is placed ahead of the per-bucket rows.
        return new MergeCursor(new Cursor[]{allRecord, matrixCursor});
    }

    private static Uri getUri(Cursor cursor) {
        // Picks the images, video or generic files collection by MIME type and appends the row id
        // to form the item's content uri.
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        return ContentUris.withAppendedId(MimeType.isImage(mimeType) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                MimeType.isVideo(mimeType) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                        MediaStore.Files.getContentUri("external"), id);
    }

    // Content changes are ignored, so the loader does not reload on its own.
    @Override
    public void onContentChanged() {
    }

    /**
     * True below API 29 (Android 10); this decides the projection, the selection and the grouping
     * path.
     */
    private static boolean beforeAndroidTen() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}

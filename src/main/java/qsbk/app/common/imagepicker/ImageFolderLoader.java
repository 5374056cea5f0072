/*
 * Loads the image folders of shared storage for a picker. It returns a cursor whose first row is a
 * synthetic "all" album, followed by one row per bucket. Each row carries a content URI for a
 * cover image and an image count. Before Android 10 the provider does the grouping and counting
 * through a GROUP BY smuggled into the selection and a COUNT(*) column. From Android 10 every
 * image row is fetched and grouped and counted in loadInBackground instead. Instances come only
 * from newInstance, which fixes the selection to non-empty images.
 */
package qsbk.app.common.imagepicker;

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

import qsbk.app.core.imagepicker.MimeType;

public class ImageFolderLoader extends CursorLoader {
    /**
     * Output-only columns: the per-folder image count and the cover's content URI as a string.
     */
    public static final String COLUMN_COUNT = "count";
    public static final String COLUMN_URI = "uri";

    private static final String COLUMN_BUCKET_ID = "bucket_id";
    private static final String COLUMN_BUCKET_DISPLAY_NAME = "bucket_display_name";

    /**
     * Newest first, so the first row met for a bucket, and the first row overall, serve as covers.
     */
    private static final String BUCKET_ORDER_BY = "datetaken DESC";

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    /**
     * COUNT(*) yields the number of images in each group produced by the selection's GROUP BY.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            COLUMN_BUCKET_ID,
            COLUMN_BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            "COUNT(*) AS " + COLUMN_COUNT};
    private static final String[] PROJECTION_29 = {
            MediaStore.Files.FileColumns._ID,
            COLUMN_BUCKET_ID,
            COLUMN_BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE};

    /**
     * The stray ')' and '(' rely on the selection being wrapped in parentheses in the final query,
     * so it reads "... AND size>0) GROUP BY (bucket_id)".
     */
    private static final String SELECTION_FOR_SINGLE_MEDIA_TYPE =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND " + MediaStore.MediaColumns.SIZE + ">0)"
                    + " GROUP BY (" + COLUMN_BUCKET_ID;

    /**
     * No grouping here; one row per image is returned and grouped in loadInBackground.
     */
    private static final String SELECTION_FOR_SINGLE_MEDIA_TYPE_29 =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND " + MediaStore.MediaColumns.SIZE + ">0";

    /**
     * Supplies the media type as the string bound to the selection's single "?".
     */
    private static String[] getSelectionArgsForSingleMediaType(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    /**
     * Schema of every cursor this loader returns, in the order rows are added.
     */
    private static final String[] COLUMNS = new String[]{
            MediaStore.Files.FileColumns._ID,
            COLUMN_BUCKET_ID,
            COLUMN_BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            COLUMN_URI,
            COLUMN_COUNT};

    private ImageFolderLoader(Context context, String selection, String[] selectionArgs) {
        super(context, QUERY_URI, beforeAndroidTen() ? PROJECTION : PROJECTION_29, selection, selectionArgs, BUCKET_ORDER_BY);
    }

    public static CursorLoader newInstance(Context context) {

        String selection = beforeAndroidTen() ? SELECTION_FOR_SINGLE_MEDIA_TYPE : SELECTION_FOR_SINGLE_MEDIA_TYPE_29;
        String[] selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        return new ImageFolderLoader(context, selection, selectionArgs);
    }

    /**
     * Ignoring changes keeps the folder list as first loaded.
     */
    @Override
    public void onContentChanged() {
        // Content changes are ignored so the folders are not reloaded
    }

    /**
     * A failing query is caught and leaves result null, which still produces a lone "all" row with
     * count 0 and a null URI.
     */
    @Override
    public Cursor loadInBackground() {
        Cursor result = null;
        try {
            result = super.loadInBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }

        MatrixCursor all = new MatrixCursor(COLUMNS);
        int allCount = 0;
        if (!beforeAndroidTen()) {
            Uri allImageUri = null;
            // First pass: counts rows per bucket id, e.g. three images in bucket 7 give 7→3.
            Map<Long, Long> countMap = new HashMap<>();
            if (result != null) {
                while (result.moveToNext()) {
                    long bucketId = result.getLong(result.getColumnIndex(COLUMN_BUCKET_ID));
                    Long count = countMap.get(bucketId);
                    if (count == null) {
                        count = (long) 1;
                    } else {
                        count += 1;
                    }
                    countMap.put(bucketId, count);
                }
            }

            MatrixCursor others = new MatrixCursor(COLUMNS);

            if (result != null && result.moveToFirst()) {
                // The very first row is the newest image overall and becomes the "all" album's
                // cover.
                allImageUri = getUri(result);

                Set<Long> addedBucket = new HashSet<>();

                do {
                    long bucketId = result.getLong(result.getColumnIndex(COLUMN_BUCKET_ID));
                    // continue in a do-while still evaluates moveToNext, so rows of already-added
                    // buckets are skipped without ending the loop.
                    if (addedBucket.contains(bucketId)) {
                        continue;
                    }

                    long id = result.getLong(result.getColumnIndex(MediaStore.MediaColumns._ID));
                    String bucketDisplayName = result.getString(
                            result.getColumnIndex(COLUMN_BUCKET_DISPLAY_NAME));
                    String mimeType = result.getString(result.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                    Uri uri = getUri(result);
                    // Never null, because the first pass counted every bucket present in the
                    // cursor.
                    long count = countMap.get(bucketId);

                    others.addRow(new String[]{
                            Long.toString(id),
                            Long.toString(bucketId),
                            bucketDisplayName,
                            mimeType,
                            uri.toString(),
                            String.valueOf(count)
                    });

                    addedBucket.add(bucketId);
                    // Each bucket is added once, so the total is the sum of bucket counts, e.g.
                    // buckets of 3 and 2 give 5.
                    allCount += count;
                } while (result.moveToNext());
            }

            // The aggregate row uses ALBUM_ID_ALL as both id and bucket id and has no MIME type.
            all.addRow(new String[]{
                    qsbk.app.core.widget.imagepicker.ImageFolderInfo.ALBUM_ID_ALL,
                    qsbk.app.core.widget.imagepicker.ImageFolderInfo.ALBUM_ID_ALL,
                    "相册",
                    null,
                    allImageUri == null ? null : allImageUri.toString(),
                    String.valueOf(allCount)
            });

            if (result != null) {
                result.close();
            }
            // The aggregate row comes first, followed by one row per bucket.
            return new MergeCursor(new Cursor[]{all, others});
        } else {
            Uri allImageUri = null;

            if (result != null) {
                while (result.moveToNext()) {
                    long id = result.getLong(result.getColumnIndex(MediaStore.MediaColumns._ID));
                    long bucketId = result.getLong(result.getColumnIndex(COLUMN_BUCKET_ID));
                    String bucketDisplayName = result.getString(
                            result.getColumnIndex(COLUMN_BUCKET_DISPLAY_NAME));
                    String mimeType = result.getString(result.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                    Uri uri = getUri(result);
                    // Per-bucket count from the provider's COUNT(*) column.
                    int count = result.getInt(result.getColumnIndex(COLUMN_COUNT));

                    all.addRow(new String[]{
                            Long.toString(id),
                            Long.toString(bucketId),
                            bucketDisplayName,
                            mimeType,
                            uri.toString(),
                            String.valueOf(count)
                    });

                    allCount += count;
                }

                // After the loop the cursor is rewound to take the first row's URI as the "all"
                // cover.
                if (result.moveToFirst()) {
                    allImageUri = getUri(result);
                }
                result.close();
            }

            // Here `all` holds the per-bucket rows, and this cursor holds only the aggregate row
            // placed ahead of them.
            MatrixCursor realResult = new MatrixCursor(COLUMNS);
            realResult.addRow(new String[]{
                    qsbk.app.core.widget.imagepicker.ImageFolderInfo.ALBUM_ID_ALL,
                    qsbk.app.core.widget.imagepicker.ImageFolderInfo.ALBUM_ID_ALL,
                    "相册",
                    null,
                    allImageUri == null ? null : allImageUri.toString(),
                    String.valueOf(allCount)
            });

            return new MergeCursor(new Cursor[]{realResult, all});
        }
    }

    /**
     * Picks the images, video or generic files collection from the MIME type and appends the row
     * id, e.g. an image with id 42 gets the images collection URI ending in 42.
     */
    private static Uri getUri(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));

        Uri uri;
        if (MimeType.isImage(mimeType)) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (MimeType.isVideo(mimeType)) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            uri = MediaStore.Files.getContentUri("external");
        }
        return ContentUris.withAppendedId(uri, id);
    }

    private static boolean beforeAndroidTen() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}

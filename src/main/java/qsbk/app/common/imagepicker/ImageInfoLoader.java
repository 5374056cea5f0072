/*
 * Loads the device's external MediaStore images as a cursor, sorted newest first by date taken,
 * for either every image or one folder (bucket). In both cases only rows whose size is above zero
 * are kept. newInstance chooses the where clause and its argument from the folder and decides
 * whether a capture row is allowed. loadInBackground runs the normal query and, when capture is
 * enabled, puts one placeholder row ahead of the real rows through a MergeCursor.
 */
package qsbk.app.common.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class ImageInfoLoader extends CursorLoader {
    /**
     * Sorting by DATE_TAKEN descending puts the most recently taken photos first.
     */
    private static final String ORDER_BY = MediaStore.Images.Media.DATE_TAKEN + " DESC"; //排序
    private static final String SELECTION_ALL = MediaStore.Files.FileColumns.SIZE + ">0";  //全部图片
    /**
     * The single "?" is bound to the bucket id that getSelectionArgsForBucket returns.
     */
    private static final String SELECTION_ALBUM = " " + MediaStore.Images.Media.BUCKET_ID + "=?" + " AND " + MediaStore.Files.FileColumns.SIZE + ">0";
    private static final Uri QUERY_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;


    /**
     * Used as both the bucket id and the image id of the placeholder capture row, written as its
     * decimal string.
     */
    public static final int ITEM_ID_CAPTURE = Integer.MIN_VALUE;
    public static final String ITEM_DISPLAY_NAME_CAPTURE = "camera";

    public static final int MIN_FILE_SIZE = 0;  //0kb

    /**
     * 表头并配置需要的列：
     * [0]MediaStore.Images.Media.BUCKET_ID：文件夹id
     * [1]MediaStore.Images.Media.BUCKET_DISPLAY_NAME：文件夹名字
     * [2]MediaStore.Images.Media._ID：图片id
     * [3]MediaStore.Images.Media.DATA：图片路径
     * [4]MediaStore.Images.Media.DATE_MODIFIED：图片被修改的日期
     * [5]MediaStore.Images.Media.SIZE : 图片大小
     * [6]MediaStore.Images.Media.MIME_TYPE : 图片类型
     * [7]MediaStore.Images.Media.WIDTH : 图片宽度
     * [8]MediaStore.Images.Media.HEIGHT : 图片高度
     */
    static final String[] PROJECTION = {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
    };

    /**
     * True only when the folder is the all-images folder and the caller asked for a capture item.
     */
    private final boolean mEnableCapture;

    /**
     * For example, bucket 1234 becomes the one-element array {"1234"}.
     */
    private static String[] getSelectionArgsForBucket(int bucketId) {
        return new String[]{String.valueOf(bucketId)};
    }

    /**
     * @param selection 指定where 子句
     */
    private ImageInfoLoader(Context context, String selection, String[] selectionArgs, boolean enableCapture) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
        mEnableCapture = enableCapture;
    }

    /**
     * @param showCapture 添加拍照图片，支持所有图片才生效
     */
    public static CursorLoader newInstance(Context context, ImageFolderInfo folder, boolean showCapture) {
        String selection;
        String[] selectionArgs;
        boolean enableCapture = false; //默认关掉拍摄
        // The capture flag is honoured only for the all-images folder; a specific album never gets
        // a capture row.
        if (folder.isAll()) {
            //全部图片文件夹
            enableCapture = showCapture;
            selection = SELECTION_ALL;
            selectionArgs = null;
        } else {
            //指定图片文件夹
            selection = SELECTION_ALBUM;
            selectionArgs = getSelectionArgsForBucket(folder.getId());
        }

        return new ImageInfoLoader(context, selection, selectionArgs, enableCapture);
    }

    /**
     * The empty body replaces CursorLoader's default reload on content change, so the loaded
     * cursor stays as it is until the loader is restarted.
     */
    @Override
    public void onContentChanged() {
        //do not forceLoad
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = super.loadInBackground();
        if (!mEnableCapture) {
            return cursor;
        }

        /**
         * 增加相机作为图片添加列表
         */
        MatrixCursor matrixCursor = new MatrixCursor(PROJECTION);
        // The nine values follow PROJECTION order: bucket id, bucket name "camera", image id, then
        // zero or empty placeholders for path, modified date, size, mime type, width and height.
        matrixCursor.addRow(new Object[]{
                String.valueOf(ITEM_ID_CAPTURE),
                ITEM_DISPLAY_NAME_CAPTURE, String.valueOf(ITEM_ID_CAPTURE),
                0, 0, 0, "", 0, 0
        });
        // The capture cursor comes first, so the capture item is at position 0 and the queried
        // images follow it.
        return new MergeCursor(new Cursor[]{matrixCursor, cursor});
    }
}

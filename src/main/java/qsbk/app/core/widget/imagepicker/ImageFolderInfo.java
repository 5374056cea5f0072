package qsbk.app.core.widget.imagepicker;

import android.database.Cursor;

import java.io.Serializable;

import qsbk.app.core.imagepicker.ImageFolderLoader;

/**
 * An album of pictures: its bucket id, name, cover and how many pictures it holds. The row for all
 * pictures has the id ALBUM_ID_ALL.
 */
public class ImageFolderInfo implements Serializable {

    public static final String ALBUM_ID_ALL = String.valueOf(-1);

    private final String id;
    private final String name;
    /** The cover: the album's newest picture. */
    public final String photoPath;
    public final long count;

    public ImageFolderInfo(String id, String name, String photoPath, long count) {
        this.id = id;
        this.name = name;
        this.photoPath = photoPath;
        this.count = count;
    }

    /** The album of the cursor's current row of ImageFolderLoader, or null. */
    public static ImageFolderInfo valueOf(Cursor cursor) {
        if (cursor == null || cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return null;
        }
        String count = cursor.getString(cursor.getColumnIndexOrThrow(ImageFolderLoader.COLUMN_COUNT));
        return new ImageFolderInfo(
                cursor.getString(cursor.getColumnIndexOrThrow("bucket_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name")),
                cursor.getString(cursor.getColumnIndexOrThrow(ImageFolderLoader.COLUMN_URI)),
                count == null ? 0 : Long.parseLong(count));
    }

    public int getId() {
        return Integer.parseInt(id);
    }

    public String getName() {
        return name;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }
}

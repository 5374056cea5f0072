/*
 * Loads the device's pictures on a worker thread and keeps them as a list of albums that callers
 * read as a copy. init builds the albums with load, swaps them in whole under this object's lock,
 * and then tells the listener; reset empties them. A picture's ImageInfo is one object, listed
 * both in the album of all and in its folder's album.
 */
package qsbk.app.common.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import qsbk.app.model.common.ImageInfo;

/**
 * Reads the device's pictures from the media store, off the main thread, into albums: the album of
 * all pictures first, then one per folder.
 */
public class ImagePickerManager {

    public interface OnInitCompletedListener {
        void onCompleted();
    }

    /**
     * Guarded by this object's lock. init's thread replaces it whole, and reset empties it.
     */
    private final ArrayList<ImageFolderInfo> mFolders = new ArrayList<>();

    public static ImagePickerManager newInstance() {
        return new ImagePickerManager();
    }

    public synchronized void reset() {
        mFolders.clear();
    }

    /**
     * A new list on each call, so a later load doesn't change it, though the albums inside are the
     * same objects.
     */
    public synchronized ArrayList<ImageFolderInfo> getImageFolders() {
        return new ArrayList<>(mFolders);
    }

    public void init(Context context, final OnInitCompletedListener listener) {
        final Context app = context.getApplicationContext();
        new Thread(() -> {
            ArrayList<ImageFolderInfo> folders = load(app);
            synchronized (ImagePickerManager.this) {
                mFolders.clear();
                mFolders.addAll(folders);
            }
            // onCompleted runs on the image-picker thread, not the main thread, so a listener that
            // touches views must post back first.
            if (listener != null) {
                listener.onCompleted();
            }
        }, "image-picker").start();
    }

    private static ArrayList<ImageFolderInfo> load(Context context) {
        ImageFolderInfo all = new ImageFolderInfo(ImageFolderInfo.ALBUM_ID_ALL, "相册");
        Map<String, ImageFolderInfo> buckets = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT};
        // A cursor of null just skips the loop, since try-with-resources ignores a null resource.
        // A failure midway still keeps the pictures read so far.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // The column indexes follow the projection: 0 path, 1 bucket id, 2 bucket name, 3
                // width, 4 height.
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                ImageInfo info = new ImageInfo();
                info.url = "file://" + path;
                info.width = cursor.getInt(3);
                info.height = cursor.getInt(4);
                all.list().add(info);
                String bucketId = cursor.getString(1);
                ImageFolderInfo folder = buckets.get(bucketId);
                if (folder == null) {
                    folder = new ImageFolderInfo(bucketId, cursor.getString(2));
                    buckets.put(bucketId, folder);
                }
                folder.list().add(info);
            }
        } catch (Exception ignored) {
            // without access to the pictures, only the empty album of all is shown
        }
        ArrayList<ImageFolderInfo> folders = new ArrayList<>();
        folders.add(all);
        folders.addAll(buckets.values());
        return folders;
    }
}

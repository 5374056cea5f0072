/*
 * Builds local video file paths by joining a root from LocalPath with the file name Utils extracts
 * from the given path or URL. The local, cache and save roots are separate. The local and cache
 * methods return a null or empty input unchanged instead of building a path.
 */
package qsbk.app.live.utils;

import android.text.TextUtils;

import java.io.File;

public class Cache {
    public static String getLocalVideoFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        return LocalPath.getVideoRoot() + File.separator + Utils.getFileName(path);
    }

    public static File getLocalVideoFile(String path) {
        // A null path comes back unchanged, and File's String constructor throws
        // NullPointerException for null, so callers must pass a non-null path.
        String fileName = getLocalVideoFilePath(path);
        return new File(fileName);
    }

    public static boolean isLocalVideoExist(String path) {
        return getLocalVideoFile(path).exists();
    }

    public static String getCacheVideoFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        return LocalPath.getVideoCacheRoot() + File.separator + Utils.getFileName(path);
    }

    public static String getSaveVideoFilePath(String path) {
        // Has no empty-path guard; the input goes straight to Utils.getFileName.
        return LocalPath.getSaveRoot() + File.separator + Utils.getFileName((path));
    }
}

package qsbk.app.core.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: delete, copy, read whole files, and tell the media store about new files.
 */
public class FileUtils {

    public static void deleteDir(String path) {
        deleteDir(path, true);
    }

    /**
     * Deletes what the directory holds; the directory itself too when deleteSelf is set.
     */
    public static void deleteDir(String path, boolean deleteSelf) {
        if (path == null) {
            return;
        }
        deleteRecursively(new File(path), deleteSelf);
    }

    private static void deleteRecursively(File file, boolean deleteSelf) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child, true);
                }
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }

    public static void deleteFileIfExist(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /** The whole file, or null when it cannot be read. */
    public static byte[] fileToBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            LogUtils.e("FileUtils", "fileToBytes " + path, e);
            return null;
        }
    }

    /**
     * Copies from to to, creating the parent directory; an existing target is replaced only when
     * rewrite is set. True when the target holds the copy.
     */
    public static boolean copyfile(File from, File to, boolean rewrite) {
        if (from == null || !from.isFile() || !from.canRead()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (to.exists()) {
            if (!rewrite) {
                return false;
            }
            to.delete();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("FileUtils", "copyfile " + from + " -> " + to, e);
            return false;
        }
    }

    public static void notifyMediaScannerScanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Tells the media store that the file was added, or removed when isDelete is set.
     */
    public static void notifyFileChanged(Context context, File file, boolean isDelete) {
        if (isDelete) {
            context.getContentResolver().delete(android.provider.MediaStore.Files.getContentUri("external"),
                    android.provider.MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }
}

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

    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** Whether path names an existing file or directory that is not empty. */
    public static boolean isValidFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            String[] children = file.list();
            return children != null && children.length > 0;
        }
        return file.exists() && file.length() > 0;
    }

    /** Deletes what dir holds, keeping dir itself. */
    public static void clearDir(File dir) {
        if (dir != null && dir.exists()) {
            deleteRecursively(dir, false);
        }
    }

    /** Copies the asset assetName into the directory targetDir, under the same name. */
    public static boolean copyAssetsFile(android.content.res.AssetManager assets, String assetName, String targetDir) {
        File dir = new File(targetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (InputStream in = assets.open(assetName);
             OutputStream out = new FileOutputStream(new File(dir, assetName))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the directory from, with all it holds, to to. */
    public static boolean copyDir(File from, File to) {
        if (from == null || !from.isDirectory()) {
            return false;
        }
        if (!to.exists() && !to.mkdirs()) {
            return false;
        }
        File[] children = from.listFiles();
        if (children == null) {
            return true;
        }
        boolean ok = true;
        for (File child : children) {
            File target = new File(to, child.getName());
            ok &= child.isDirectory() ? copyDir(child, target) : copyfile(child, target, true);
        }
        return ok;
    }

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

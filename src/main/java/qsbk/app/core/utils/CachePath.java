package qsbk.app.core.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the app keeps its files: a root under the app's external files (or its internal files
 * when there is no external storage), with one folder per kind of resource. Folder paths end
 * with "/" so a name can be appended.
 */
public class CachePath {

    public static String getRootPath() {
        Context context = AppUtils.getInstance().getAppContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath();
    }

    private static String folder(String name) {
        String path = getRootPath() + "/" + name + "/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /** Where the beauty effect bundles are unpacked. */
    public static String getBeautyBundlePath() {
        return folder("Beauty");
    }

    /** Where downloaded resources are kept, ending in a separator. */
    public static String getResPath() {
        return folder("Res");
    }

    public static String getDownloadTempPath() {
        return folder("Download/Temp");
    }

    public static String getGiftPath() {
        return folder("Gift");
    }

    public static String getVideoGiftPath() {
        return folder("VideoGift");
    }

    public static String getAlphaVideoPath() {
        return folder("AlphaVideo");
    }

    public static String getVideoAlphaVideoPath() {
        return folder("VideoAlphaVideo");
    }

    public static String getMarketPath() {
        return folder("Market");
    }

    public static String getEnterPath() {
        return folder("Enter");
    }

    public static String getScenePath() {
        return folder("Scene");
    }

    public static String getComboPath() {
        return folder("Combo");
    }

    public static String getExpressPath() {
        return folder("Express");
    }

    /** The public pictures folder where saved images go. */
    public static String getSavePath() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(pictures, "Remix").getAbsolutePath() + "/";
    }

    /** A new, empty file for a camera picture; null when it cannot be created. */
    public static File createImageFile(Context context) {
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File dir = new File(folder("Camera"));
        File file = new File(dir, name);
        try {
            file.createNewFile();
        } catch (IOException e) {
            LogUtils.e("CachePath", "createImageFile", e);
            return null;
        }
        return file;
    }
}

/*
 * Builds the app's cache directory paths. getRoot chooses external or internal cache storage and
 * creates a Remix folder there; each other getter appends a fixed subfolder to that root.
 */
package qsbk.app.live.utils;

import android.Manifest;
import android.content.Context;

import java.io.File;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.PermissionUtils;
import qsbk.app.core.utils.SdcardUtils;

public class LocalPath {
    private static final String ROOT = "/Remix";
    private static final String SAVE = "/Save";
    private static final String VIDEO_CACHE_ROOT = "/video";
    private static final String VIDEO_CACHE = "/cache";
    private static final String IMAGE = "/Image";
    private static final String ERROR = "/Error";

    /** 根路径；如果SD卡可用，就使用SD卡，否则就使用内存空间 */
    public static String getRoot() {
        String path;
        Context context = AppUtils.getInstance().getAppContext();
        // External cache is used only when the card is mounted, write permission is granted and
        // getExternalCacheDir returns non-null. Every other case, including any throwable, falls
        // back to the internal cache dir.
        if (SdcardUtils.isSDCardMounted()) {
            // sd卡可用，确认权限后使用
            if (PermissionUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                try {
                    File externalCacheDir = context.getExternalCacheDir();
                    path = (externalCacheDir != null ? externalCacheDir : context.getCacheDir()) + ROOT;
                } catch (Throwable e) {
                    path = context.getCacheDir() + ROOT;
                }
            } else {
                path = context.getCacheDir() + ROOT;
            }
        } else {
            path = context.getCacheDir() + ROOT;
        }
        // The root is recomputed and created on every call, so each getter re-checks mount state
        // and permission.
        SdcardUtils.createFolder(path);

        return path;
    }

    // /Remix/Save
    public static String getSaveRoot() {
        String path = getRoot() + SAVE;
        SdcardUtils.createFolder(path);
        return path;
    }

    // /Remix/video
    public static String getVideoRoot() {
        // Only the root folder is created here, not the video subfolder; the error and image
        // getters behave the same way.
        return getRoot() + VIDEO_CACHE_ROOT;
    }

    // /Remix/video/cache
    public static String getVideoCacheRoot() {

        return getVideoRoot() + VIDEO_CACHE;
    }

    public static String getErrorRoot() {
        return getRoot() + ERROR;
    }

    // /Remix/Image
    public static String getImageCacheDir() {
        return getRoot() + IMAGE;
    }
}

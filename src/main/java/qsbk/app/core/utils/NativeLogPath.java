/*
 * Lazily builds the native log file path under the cache root path, creating the Log folder once
 * and reusing the cached path afterwards.
 */
package qsbk.app.core.utils;

public class NativeLogPath {
    private static String mNativePath;

    public static synchronized String getNativeLogPath() {
        if (mNativePath != null) {
            return mNativePath;
        }

        String path = CachePath.getRootPath() + "/Log/";

        SdcardUtils.createFolder(path);

        mNativePath = path + "/native.log";
        return mNativePath;
    }
}

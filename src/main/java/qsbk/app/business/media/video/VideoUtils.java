package qsbk.app.business.media.video;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import qsbk.app.QsbkApp;

public class VideoUtils {
    /**
     * Where a video is kept on disk: the cache folder's video directory, named by the MD5 of its
     * URL.
     */
    public static String getCacheFilePath(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(StandardCharsets.UTF_8));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            name = String.valueOf(String.valueOf(url).hashCode());
        }
        return new File(new File(QsbkApp.mContext.getCacheDir(), "video"), name).getAbsolutePath();
    }
}

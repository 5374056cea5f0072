package qsbk.app.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Utils {

    private static String hex(byte[] digest, boolean lowerCase) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(String.format(lowerCase ? "%02x" : "%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** The MD5 of the text's UTF-8 bytes, as upper-case hex. */
    public static String encryptMD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(text.getBytes(StandardCharsets.UTF_8)), false);
        } catch (Exception e) {
            return "";
        }
    }

    /** The MD5 of the file's bytes as hex, in lower case when asked; null when unreadable. */
    public static String getMd5ByFile(File file, boolean lowerCase) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest(), lowerCase);
        } catch (Exception e) {
            return null;
        }
    }
}

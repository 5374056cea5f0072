package qsbk.app.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A small file cache: each key is one file named by the key's hash under the cache folder.
 */
public class ACache {

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
    }

    /** The cache kept in the "ACache" folder of dir. */
    public static ACache get(File dir) {
        return new ACache(new File(dir, "ACache"));
    }

    /** The file that holds the key's value, whether or not it exists yet. */
    public File getAsFile(String key) {
        return new File(mDir, String.valueOf(key.hashCode()));
    }

    /** The value stored under key, or null. */
    public String getAsString(String key) {
        byte[] data = FileUtils.fileToBytes(getAsFile(key).getAbsolutePath());
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(getAsFile(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtils.e("ACache", "put " + key, e);
        }
    }

    public boolean remove(String key) {
        return getAsFile(key).delete();
    }
}

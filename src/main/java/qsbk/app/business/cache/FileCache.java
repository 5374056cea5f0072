package qsbk.app.business.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import qsbk.app.core.AsyncTask;

/**
 * Text kept on disk under a key (a list's last answer, to show at the next start before the
 * network answers), in the app's cache directory.
 */
public class FileCache {

    private static File file(Context context, String key) {
        File dir = new File(context.getCacheDir(), "text_cache");
        dir.mkdirs();
        return new File(dir, String.valueOf(key.hashCode()));
    }

    /** Writes the text in the background. */
    public static void cacheTextToDisk(final Context context, final String key, final String text) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                cacheTextToDiskImmediately(context, key, text);
            }
        });
    }

    public static synchronized void cacheTextToDiskImmediately(Context context, String key, String text) {
        try {
            Files.write(file(context, key).toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The text kept under the key, or null. */
    public static synchronized String getContentFromDisk(Context context, String key) {
        File file = file(context, key);
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Unpacks a zip file into a folder, streaming each entry to disk through one shared buffer and
 * creating folders as needed. When it finishes, it reports through a one-method listener.
 */
package qsbk.app.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CompressUtils {

    public interface CompressListener {
        void onFinished();
    }

    /**
     * Extracts every entry of the zip into destDir, keeping its folders, then calls the listener.
     * Entries that would land outside destDir are refused.
     */
    public static void unZipFile(String zipPath, String destDir, CompressListener listener) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        // The trailing separator keeps a sibling folder such as "dest2" from passing the prefix
        // check for "dest".
        String destCanonical = dest.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // An entry such as "../x" resolves outside destDir and aborts the whole unpacking
                // with an IOException. Files written before it stay on disk.
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns only the bytes of the current entry and -1 at its end, so each
                    // file gets exactly its own entry.
                    while ((n = zip.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
        // Reached only when every entry was written; an exception skips the listener.
        if (listener != null) {
            listener.onFinished();
        }
    }
}

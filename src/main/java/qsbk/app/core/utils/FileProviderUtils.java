package qsbk.app.core.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProviderUtils {
    /** A uri another app can be handed for the file. */
    public static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}

package qsbk.app.utils.permissions;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** Shares the app's files with other apps (the camera) through the app's file provider. */
public class AndPermission {

    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".file.path.share", file);
    }
}

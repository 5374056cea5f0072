/*
 * Opens the image viewer on the list of images, starting at the given position; the base viewer
 * does the rest with this layout.
 */
package qsbk.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import qsbk.app.R;
import qsbk.app.model.common.ImageInfo;

/** The image viewer of articles and comments. */
public class NewImageViewer extends BaseImageViewer {

    public static void launch(Context context, ArrayList<ImageInfo> images, int position) {
        Intent intent = new Intent(context, NewImageViewer.class);
        // The list goes in as a Serializable extra, so each ImageInfo in it must be serializable
        // too.
        intent.putExtra("image_data", images);
        intent.putExtra("image_position", position);
        // A Context that is not an Activity has no task to start into, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_imageviewer;
    }
}

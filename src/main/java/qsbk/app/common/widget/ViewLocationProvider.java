package qsbk.app.common.widget;

import android.graphics.Rect;

import qsbk.app.model.common.ImageInfo;

/** Where on the screen a picture of a list entry is shown, for a player laid over it. */
public interface ViewLocationProvider {
    Rect provide(ImageInfo image);
}

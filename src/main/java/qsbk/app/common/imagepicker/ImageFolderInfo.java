package qsbk.app.common.imagepicker;

import java.util.ArrayList;

import qsbk.app.model.common.ImageInfo;

/**
 * An album of the device's pictures as the collect picker shows it: core's album
 * ({@link qsbk.app.core.widget.imagepicker.ImageFolderInfo}) with its pictures listed.
 */
public class ImageFolderInfo extends qsbk.app.core.widget.imagepicker.ImageFolderInfo {

    private final ArrayList<ImageInfo> mImages = new ArrayList<>();

    public ImageFolderInfo(String id, String name) {
        super(id, name, null, 0);
    }

    /** The album's pictures, newest first. */
    public ArrayList<ImageInfo> list() {
        return mImages;
    }
}

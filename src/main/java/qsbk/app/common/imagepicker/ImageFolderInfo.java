package qsbk.app.common.imagepicker;

import java.util.ArrayList;

import qsbk.app.model.common.ImageInfo;

/** One album of the device's pictures, or the album of all of them ({@link #ALBUM_ID_ALL}). */
public class ImageFolderInfo {

    public static final String ALBUM_ID_ALL = String.valueOf(-1);

    private final String mId;
    private final String mName;
    private final ArrayList<ImageInfo> mImages = new ArrayList<>();

    public ImageFolderInfo(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(mId);
    }

    /** The album's pictures, newest first. */
    public ArrayList<ImageInfo> list() {
        return mImages;
    }
}

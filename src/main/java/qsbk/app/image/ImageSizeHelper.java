package qsbk.app.image;

import qsbk.app.utils.UIHelper;

/**
 * Sizes of pictures and videos in the article lists.
 */
public class ImageSizeHelper {
    /**
     * The largest size a list video takes: [0] the height limit (that of a portrait video, a
     * landscape one is as high as its ratio gives), [1] the width, the screen's.
     */
    public static int[] getVideoWidthHeightMaxPix() {
        int width = UIHelper.getScreenWidth();
        return new int[]{width, width};
    }
}

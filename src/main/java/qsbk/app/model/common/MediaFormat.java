package qsbk.app.model.common;

/** What an image stands for: a still image, a GIF, or a GIF shown as a video. */
public enum MediaFormat {
    IMAGE_STATIC,
    IMAGE_GIF,
    GIF_ORIGIN,
    IMAGE_GIF_VIDEO,
    VIDEO;

    /** The format of a server "format" value: "gif", "gif_video", "video", else a still image. */
    public static MediaFormat getMediaFormatValue(String value) {
        if ("gif".equalsIgnoreCase(value)) {
            return IMAGE_GIF;
        } else if ("gif_origin".equalsIgnoreCase(value)) {
            return GIF_ORIGIN;
        } else if ("gif_video".equalsIgnoreCase(value)) {
            return IMAGE_GIF_VIDEO;
        } else if ("video".equalsIgnoreCase(value)) {
            return VIDEO;
        }
        return IMAGE_STATIC;
    }
}

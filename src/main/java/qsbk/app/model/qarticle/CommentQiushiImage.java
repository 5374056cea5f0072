/*
 * Holds a comment picture's url, size and whether it is a GIF. It is built either from an
 * ImageInfo, taking its big image url, or from a JSON object, where fromJson returns null for a
 * null object.
 */
package qsbk.app.model.qarticle;

import org.json.JSONObject;

import java.io.Serializable;

import qsbk.app.model.common.ImageInfo;
import qsbk.app.model.common.MediaFormat;

/** The picture of a comment. JSON keys: url, width, height, format. */
public class CommentQiushiImage implements Serializable {

    public String imageUrl;
    public int width;
    public int height;
    public boolean isGif;

    public CommentQiushiImage() {
    }

    public CommentQiushiImage(ImageInfo info) {
        imageUrl = info.getBigImageUrl();
        width = info.width;
        height = info.height;
        isGif = info.mediaFormat == MediaFormat.IMAGE_GIF;
    }

    public static CommentQiushiImage fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        CommentQiushiImage image = new CommentQiushiImage();
        image.imageUrl = json.optString("url");
        image.width = json.optInt("width");
        image.height = json.optInt("height");
        // Only the exact lowercase text gif marks a GIF; a missing format gives the empty string
        // and so false.
        image.isGif = "gif".equals(json.optString("format"));
        return image;
    }
}

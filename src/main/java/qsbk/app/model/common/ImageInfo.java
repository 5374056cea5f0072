package qsbk.app.model.common;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One picture of an article or comment: its URL, the large one, its size and its format (a GIF
 * shown as a video plays from {@link #getVideoUrl()}). JSON keys: url, big_url, video_url, width,
 * height, format.
 */
public class ImageInfo implements Serializable {

    public String url;
    public String bigUrl;
    public String videoUrl;
    public int width;
    public int height;
    public MediaFormat mediaFormat = MediaFormat.IMAGE_STATIC;

    public ImageInfo() {
    }

    public ImageInfo(String url, MediaFormat mediaFormat) {
        this.url = url;
        this.mediaFormat = mediaFormat;
        if (mediaFormat == MediaFormat.IMAGE_GIF_VIDEO) {
            this.videoUrl = url;
        }
    }

    public static ImageInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ImageInfo info = new ImageInfo();
        info.url = json.optString("url");
        info.bigUrl = json.optString("big_url", info.url);
        info.videoUrl = json.optString("video_url", null);
        info.width = json.optInt("width");
        info.height = json.optInt("height");
        info.mediaFormat = MediaFormat.getMediaFormatValue(json.optString("format"));
        return info;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("big_url", bigUrl);
            json.put("video_url", videoUrl);
            json.put("width", width);
            json.put("height", height);
            json.put("format", mediaFormat == MediaFormat.IMAGE_GIF ? "gif" : mediaFormat == MediaFormat.GIF_ORIGIN ? "gif_origin"
                    : mediaFormat == MediaFormat.IMAGE_GIF_VIDEO ? "gif_video" : mediaFormat == MediaFormat.VIDEO ? "video" : "image");
        } catch (Exception ignored) {
        }
        return json;
    }

    /** A still picture, not a GIF or a video. */
    public boolean isImage() {
        return mediaFormat == MediaFormat.IMAGE_STATIC;
    }

    public String getImageUrl() {
        return url;
    }

    public String getBigImageUrl() {
        return bigUrl != null && !bigUrl.isEmpty() ? bigUrl : url;
    }

    public String getVideoUrl() {
        return videoUrl != null && !videoUrl.isEmpty() ? videoUrl : url;
    }
}

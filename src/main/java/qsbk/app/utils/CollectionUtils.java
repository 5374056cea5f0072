package qsbk.app.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import qsbk.app.model.qarticle.Article;

/**
 * Helpers for lists of the app's items.
 */
public class CollectionUtils {

    /**
     * The articles of a list (other items, such as ads, are left out) as a JSON array, in the
     * shape that Article parses, for the disk cache.
     */
    public static String artilesToJsonString(List<?> items) {
        JSONArray array = new JSONArray();
        if (items == null) {
            return array.toString();
        }
        for (Object item : items) {
            if (!(item instanceof Article)) continue;
            Article article = (Article) item;
            JSONObject json = new JSONObject();
            try {
                json.put("id", article.id);
                json.put("content", article.content);
                json.put("format", article.format);
                if (article.user != null) {
                    json.put("user", article.user.toJSONObject());
                }
                json.put("image", article.image);
                json.put("image_url", article.imageUrl);
                json.put("pic_url", article.absPicPath);
                json.put("video_url", article.videoUrl);
                json.put("video_aspect_ratio", article.videoAspectratio);
                json.put("video_duration", article.videoDurationMs);
                json.put("comments_count", article.comment_count);
                json.put("created_at", article.createAt);
                json.put("anonymous", article.anonymous);
            } catch (JSONException ignored) {
            }
            array.put(json);
        }
        return array.toString();
    }
}

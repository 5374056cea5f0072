package qsbk.app.model.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * What a share carries: a title, text, picture and link, or one picture alone (a screenshot).
 */
public class ShareMsgItem implements Serializable {

    public String title;
    public String content;
    public String imageUrl;
    public String imageOriginUrl;
    public String link;
    public String news_id;
    /** Whether the picture is a GIF. */
    public boolean isGif;

    /** A share of one picture. */
    public static ShareMsgItem create(String imageUrl, boolean isGif) {
        ShareMsgItem item = new ShareMsgItem();
        item.imageUrl = imageUrl;
        item.isGif = isGif;
        return item;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("content", content);
            json.put("image_url", imageUrl);
            json.put("image_origin_url", imageOriginUrl);
            json.put("link", link);
            json.put("news_id", news_id);
            json.put("is_gif", isGif);
        } catch (JSONException ignored) {
        }
        return json;
    }
}

/*
 * Parses a recommended GIF from JSON into an id and a nested Thumb holding the GIF URL, both
 * exposed only through getters.
 */
package qsbk.app.model.common.input;

import org.json.JSONObject;

import java.io.Serializable;

/** A GIF recommended for the words typed. JSON keys: id, thumb {gif}. */
public class RecommendPicBean implements Serializable {

    public static class Thumb implements Serializable {
        private String gif;

        public String getGif() {
            return gif;
        }
    }

    private String id;
    private Thumb thumb;

    public static RecommendPicBean fromJson(JSONObject json) {
        RecommendPicBean bean = new RecommendPicBean();
        bean.id = json.optString("id");
        // Thumb is always created, so getThumb() of a parsed bean is non-null; only gif is null
        // when there is no thumb object.
        bean.thumb = new Thumb();
        JSONObject thumb = json.optJSONObject("thumb");
        bean.thumb.gif = thumb == null ? null : thumb.optString("gif");
        return bean;
    }

    public String getId() {
        return id;
    }

    public Thumb getThumb() {
        return thumb;
    }
}

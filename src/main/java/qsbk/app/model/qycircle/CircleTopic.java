package qsbk.app.model.qycircle;

import org.json.JSONObject;

import java.io.Serializable;

import qsbk.app.model.common.ImageInfo;

/** A topic of the circle. JSON keys: id, content, icon (a picture object), article_count. */
public class CircleTopic implements Serializable {

    public String id;
    public String content;
    public ImageInfo icon;
    public int articleCount;

    public CircleTopic() {
    }

    public static CircleTopic parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        CircleTopic topic = new CircleTopic();
        topic.id = json.optString("id");
        topic.content = json.optString("content");
        topic.icon = ImageInfo.fromJson(json.optJSONObject("icon"));
        topic.articleCount = json.optInt("article_count");
        return topic;
    }
}

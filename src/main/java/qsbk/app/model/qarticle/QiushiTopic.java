package qsbk.app.model.qarticle;

import org.json.JSONObject;

import java.io.Serializable;

import qsbk.app.Constants;

/** A topic that articles are posted under. JSON keys: id, content, icon, article_count. */
public class QiushiTopic implements Serializable {

    public int id;
    public String content;
    public String icon;
    public int articleCount;

    public QiushiTopic() {
    }

    public QiushiTopic(JSONObject json) {
        constructJson(json);
    }

    public void constructJson(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optInt("id");
        content = json.optString("content");
        icon = json.optString("icon");
        articleCount = json.optInt("article_count");
    }

    /** The topic's web page. */
    public String getWebUrl() {
        return "https://www." + Constants.TOP_LEVEL_DOMAIN + "/topic/" + id;
    }
}

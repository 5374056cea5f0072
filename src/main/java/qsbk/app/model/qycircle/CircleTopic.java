package qsbk.app.model.qycircle;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

import qsbk.app.model.common.ImageInfo;

/**
 * A topic of the circle. JSON keys: id, content, icon (a picture object), article_count,
 * created_at, type, pic_urls (picture objects), recommend_content, recommend_articles (posts).
 */
public class CircleTopic implements Serializable {

    public String id;
    public String content;
    public ImageInfo icon;
    public int articleCount;
    public long createAt;
    /** How a slide page draws the topic: 1 text on a background, 2 with more, 3 three pictures. */
    public int type;
    public ArrayList<ImageInfo> picUrls = new ArrayList<>();
    /** The text feeds show for the topic when it is recommended; empty when it has none. */
    public String recommendContent;
    public ArrayList<CircleArticle> recomendCircleArticles = new ArrayList<>();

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
        topic.createAt = json.optLong("created_at");
        topic.type = json.optInt("type");
        JSONArray pics = json.optJSONArray("pic_urls");
        for (int i = 0; pics != null && i < pics.length(); i++) {
            ImageInfo info = ImageInfo.fromJson(pics.optJSONObject(i));
            if (info != null) {
                topic.picUrls.add(info);
            }
        }
        topic.recommendContent = json.optString("recommend_content");
        JSONArray articles = json.optJSONArray("recommend_articles");
        for (int i = 0; articles != null && i < articles.length(); i++) {
            CircleArticle article = CircleArticle.parseAsCircleArticle(articles.optJSONObject(i));
            if (article != null) {
                topic.recomendCircleArticles.add(article);
            }
        }
        return topic;
    }

    /** The url of the topic's picture at the index, or null when it has none there. */
    public String getPicUrl(int index) {
        return index < picUrls.size() ? picUrls.get(index).getImageUrl() : null;
    }
}

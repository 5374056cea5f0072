package qsbk.app.model.qarticle;

import org.json.JSONObject;

/** A banner: its title, image and the link it opens. */
public class QBBanner {
    public String id;
    public String title;
    public String image;
    public String link;

    public static QBBanner parse(JSONObject json) {
        QBBanner banner = new QBBanner();
        banner.id = json.optString("id");
        banner.title = json.optString("title");
        banner.image = json.optString("image");
        banner.link = json.optString("link");
        return banner;
    }
}

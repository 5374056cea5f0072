package qsbk.app.model.qarticle;

import org.json.JSONObject;

import qsbk.app.common.exception.QiushibaikeException;

/**
 * An article of the subscribed (recommended) feeds.
 */
public class RssArticle extends Article {
    /** How many articles the user read on the day this one was read (the read history). */
    public int localReadNum;

    public RssArticle(JSONObject json) {
        super(json);
    }

    /** Reads an article of a feed; one without an id is no article. */
    public static RssArticle createRssArticle(JSONObject json) throws QiushibaikeException {
        RssArticle article = new RssArticle(json);
        if (article.id == null || article.id.isEmpty()) {
            throw new QiushibaikeException("no article id");
        }
        return article;
    }
}

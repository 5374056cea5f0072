package qsbk.app.business.share.qiuyoucircle;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.QsbkApp;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.CircleTopic;
import qsbk.app.qycircle.publish.CirclePublishActivity;
import qsbk.app.utils.LoginPermissionClickDelegate;

/**
 * Shares articles into the circle, and builds the chat messages that share an article, a circle
 * article or a circle topic. The share bundle holds "article", "circle_article" or "circle_topic".
 */
public class QiuyouCircleHelper {

    /** Opens the circle's publish screen with the article to forward. */
    public static void shareArticle2QiuyouCircle(Activity activity, Article article) {
        if (article == null) {
            return;
        }
        if (!QsbkApp.isUserLogin()) {
            LoginPermissionClickDelegate.startLoginActivity(activity);
            return;
        }
        CirclePublishActivity.launch(activity, article);
    }

    /** The chat message data of a shared article or circle article. */
    public static String makeQiushiMsgData(Bundle bundle) {
        JSONObject data = new JSONObject();
        try {
            Article article = (Article) bundle.getSerializable("article");
            CircleArticle circleArticle = (CircleArticle) bundle.getSerializable("circle_article");
            if (article != null) {
                data.put("type", "qiushi");
                data.put("id", article.id);
                data.put("content", article.getContent());
                data.put("pic_url", article.getImageUrl());
            } else if (circleArticle != null) {
                data.put("type", "circle");
                data.put("id", circleArticle.id);
                data.put("content", circleArticle.content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /** The chat message data of a shared circle topic. */
    public static String makeShareMsgData(Bundle bundle) {
        JSONObject data = new JSONObject();
        CircleTopic topic = (CircleTopic) bundle.getSerializable("circle_topic");
        if (topic != null) {
            try {
                data.put("type", "circle_topic");
                data.put("id", topic.id);
                data.put("content", topic.content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data.toString();
    }

    /** The line a chat list shows for the share. */
    public static String getQiushiShareSummary(Bundle bundle) {
        if (bundle.getSerializable("circle_topic") != null) {
            return "[话题]" + ((CircleTopic) bundle.getSerializable("circle_topic")).content;
        }
        if (bundle.getSerializable("circle_article") != null) {
            return "[动态]" + ((CircleArticle) bundle.getSerializable("circle_article")).content;
        }
        Article article = (Article) bundle.getSerializable("article");
        return article == null ? "[糗事]" : "[糗事]" + article.getContent();
    }
}

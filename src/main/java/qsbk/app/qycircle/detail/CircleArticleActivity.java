/*
 * The three launch methods fill an intent with the same keys and send it through start(). init
 * shows the article's text, or a fallback built from the id, and adds the comment fragment. That
 * fragment gets the intent's extras, with missing flags read as false and missing objects as null.
 */
package qsbk.app.qycircle.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.activity.base.BaseActivity;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.ToReplyInfo;

/**
 * A circle article's page. Here it shows the article it was opened with and, under it, its
 * comment pane.
 */
public class CircleArticleActivity extends BaseActivity {
    public static final String KEY_ARTICLE = "circleArticle";
    public static final String KEY_ARTICLE_ID = "circleArticleId";
    public static final String KEY_SHOW_KEYBOARD = "showKeyboard";
    public static final String KEY_SCROLL_TO_COMMENT = "scrollToComment";
    public static final String KEY_FROM_TOPIC = "fromTopic";
    public static final String KEY_REPLY_INFO = "replyInfo";

    /**
     * Only the id and the keyboard flag are sent; scrolling and the topic flag read as false in
     * init.
     */
    public static void launch(Context context, String articleId, boolean showKeyboard) {
        Intent intent = new Intent(context, CircleArticleActivity.class);
        intent.putExtra(KEY_ARTICLE_ID, articleId);
        intent.putExtra(KEY_SHOW_KEYBOARD, showKeyboard);
        start(context, intent);
    }

    public static void launch(Context context, CircleArticle article, boolean showKeyboard, boolean scrollToComment, boolean fromTopic) {
        Intent intent = new Intent(context, CircleArticleActivity.class);
        intent.putExtra(KEY_ARTICLE, article);
        // The id is stored beside the object because init and the comment fragment read it on
        // their own; a null article leaves both extras null.
        intent.putExtra(KEY_ARTICLE_ID, article == null ? null : article.id);
        intent.putExtra(KEY_SHOW_KEYBOARD, showKeyboard);
        intent.putExtra(KEY_SCROLL_TO_COMMENT, scrollToComment);
        intent.putExtra(KEY_FROM_TOPIC, fromTopic);
        start(context, intent);
    }

    /**
     * No keyboard, scroll or topic flags are sent, so all three read as false.
     */
    public static void launchFromNotification(Context context, CircleArticle article, ToReplyInfo replyInfo) {
        Intent intent = new Intent(context, CircleArticleActivity.class);
        intent.putExtra(KEY_ARTICLE, article);
        intent.putExtra(KEY_ARTICLE_ID, article == null ? null : article.id);
        intent.putExtra(KEY_REPLY_INFO, replyInfo);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_circle_article;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        CircleArticle article = (CircleArticle) getIntent().getSerializableExtra(KEY_ARTICLE);
        TextView view = findViewById(R.id.circle_article_content);
        // Without an article object, the text is a fixed prefix followed by the id extra, which
        // may itself be null.
        view.setText(article != null ? article.content : "动态 " + getIntent().getStringExtra(KEY_ARTICLE_ID));
        // Only on first creation; after recreation the fragment manager restores the fragment it
        // already holds, so adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.circle_article_comments,
                    CircleJustCommentFragment.newInstance(article, getIntent().getBooleanExtra(KEY_SHOW_KEYBOARD, false),
                            getIntent().getStringExtra(KEY_ARTICLE_ID), (ToReplyInfo) getIntent().getSerializableExtra(KEY_REPLY_INFO),
                            getIntent().getBooleanExtra(KEY_SCROLL_TO_COMMENT, false), getIntent().getBooleanExtra(KEY_FROM_TOPIC, false)))
                    .commit();
        }
    }
}

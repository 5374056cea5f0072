/*
 * Starts a circle topic screen from any Context and, once open, shows a text for the topic as both
 * its only view and its title. One launch overload passes only a topic id. The others funnel into
 * the five-argument launch, which adds the topic, its id, a tab index, an articles flag and an
 * article id. Every overload hands its intent to start(). onCreate reads back only the topic and
 * the topic id.
 */
package qsbk.app.qycircle.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import qsbk.app.model.qycircle.CircleTopic;

/**
 * A circle topic's page. Here it shows the topic it was opened with.
 */
public class CircleTopicActivity extends AppCompatActivity {
    public static final String KEY_TOPIC = "topic";
    public static final String KEY_TOPIC_ID = "topic_id";
    public static final String KEY_INDEX = "index";
    public static final String KEY_SHOW_ARTICLES = "show_articles";
    public static final String KEY_ARTICLE_ID = "article_id";

    /**
     * Opens by id alone, so onCreate finds no topic object and falls back to a label with this id.
     */
    public static void launch(Context context, String topicId) {
        Intent intent = new Intent(context, CircleTopicActivity.class);
        intent.putExtra(KEY_TOPIC_ID, topicId);
        start(context, intent);
    }

    /**
     * Same as the five-argument launch with showArticles false and no article id.
     */
    public static void launch(Context context, CircleTopic topic, int index) {
        launch(context, topic, index, false, null);
    }

    /**
     * Same as the five-argument launch with no article id.
     */
    public static void launch(Context context, CircleTopic topic, int index, boolean showArticles) {
        launch(context, topic, index, showArticles, null);
    }

    /**
     * @param index        the tab to open on, -1 for the default one
     * @param showArticles open on the topic's articles
     * @param articleId    the article to show first, or null
     */
    public static void launch(Context context, CircleTopic topic, int index, boolean showArticles, String articleId) {
        Intent intent = new Intent(context, CircleTopicActivity.class);
        intent.putExtra(KEY_TOPIC, topic);
        // A null topic is accepted, and the id extra is then null as well.
        intent.putExtra(KEY_TOPIC_ID, topic == null ? null : topic.id);
        intent.putExtra(KEY_INDEX, index);
        intent.putExtra(KEY_SHOW_ARTICLES, showArticles);
        intent.putExtra(KEY_ARTICLE_ID, articleId);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that isn't an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK because there is no current task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CircleTopic topic = (CircleTopic) getIntent().getSerializableExtra(KEY_TOPIC);
        // Uses the topic's content when it is non-empty; otherwise, as after a launch by id, a
        // fixed label followed by the topic id extra.
        String text = topic != null && !TextUtils.isEmpty(topic.content) ? topic.content
                : "话题 " + getIntent().getStringExtra(KEY_TOPIC_ID);
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
        setTitle(text);
    }
}

/*
 * Opens the publish screen either for a topic or for an article to forward, each passed under its
 * own intent extra. It shows the topic's content or, without a topic, the article's content, under
 * a fixed title.
 */
package qsbk.app.qycircle.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qycircle.CircleTopic;

/**
 * Publishing to the circle. Here it shows the topic to post in, or the article to forward.
 */
public class CirclePublishActivity extends AppCompatActivity {
    public static final String KEY_TOPIC = "topic";
    public static final String KEY_FORWARD_ARTICLE = "forward_article";

    /**
     * Publishing into a topic; onCreate checks this extra before the forwarded article.
     */
    public static void launch(Context context, CircleTopic topic) {
        Intent intent = new Intent(context, CirclePublishActivity.class);
        intent.putExtra(KEY_TOPIC, topic);
        start(context, intent);
    }

    /** Forwards the article into the circle. */
    public static void launch(Context context, Article article) {
        Intent intent = new Intent(context, CirclePublishActivity.class);
        intent.putExtra(KEY_FORWARD_ARTICLE, article);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Contexts other than an Activity need FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CircleTopic topic = (CircleTopic) getIntent().getSerializableExtra(KEY_TOPIC);
        Article article = (Article) getIntent().getSerializableExtra(KEY_FORWARD_ARTICLE);
        TextView view = new TextView(this);
        // With neither extra the text view stays empty.
        if (topic != null) {
            view.setText(topic.content);
        } else if (article != null) {
            view.setText(article.getContent());
        }
        setContentView(view);
        // The title is fixed whatever was passed.
        setTitle("发动态");
    }
}

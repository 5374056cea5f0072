/*
 * Opened with an episode id, which it shows after a fixed label as its only view.
 */
package qsbk.app.qycircle.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One week's topic recommendations. Here it shows the episode it was opened with.
 */
public class CircleTopicWeeklyActivity extends AppCompatActivity {
    private static final String KEY_EPISODE_ID = "episode_id";

    /**
     * Takes an Activity rather than a Context, so the start needs no new-task flag.
     */
    public static void launch(Activity activity, String episodeId) {
        Intent intent = new Intent(activity, CircleTopicWeeklyActivity.class);
        intent.putExtra(KEY_EPISODE_ID, episodeId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("每周话题 " + getIntent().getStringExtra(KEY_EPISODE_ID));
        setContentView(view);
    }
}

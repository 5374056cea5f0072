package qsbk.app.common.widget;

import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.model.qycircle.CircleTopic;

/**
 * A row of a topic list: the topic and how many articles it has.
 */
public class CircleTopicCell extends BaseCell<CircleTopic> {
    private TextView mTitle;
    private TextView mCount;

    @Override
    public void onCreate() {
        setCellView(R.layout.cell_circle_topic);
        mTitle = findViewById(R.id.topic_title);
        mCount = findViewById(R.id.topic_count);
    }

    @Override
    public void onUpdate() {
        CircleTopic topic = getItem();
        mTitle.setText(topic.content);
        mCount.setText(topic.articleCount + "条动态");
    }
}

package qsbk.app.qarticle.topic;

import android.os.Bundle;
import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.activity.base.BaseActivity;
import qsbk.app.model.qarticle.QiushiTopic;
import qsbk.app.utils.QiushiTopicBus;

/**
 * A topic given as the extra "topic": its name over its hot or new articles (QiushiTopicFragment); the name
 * follows the topic the list reads.
 */
public class QiushiTopicActivity extends BaseActivity implements QiushiTopicBus.OnQiushiTopicUpdateListener {
    private TextView mTitle;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_qiushi_topic;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        QiushiTopic topic = (QiushiTopic) getIntent().getSerializableExtra("topic");
        mTitle = findViewById(R.id.topic_title);
        if (topic != null) {
            mTitle.setText(topic.content);
        }
        QiushiTopicBus.register(this);
        findViewById(R.id.topic_hot).setOnClickListener(v -> showList(0, topic));
        findViewById(R.id.topic_new).setOnClickListener(v -> showList(1, topic));
        if (savedInstanceState == null) {
            showList(0, topic);
        }
    }

    /** Shows the topic's hot (0) or new (1) list. */
    private void showList(int type, QiushiTopic topic) {
        QiushiTopicFragment fragment = QiushiTopicFragment.newInstance(type, topic);
        // the one list on screen
        fragment.setSelected(true);
        findViewById(R.id.topic_hot).setSelected(type == 0);
        findViewById(R.id.topic_new).setSelected(type == 1);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }

    @Override
    public void onQiushiTopicUpdate(QiushiTopic topic, int tag) {
        mTitle.setText(topic.content);
    }

    @Override
    protected void onDestroy() {
        QiushiTopicBus.unregister(this);
        super.onDestroy();
    }
}

package qsbk.app.qarticle.topic;

import android.os.Bundle;
import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.activity.base.BaseActivity;
import qsbk.app.model.qarticle.QiushiTopic;
import qsbk.app.utils.QiushiTopicBus;

/**
 * A topic given as the extra "topic": its name over its articles (QiushiTopicFragment); the name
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
        if (savedInstanceState == null) {
            QiushiTopicFragment fragment = QiushiTopicFragment.newInstance(0, topic);
            // the one list on screen
            fragment.setSelected(true);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
        }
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

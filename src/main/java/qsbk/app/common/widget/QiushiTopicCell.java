package qsbk.app.common.widget;

import android.widget.ImageView;
import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.qarticle.QiushiTopic;

/** A row of a topic list: the topic's icon, its name and how many articles it holds. */
public class QiushiTopicCell extends BaseCell<QiushiTopic> {

    /** Told when the user subscribes to a topic from its row. */
    public interface OnSubcribeListener {
    }

    private final boolean mShowSubcribe;
    private final OnSubcribeListener mSubcribeListener;
    private ImageView mIcon;
    private TextView mContent;
    private TextView mCount;

    public QiushiTopicCell(boolean showSubcribe, OnSubcribeListener listener) {
        mShowSubcribe = showSubcribe;
        mSubcribeListener = listener;
    }

    @Override
    public void onCreate() {
        setCellView(R.layout.cell_qiushi_topic);
        mIcon = findViewById(R.id.topic_icon);
        mContent = findViewById(R.id.topic_content);
        mCount = findViewById(R.id.topic_article_count);
    }

    @Override
    public void onUpdate() {
        QiushiTopic topic = getItem();
        if (topic == null) {
            return;
        }
        FrescoImageloader.displayImage(mIcon, topic.icon);
        mContent.setText(topic.content);
        mCount.setText(getContext().getString(R.string.topic_article_count, topic.articleCount));
    }
}

/*
 * Feed cell that shows a circle topic as text over a background image with its article count.
 * Tapping it opens the topic page and sends a subscribe report keyed by the topic's hashCode.
 */
package qsbk.app.qarticle.base.cells;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.model.qycircle.CircleTopic;
import qsbk.app.qycircle.detail.CircleTopicActivity;
import qsbk.app.utils.QbImageHelper;
import qsbk.app.utils.SubscribeReportHelper;
import qsbk.app.utils.UIHelper;

public class CircleTopicTextBgCell extends BaseCell {
    ImageView imageView;
    TextView topicMessage;
    TextView topicBtn;

    @Override
    public void onCreate() {
        setCellView(R.layout.layout_article_item_type_circle_topic_singlte_title);
        imageView = (ImageView) findViewById(R.id.backgroud);
        topicMessage = (TextView) findViewById(R.id.topic_message);
        topicBtn = (TextView) findViewById(R.id.topic_btn);
    }

    @Override
    public void onUpdate() {
        final CircleTopic circleTopic = (CircleTopic) getItem();
        String url = circleTopic.getPicUrl(0);
        // An empty picture URL falls back to a fixed URI inside the app package. Otherwise the URL
        // is made absolute via QbImageHelper using the topic's createAt.
        if (TextUtils.isEmpty(url)) {
            url = "android.resource://" + QsbkApp.mContext.getPackageName() + "/2131231224";
        } else {
            url = QbImageHelper.absoluteUrlOfCircleWebpImage(url, circleTopic.createAt);
        }
        displayImage(imageView, url);
        // recommendContent is preferred over content, and every '#' is removed, so "#Cats#"
        // becomes "Cats".
        String text = TextUtils.isEmpty(circleTopic.recommendContent) ? circleTopic.content : circleTopic.recommendContent;
        if (!TextUtils.isEmpty(text)) {
            text = text.replace("#", "");
        }
        topicMessage.setText(text);
        // For example, articleCount 12 gives "动态已有 12条内容".
        topicBtn.setText("动态已有 " + circleTopic.articleCount + "条内容");
        getCellView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                CircleTopicActivity.launch(getContext(), circleTopic, -1);
                SubscribeReportHelper.report(QsbkApp.mContext, circleTopic.hashCode());
            }
        });
        // The divider is only ever made visible, and only in night theme. In day theme its
        // visibility stays as the layout or an earlier bind left it.
        if (UIHelper.isNightTheme()) {
            View lineView = findViewById(R.id.divider_bellow);
            if (lineView != null) {
                lineView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(lineView, View.VISIBLE);
            }
        }
    }

}

/*
 * Feed cell for a circle topic together with its first recommended article. onUpdate binds the
 * title, cover, article excerpt and night-theme drawables. The "more" view jumps to the circle
 * tab, and tapping the cell opens the topic page with the top article's id, which is null when
 * there is none. Each onUpdate installs fresh listeners, so they always capture the currently
 * bound topic.
 */
package qsbk.app.qarticle.base.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.MainActivity;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.common.widget.QBImageView;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.CircleTopic;
import qsbk.app.qarticle.detail.slide.SlideActivity;
import qsbk.app.qycircle.detail.CircleTopicActivity;
import qsbk.app.utils.SubscribeReportHelper;
import qsbk.app.utils.UIHelper;

public class CircleTopicMoreCell extends BaseCell {
    ImageView discussView;
    QBImageView coverImageView;
    TextView titleView;
    TextView contentView;
    ImageView arrowDouble;
    View moreView;
    View contentContainerView;

    @Override
    public void onCreate() {
        setCellView(R.layout.layout_article_item_type_circle_topic_more);
        discussView = (ImageView) findViewById(R.id.image);
        coverImageView = (QBImageView) findViewById(R.id.cover);
        titleView = (TextView) findViewById(R.id.title);
        contentContainerView = findViewById(R.id.content_container);
        contentView = (TextView) findViewById(R.id.content);
        moreView = findViewById(R.id.more);
        arrowDouble = (ImageView) findViewById(R.id.arrow_double);

    }

    @Override
    public void onUpdate() {
        CircleTopic topic = (CircleTopic) getItem();
        // Each themed resource here and below picks its dark variant when the night theme is on.
        discussView.setImageResource(UIHelper.isNightTheme() ? R.drawable.ic_discuss_dark : R.drawable.ic_discuss);
        titleView.setText(topic.content);
        // The topic picture is shown first and replaced at the displayImage call below when a
        // recommended article exists.
        FrescoImageloader.displayImage(coverImageView, topic.getPicUrl(0));
        String circleArticleId = null;
        ArrayList<CircleArticle> topArticles = topic.recomendCircleArticles;
        // With no recommended article, the content text is cleared and the id passed on click
        // stays null.
        contentView.setText("");
        // recomendCircleArticles must be non-null; only its first element is used.
        if (topArticles.size() > 0) {
            CircleArticle topArticle = topArticles.get(0);
            // The cover comes from the article's first picture, then the topic icon, then a fixed
            // URI inside the app package.
            String highlightUrl = topArticle.picUrls != null && topArticle.picUrls.size() > 0 ? topArticle.picUrls.get(0).getImageUrl() : topic.icon != null ? topic.icon.getImageUrl() : ("android.resource://" + QsbkApp.mContext.getPackageName() + "/2131231224");
            displayImage(coverImageView, highlightUrl);
            circleArticleId = topArticle.id;
            String text = topArticle.content;
            // Removes the topic text from the excerpt. With topic "#cats#" and content "#cats# so
            // cute", the result is "so cute".
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(topic.content))
                text = text.replace(topic.content, "").trim();
            contentView.setText(text);
        }
        contentContainerView.setBackgroundResource(UIHelper.isNightTheme() ? R.drawable.shape_gray_border_dark : R.drawable.shape_gray_border);
        arrowDouble.setImageResource(UIHelper.isNightTheme() ? R.drawable.ic_arrow_double_dark : R.drawable.ic_arrow_double);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                Context context = getContext();
                // Inside MainActivity the tab switches in place. From SlideActivity the activity
                // finishes and MainActivity relaunches on that tab. Any other context does
                // nothing.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).gotoTab("tab_qiuyoucircle", 2);
                } else if (context instanceof SlideActivity) {
                    ((SlideActivity) context).finish();
                    MainActivity.launch(context, "tab_qiuyoucircle", 2);
                }
            }
        });

        // A final copy is needed so the anonymous listener can capture the id.
        final String topArticleId = circleArticleId;
        getCellView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                CircleTopicActivity.launch(getContext(), topic, -1, true, topArticleId);
                SubscribeReportHelper.report(QsbkApp.mContext, topic.hashCode());
            }
        });
    }

}

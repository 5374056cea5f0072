/*
 * Binds a CircleTopic item into a cell that shows the topic text, three thumbnails from its first
 * three recommended articles, and a button for posting. onCreate inflates the layout and caches
 * the views that onUpdate later fills, so onCreate must run first. Tapping a thumbnail opens the
 * topic at that article's id, and tapping elsewhere on the cell opens the topic without one. The
 * button opens the publish screen for a logged-in user or the login screen otherwise. Each
 * navigation is recorded through Tracker and VdsAgent and reported with the topic's hashCode.
 */
package qsbk.app.qycircle.base.cell;

import android.content.ContentResolver;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.CircleTopic;
import qsbk.app.qycircle.detail.CircleTopicActivity;
import qsbk.app.qycircle.publish.CirclePublishActivity;
import qsbk.app.utils.LoginPermissionClickDelegate;
import qsbk.app.utils.QbImageHelper;
import qsbk.app.utils.SubscribeReportHelper;

public class CircleTopicThreeImageCell extends BaseCell {

    /**
     * Shown left to right, these hold the thumbnails for recommended articles 0, 1 and 2.
     */
    ImageView firstImageView;
    ImageView secondImageView;
    ImageView thirdImageView;
    TextView topicMessage;
    TextView topicBtn;

    @Override
    public void onCreate() {
        // The layout must be set before the findViewById calls, which look up views inside it.
        setCellView(R.layout.layout_article_item_type_circle_topic_three_image);
        firstImageView = (ImageView) findViewById(R.id.imageview1);
        secondImageView = (ImageView) findViewById(R.id.imageview2);
        thirdImageView = (ImageView) findViewById(R.id.imageview3);
        topicMessage = (TextView) findViewById(R.id.topic_title);
        topicBtn = (TextView) findViewById(R.id.topic_btn);
    }

    @Override
    public void onUpdate() {
        // Any item that is not a CircleTopic makes this cast throw ClassCastException.
        CircleTopic circleTopic = (CircleTopic) getItem();
        ArrayList<CircleArticle> circleArticles = circleTopic.recomendCircleArticles;
        // The click listeners read this array when tapped, so it is filled before they are set;
        // slot i holds the id of article i.
        final String[] topicIds = new String[3];
        // With fewer than three recommended articles, the three image views are cleared and made
        // unclickable, so a tap on them opens the topic as a tap on the cell does. The list must not
        // be null.
        if(circleArticles.size() >= 3) {
            for (int i = 0; i < 3; i++) {
                CircleArticle article = circleArticles.get(i);
                String url;
                // An article with a null or empty picture list gets a resource URI in the app's
                // own package; otherwise its first picture URL is resolved together with its
                // createAt value.
                if (article.picUrls == null || article.picUrls.size() == 0) {
                    url = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + QsbkApp.mContext.getPackageName() + "/2131231224";
                } else {
                    url = QbImageHelper.absoluteUrlOfCircleWebpImage(article.picUrls.get(0).url, article.createAt);
                }
                topicIds[i] = article.id;
                // For example, i = 1 sends the second article's URL to secondImageView; articles
                // after the third are never shown.
                if (i == 0) {
                    displayImage(firstImageView, url);
                } else if (i == 1) {
                    displayImage(secondImageView, url);
                } else {
                    displayImage(thirdImageView, url);
                }
            }
            // This copy and c2, c3 and c4 all point to the same topic.
            final CircleTopic finalCircleTopic = circleTopic;
            firstImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    VdsAgent.onClick(this, view);
                    // Only the article id differs from the cell click below, which leaves it out.
                    CircleTopicActivity.launch(getContext(), finalCircleTopic, -1, true, topicIds[0]);
                    // The report is keyed by the topic's hashCode, not by the article.
                    SubscribeReportHelper.report(QsbkApp.mContext, finalCircleTopic.hashCode());
                }
            });
            final CircleTopic c2 = circleTopic;
            secondImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    VdsAgent.onClick(this, view);
                    CircleTopicActivity.launch(getContext(), c2, -1, true, topicIds[1]);
                    SubscribeReportHelper.report(QsbkApp.mContext, c2.hashCode());
                }
            });
            final CircleTopic c3 = circleTopic;
            thirdImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    VdsAgent.onClick(this, view);
                    CircleTopicActivity.launch(getContext(), c3, -1, true, topicIds[2]);
                    SubscribeReportHelper.report(QsbkApp.mContext, c3.hashCode());
                }
            });
        } else {
            // Without this, a view bound earlier to a topic with three articles would keep its old
            // images and listeners.
            firstImageView.setImageDrawable(null);
            secondImageView.setImageDrawable(null);
            thirdImageView.setImageDrawable(null);
            firstImageView.setOnClickListener(null);
            secondImageView.setOnClickListener(null);
            thirdImageView.setOnClickListener(null);
            firstImageView.setClickable(false);
            secondImageView.setClickable(false);
            thirdImageView.setClickable(false);
        }
        // recommendContent is used unless TextUtils.isEmpty finds it null or empty, in which case
        // content is shown after the prefix.
        topicMessage.setText("[动态] " + (TextUtils.isEmpty(circleTopic.recommendContent) ? circleTopic.content : circleTopic.recommendContent));
        topicBtn.setText("我有话说");
        //发表按钮点击
        final CircleTopic finalCircleTopic2 = circleTopic;
        topicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Login is checked when the button is tapped, not at bind time, so logging in
                // later takes effect without rebinding.
                if(QsbkApp.isUserLogin()){
                    CirclePublishActivity.launch(v.getContext(), finalCircleTopic2);
                    SubscribeReportHelper.report(QsbkApp.mContext, finalCircleTopic2.hashCode());
                }else{
                    LoginPermissionClickDelegate.startLoginActivity(v.getContext());
                }
            }
        });
        final CircleTopic c4 = circleTopic;
        // This listener is set again on every update, so it always opens the most recently bound
        // topic.
        getCellView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                VdsAgent.onClick(this, view);
                CircleTopicActivity.launch(getContext(), c4, -1, true);
                SubscribeReportHelper.report(QsbkApp.mContext, c4.hashCode());
            }
        });
    }
}

/*
 * Inflates qiushi_article_item once in onCreate, and binds it in onUpdate each time the list hands
 * it an item; only Article items are bound. A tap on the player opens VideoImmersionActivity2 with
 * the player's rectangle on screen. A StatWorker is made on the first bind and re-pointed at each
 * later article.
 */
package qsbk.app.common.widget.qiushi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.activity.VideoImmersionActivity2;
import qsbk.app.business.media.video.QiushiListPlayerView2;
import qsbk.app.business.media.video.stat.StatWorker;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.model.qarticle.Article;
import qsbk.app.qarticle.topic.QiushiTopicActivity;

/**
 * One article in a list: its author, its text and, for a video, its player, over a divider.
 */
public class ArticleCell extends BaseCell<Object> {
    protected final Activity _mContext;
    protected final String mVotePoint;
    protected final ListView _mListView;
    protected final ArrayList _dataSource;
    /**
     * Must be set before the first bind, since it names the StatWorker made then; later changes
     * don't reach a worker already made.
     */
    protected String fragmentName;
    /**
     * Copied from getPosition on each update.
     */
    protected int position;
    protected TextView userName;
    protected TextView content;
    /** The article's topic; a tap opens the topic's page. */
    protected TextView topic;
    protected View divider;
    /** Plays a video or GIF article in the list; hidden for the others. */
    protected QiushiListPlayerView2 playerView;
    /** Reports what the player played of each article (VideoRecommendStatManager). */
    protected StatWorker statWorker;

    public ArticleCell(Activity context, String votePoint, ListView listView, ArrayList dataSource) {
        _mContext = context;
        mVotePoint = votePoint;
        _mListView = listView;
        _dataSource = dataSource;
    }

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    @Override
    public void onCreate() {
        setCellView(R.layout.qiushi_article_item);
        userName = findViewById(R.id.userName);
        content = findViewById(R.id.content);
        topic = findViewById(R.id.qiushi_topic);
        divider = findViewById(R.id.divider);
        playerView = findViewById(R.id.player);
        // a tap on the video opens the immersive feed from the video's place on screen
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Two rectangles go to the next screen. The first is the player's full bounds on
                // screen; the second is the part actually visible, which is smaller when the video
                // is scrolled partly off. A player at (0, 300) sized 720×405 gives Rect(0, 300,
                // 720, 705).
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                Rect visible = new Rect();
                v.getGlobalVisibleRect(visible);
                // The cast assumes the current item is an Article.
                VideoImmersionActivity2.launch(_mContext, null, (Article) getItem(),
                        new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight()), visible);
            }
        });
    }

    @Override
    public void onUpdate() {
        position = getPosition();
        // For other item types nothing is rebound, so the views keep the previous content.
        if (getItem() instanceof Article) {
            initArticleContent((Article) getItem());
        }
    }

    protected void initArticleContent(Article article) {
        // An anonymous article or one with no user shows the art_anonymous string.
        userName.setText(article.anonymous || article.user == null ? _mContext.getString(R.string.art_anonymous) : article.user.userName);
        content.setText(article.getContent());
        topic.setVisibility(article.hasQiushiTopic() ? View.VISIBLE : View.GONE);
        if (article.hasQiushiTopic()) {
            topic.setText(article.qiushiTopic.content);
            // The lambda captures this article, so each bind replaces the listener. A hidden topic
            // keeps its old listener but is GONE and can't be tapped.
            topic.setOnClickListener(v -> _mContext.startActivity(new Intent(_mContext, QiushiTopicActivity.class).putExtra("topic", article.qiushiTopic)));
        }
        playerView.setArticle(article);
        // The worker is made and registered once per cell, so a reused cell doesn't add a listener
        // on every bind.
        if (statWorker == null) {
            statWorker = new StatWorker(fragmentName);
            playerView.addOnMinutiaListener(statWorker);
        }
        // The worker is pointed at the newly bound article.
        statWorker.article(article);
    }
}

package qsbk.app.common.widget.qiuyoucircle;

import android.view.View;
import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.business.media.video.CircleListPlayerView;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.common.widget.GifVideoPlayerView2;
import qsbk.app.model.common.ImageInfo;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.qycircle.detail.CircleArticleActivity;

/**
 * A circle article of a list: its author, its words, and its video (playerView) or its GIFs
 * (gIfVideoPlayerView), which the list plays by itself; a tap on the row opens the article.
 */
public class NormalCell extends BaseCell<CircleArticle> {
    public CircleArticle circleArticle;
    public CircleListPlayerView playerView;
    public GifVideoPlayerView2 gIfVideoPlayerView;
    private TextView mUserName;
    private TextView mContent;

    @Override
    public void onCreate() {
        setCellView(R.layout.cell_circle_normal);
        mUserName = findViewById(R.id.user_name);
        mContent = findViewById(R.id.content);
        playerView = findViewById(R.id.circle_player);
        gIfVideoPlayerView = findViewById(R.id.circle_gif_player);
    }

    @Override
    public void onUpdate() {
        circleArticle = getItem();
        mUserName.setText(circleArticle.user == null ? "" : circleArticle.user.userName);
        mContent.setText(circleArticle.content);
        bindMedia(circleArticle, playerView, gIfVideoPlayerView);
    }

    /** The video shows in the player, GIFs in the GIF player; the other one is hidden. */
    public static void bindMedia(CircleArticle article, CircleListPlayerView player, GifVideoPlayerView2 gifPlayer) {
        boolean video = article != null && article.isVideoArticle();
        player.setVisibility(video ? View.VISIBLE : View.GONE);
        player.setCircle(video ? article : null);
        boolean gif = false;
        if (!video && article != null) {
            for (ImageInfo info : article.picUrls) {
                gif |= !info.isImage();
            }
        }
        gifPlayer.setVisibility(gif ? View.VISIBLE : View.GONE);
        if (gif) {
            gifPlayer.circle(article);
        }
    }

    @Override
    public void onClick() {
        CircleArticleActivity.launch(getContext(), getItem(), false, false, false);
    }
}

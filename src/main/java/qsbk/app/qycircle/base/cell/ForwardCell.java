/*
 * onCreate inflates the row and finds its views once. onUpdate rebinds them each time the cell
 * shows an item: the forwarder's name and words, then the original article's text and media
 * through NormalCell.bindMedia into the two players. The original is the item's
 * originalCircleArticle, and may be null.
 */
package qsbk.app.qycircle.base.cell;

import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.business.media.video.CircleListPlayerView;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.common.widget.GifVideoPlayerView2;
import qsbk.app.common.widget.qiuyoucircle.NormalCell;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.qycircle.detail.CircleArticleActivity;

/**
 * A forwarded circle article of a list: the forwarder's words over the original article, whose
 * video or GIFs play in the row; a tap on the row opens the forward.
 */
public class ForwardCell extends BaseCell<CircleArticle> {
    /**
     * Public fields, so code outside the cell can reach the row's players.
     */
    public CircleListPlayerView originalVideoPlayer;
    public GifVideoPlayerView2 originalgIfVideoPlayerView;
    private TextView mUserName;
    private TextView mContent;
    private TextView mOriginalContent;

    @Override
    public void onCreate() {
        setCellView(R.layout.cell_circle_forward);
        mUserName = findViewById(R.id.user_name);
        mContent = findViewById(R.id.content);
        mOriginalContent = findViewById(R.id.original_content);
        originalVideoPlayer = findViewById(R.id.circle_player);
        originalgIfVideoPlayerView = findViewById(R.id.circle_gif_player);
    }

    @Override
    public void onUpdate() {
        CircleArticle article = getItem();
        // An article without a user shows an empty name.
        mUserName.setText(article.user == null ? "" : article.user.userName);
        mContent.setText(article.content);
        CircleArticle original = getOriginCircleArticle();
        // Without an original the text is empty; bindMedia still receives the null original.
        mOriginalContent.setText(original == null ? "" : original.content);
        NormalCell.bindMedia(original, originalVideoPlayer, originalgIfVideoPlayerView);
    }

    public CircleArticle getOriginCircleArticle() {
        // Null when no item is bound yet or the item has no original.
        return getItem() == null ? null : getItem().originalCircleArticle;
    }

    @Override
    public void onClick() {
        // Opens the forward itself, not the original, without the keyboard, scrolling or topic
        // flags.
        CircleArticleActivity.launch(getContext(), getItem(), false, false, false);
    }
}

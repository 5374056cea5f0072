package qsbk.app.common.widget.qiushi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import qsbk.app.R;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.qarticle.detail.SingleArticleAdapter;

/**
 * A row of a comment's detail list: the comment itself or one of its replies, with the author,
 * the text and the likes. The list sets the long press on the row, its content layout and its
 * text.
 */
public class QiushiCommentDetailCell extends BaseCell<Object> {

    private final String mCommentId;
    private final Article mArticle;
    private final SingleArticleAdapter.OnCommentOperationListener mListener;
    private final HashMap<String, Object> mExtras;

    public View divider;
    public View contentLayout;
    public TextView content;
    private ImageView mUserIcon;
    private TextView mUserName;
    private TextView mLikeCount;

    public QiushiCommentDetailCell(String commentId, Article article, SingleArticleAdapter.OnCommentOperationListener listener,
                                   HashMap<String, Object> extras) {
        mCommentId = commentId;
        mArticle = article;
        mListener = listener;
        mExtras = extras;
    }

    @Override
    public void onCreate() {
        setCellView(R.layout.qiushi_comment_cell);
        divider = findViewById(R.id.divider);
        contentLayout = findViewById(R.id.comment_content_layout);
        content = findViewById(R.id.comment_content);
        mUserIcon = findViewById(R.id.comment_user_icon);
        mUserName = findViewById(R.id.comment_user_name);
        mLikeCount = findViewById(R.id.comment_like_count);
        getCellView().setTag(this);
    }

    @Override
    public void onUpdate() {
        if (!(getItem() instanceof Comment)) {
            return;
        }
        Comment comment = (Comment) getItem();
        if (comment.user != null) {
            mUserName.setText(comment.user.userName);
            FrescoImageloader.displayAvatar(mUserIcon, comment.user.userIcon);
        } else {
            mUserName.setText(null);
        }
        content.setText(comment.content);
        mLikeCount.setText(String.valueOf(comment.likeCount));
        if (divider != null) {
            divider.setVisibility(View.VISIBLE);
        }
    }
}

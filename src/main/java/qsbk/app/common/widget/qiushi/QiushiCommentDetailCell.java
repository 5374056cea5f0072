package qsbk.app.common.widget.qiushi;

import android.view.View;

import java.util.HashMap;

import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.qarticle.detail.SingleArticleAdapter;

/**
 * A row of a comment's detail list: the comment itself or one of its replies, with the author,
 * the text and the likes. The list sets the long press on the row, its content layout and its
 * text.
 */
public class QiushiCommentDetailCell extends BaseCommentCell<Comment> {

    private final String mCommentId;
    private final Article mArticle;
    private final SingleArticleAdapter.OnCommentOperationListener mListener;
    private final HashMap<String, Object> mExtras;

    public QiushiCommentDetailCell(String commentId, Article article, SingleArticleAdapter.OnCommentOperationListener listener,
                                   HashMap<String, Object> extras) {
        super(Comment.class);
        mCommentId = commentId;
        mArticle = article;
        mListener = listener;
        mExtras = extras;
    }

    @Override
    protected void onBind(Comment comment) {
        bindComment(comment.user, comment.content, comment.likeCount);
        if (divider != null) {
            divider.setVisibility(View.VISIBLE);
        }
    }
}

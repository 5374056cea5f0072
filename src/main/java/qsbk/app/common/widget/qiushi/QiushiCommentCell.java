package qsbk.app.common.widget.qiushi;

import android.view.View;

import java.util.HashMap;

import qsbk.app.common.widget.listener.CommentDetailClickListener;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.qarticle.detail.SingleArticleAdapter;

/**
 * A comment of an article's comment list (see {@link BaseCommentListCell}): the count of replies
 * goes to the detail click listener, a long press to the list's comment listener.
 */
public class QiushiCommentCell extends BaseCommentListCell<Comment> {

    private final Article mArticle;
    private final SingleArticleAdapter.OnCommentOperationListener mListener;
    private final HashMap<String, Object> mExtras;
    private final CommentDetailClickListener mDetailClickListener;

    public QiushiCommentCell(Article article, SingleArticleAdapter.OnCommentOperationListener listener, String hotCommentId,
                             int selectionType, HashMap<String, Object> extras, CommentDetailClickListener detailClickListener) {
        super(Comment.class, hotCommentId, selectionType);
        mArticle = article;
        mListener = listener;
        mExtras = extras;
        mDetailClickListener = detailClickListener;
    }

    @Override
    protected void onBind(Comment comment) {
        bindComment(comment.user, comment.content, comment.likeCount);
        bindHotAndReplies(comment, comment.id, comment.subComments == null ? 0 : comment.subComments.size());
    }

    @Override
    protected void onSubCountClick(View v, Comment comment) {
        if (mDetailClickListener != null) {
            mDetailClickListener.onSubCommentClick(v, mArticle, comment);
        }
    }

    @Override
    protected void onCommentLongClick(Comment comment, int position) {
        if (mListener != null) {
            mListener.onCommentLongClick(getCellView(), comment, position);
        }
    }
}

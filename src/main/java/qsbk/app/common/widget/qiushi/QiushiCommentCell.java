/*
 * Binds a Comment row through the BaseCommentListCell helpers, adding the comment's picture. The
 * two taps are handed on: the reply count goes to the detail listener with this cell's article,
 * and a long press goes to the operation listener.
 */
package qsbk.app.common.widget.qiushi;

import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

import qsbk.app.R;
import qsbk.app.common.widget.listener.CommentDetailClickListener;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.qarticle.detail.SingleArticleAdapter;

/**
 * A comment of an article's comment list (see {@link BaseCommentListCell}), with its picture: the
 * count of replies goes to the detail click listener, a long press to the list's comment listener.
 */
public class QiushiCommentCell extends BaseCommentListCell<Comment> {

    /**
     * The article passed with the comment to the detail listener.
     */
    private final Article mArticle;
    private final SingleArticleAdapter.OnCommentOperationListener mListener;
    private final HashMap<String, Object> mExtras;
    private final CommentDetailClickListener mDetailClickListener;

    public QiushiCommentCell(Article article, SingleArticleAdapter.OnCommentOperationListener listener, String hotCommentId,
                             int selectionType, HashMap<String, Object> extras, CommentDetailClickListener detailClickListener) {
        // Comment.class makes the base cell bind only Comment items and skip the rest.
        super(Comment.class, hotCommentId, selectionType);
        mArticle = article;
        mListener = listener;
        mExtras = extras;
        mDetailClickListener = detailClickListener;
    }

    @Override
    protected void onBind(Comment comment) {
        bindComment(comment.user, comment.content, comment.likeCount);
        // The picture view is looked up on every bind rather than kept in a field.
        ImageView image = findViewById(R.id.comment_image);
        // Rows without a picture hide the view, so a reused row doesn't show the previous
        // comment's picture.
        image.setVisibility(comment.hasImage() ? View.VISIBLE : View.GONE);
        if (comment.hasImage()) {
            FrescoImageloader.displayImage(image, comment.image.imageUrl);
        }
        // A null reply list counts as 0, which hides the reply count.
        bindHotAndReplies(comment, comment.id, comment.subComments == null ? 0 : comment.subComments.size());
    }

    @Override
    protected void onSubCountClick(View v, Comment comment) {
        // With no detail listener, a tap on the reply count does nothing.
        if (mDetailClickListener != null) {
            mDetailClickListener.onSubCommentClick(v, mArticle, comment);
        }
    }

    @Override
    protected void onCommentLongClick(Comment comment, int position) {
        if (mListener != null) {
            // Passes the whole row view even when the long press landed on the text.
            mListener.onCommentLongClick(getCellView(), comment, position);
        }
    }
}

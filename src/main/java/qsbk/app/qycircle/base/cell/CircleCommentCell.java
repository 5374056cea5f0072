/*
 * Binds one circle comment into the base list cell's views: its author, its text with the image
 * mark, its like count, and its hot mark and reply count. The hot comment id and selection type
 * are handed to the base class. A tap on the reply count goes to the detail-click listener
 * together with the article. A long press goes to the operation listener with the row's view and
 * position. Either listener may be null, and then that gesture does nothing here.
 */
package qsbk.app.qycircle.base.cell;

import android.view.View;

import java.util.HashMap;

import qsbk.app.common.widget.listener.CircleCommentDetailClickListener;
import qsbk.app.common.widget.qiushi.BaseCommentListCell;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.CircleComment;
import qsbk.app.qycircle.detail.adapter.CircleCommentAdapter;

/**
 * A comment of a circle article's comment list (see {@link BaseCommentListCell}); its text ends
 * with the image mark when the comment has a picture.
 */
public class CircleCommentCell extends BaseCommentListCell<CircleComment> {

    /**
     * Passed along on a reply-count tap, so the detail page knows which article the comment
     * belongs to.
     */
    private final CircleArticle mArticle;
    private final CircleCommentAdapter.OnCommentOperationListener mListener;
    private final HashMap<String, Object> mExtras;
    private final CircleCommentDetailClickListener mDetailClickListener;
    private boolean mInAudio;

    public CircleCommentCell(CircleArticle article, CircleCommentAdapter.OnCommentOperationListener listener,
                             String hotCommentId, int selectionType, HashMap<String, Object> extras,
                             CircleCommentDetailClickListener detailClickListener) {
        super(CircleComment.class, hotCommentId, selectionType);
        mArticle = article;
        mListener = listener;
        mExtras = extras;
        mDetailClickListener = detailClickListener;
    }

    @Override
    protected void onBind(CircleComment comment) {
        bindComment(comment.user, comment.createContentWithImageSuffix(getContext()), comment.likeCount);
        // A comment without a reply list is counted as having 0 replies.
        bindHotAndReplies(comment, comment.id, comment.subComments == null ? 0 : comment.subComments.size());
    }

    @Override
    protected void onSubCountClick(View v, CircleComment comment) {
        if (mDetailClickListener != null) {
            mDetailClickListener.onSubCommentClick(v, mArticle, comment);
        }
    }

    @Override
    protected void onCommentLongClick(CircleComment comment, int position) {
        if (mListener != null) {
            // The whole row's view is handed on, not the child that was pressed.
            mListener.onCommentLongClick(getCellView(), comment, position);
        }
    }

    /** The comments of an audio (tree hole) article. */
    public void setInAudio(boolean inAudio) {
        mInAudio = inAudio;
    }
}

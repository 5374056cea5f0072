package qsbk.app.qycircle.base.cell;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

import qsbk.app.common.widget.qiushi.BaseCommentCell;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.CircleComment;
import qsbk.app.qycircle.detail.adapter.CircleCommentAdapter;

/**
 * A row of a circle comment's detail list: the comment itself or one of its replies, with the
 * author, the text (a reply names whom it answers) and the likes. The list sets the long press on
 * the row, its content layout and its text.
 */
public class CircleCommentDetailCell extends BaseCommentCell<CircleComment> {

    private final String mCommentId;
    private final CircleArticle mArticle;
    private final CircleCommentAdapter.OnCommentOperationListener mListener;
    private final HashMap<String, Object> mExtras;
    private boolean mInAudio;

    public CircleCommentDetailCell(String commentId, CircleArticle article,
                                   CircleCommentAdapter.OnCommentOperationListener listener,
                                   HashMap<String, Object> extras) {
        super(CircleComment.class);
        mCommentId = commentId;
        mArticle = article;
        mListener = listener;
        mExtras = extras;
    }

    @Override
    protected void onBind(CircleComment comment) {
        CharSequence text = comment.createContentWithImageSuffix(getContext());
        // a reply to another reply (not to the comment of this page) names whom it answers
        if (comment.reply != null && comment.reply.user != null && !TextUtils.equals(comment.reply.id, mCommentId)) {
            text = "回复 " + comment.reply.user.userName + "：" + text;
        }
        bindComment(comment.user, text, comment.likeCount);
        divider.setVisibility(View.VISIBLE);
    }

    /** The replies of an audio (tree hole) article's comment. */
    public void setInAudio(boolean inAudio) {
        mInAudio = inAudio;
    }
}

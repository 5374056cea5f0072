package qsbk.app.qycircle.base.cell;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import qsbk.app.R;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.CircleComment;
import qsbk.app.qycircle.detail.adapter.CircleCommentAdapter;

/**
 * A row of a circle comment's detail list: the comment itself or one of its replies, with the
 * author, the text (a reply names whom it answers) and the likes. The list sets the long press on
 * the row, its content layout and its text.
 */
public class CircleCommentDetailCell extends BaseCell<Object> {

    private final String mCommentId;
    private final CircleArticle mArticle;
    private final CircleCommentAdapter.OnCommentOperationListener mListener;
    private final HashMap<String, Object> mExtras;
    private boolean mInAudio;

    public View divider;
    public View contentLayout;
    public TextView content;
    private ImageView mUserIcon;
    private TextView mUserName;
    private TextView mLikeCount;

    public CircleCommentDetailCell(String commentId, CircleArticle article,
                                   CircleCommentAdapter.OnCommentOperationListener listener,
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
        if (!(getItem() instanceof CircleComment)) {
            return;
        }
        CircleComment comment = (CircleComment) getItem();
        if (comment.user != null) {
            mUserName.setText(comment.user.userName);
            FrescoImageloader.displayAvatar(mUserIcon, comment.user.userIcon);
        } else {
            mUserName.setText(null);
        }
        CharSequence text = comment.createContentWithImageSuffix(getContext());
        // a reply to another reply (not to the comment of this page) names whom it answers
        if (comment.reply != null && comment.reply.user != null && !TextUtils.equals(comment.reply.id, mCommentId)) {
            text = "回复 " + comment.reply.user.userName + "：" + text;
        }
        content.setText(text);
        mLikeCount.setText(String.valueOf(comment.likeCount));
        divider.setVisibility(View.VISIBLE);
    }

    /** The replies of an audio (tree hole) article's comment. */
    public void setInAudio(boolean inAudio) {
        mInAudio = inAudio;
    }
}

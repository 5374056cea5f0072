package qsbk.app.common.widget.qiushi;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import qsbk.app.R;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.common.widget.listener.CommentDetailClickListener;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.qarticle.detail.SingleArticleAdapter;

/**
 * A comment of an article's comment list: the author, the text, the likes, the hot mark on the
 * article's hot comment, and the count of replies, which opens the comment's detail. A long press
 * goes to the list's comment listener.
 */
public class QiushiCommentCell extends BaseCell<Object> {

    private final Article mArticle;
    private final SingleArticleAdapter.OnCommentOperationListener mListener;
    private final String mHotCommentId;
    private final HashMap<String, Object> mExtras;
    private final CommentDetailClickListener mDetailClickListener;
    private int mSelectionType;
    private boolean mUnderSelectableSection;

    public View divider;
    public View contentLayout;
    public TextView content;
    private ImageView mUserIcon;
    private TextView mUserName;
    private TextView mLikeCount;
    private TextView mHotMark;
    private TextView mSubCount;

    public QiushiCommentCell(Article article, SingleArticleAdapter.OnCommentOperationListener listener, String hotCommentId,
                             int selectionType, HashMap<String, Object> extras, CommentDetailClickListener detailClickListener) {
        mArticle = article;
        mListener = listener;
        mHotCommentId = hotCommentId;
        mSelectionType = selectionType;
        mExtras = extras;
        mDetailClickListener = detailClickListener;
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
        mHotMark = findViewById(R.id.comment_hot_mark);
        mSubCount = findViewById(R.id.comment_sub_count);
        getCellView().setTag(this);
    }

    @Override
    public void onUpdate() {
        if (!(getItem() instanceof Comment)) {
            return;
        }
        final Comment comment = (Comment) getItem();
        if (comment.user != null) {
            mUserName.setText(comment.user.userName);
            FrescoImageloader.displayAvatar(mUserIcon, comment.user.userIcon);
        } else {
            mUserName.setText(null);
        }
        content.setText(comment.content);
        mLikeCount.setText(String.valueOf(comment.likeCount));
        mHotMark.setVisibility(!TextUtils.isEmpty(mHotCommentId) && mHotCommentId.equals(comment.id) ? View.VISIBLE : View.GONE);
        int subCount = comment.subComments == null ? 0 : comment.subComments.size();
        if (subCount > 0) {
            mSubCount.setVisibility(View.VISIBLE);
            mSubCount.setText(getContext().getString(R.string.comment_sub_count, subCount));
            mSubCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDetailClickListener != null) {
                        mDetailClickListener.onSubCommentClick(v, mArticle, comment);
                    }
                }
            });
        } else {
            mSubCount.setVisibility(View.GONE);
            mSubCount.setOnClickListener(null);
        }
        final int position = getPosition();
        View.OnLongClickListener longClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onCommentLongClick(getCellView(), comment, position);
                }
                return true;
            }
        };
        getCellView().setOnLongClickListener(longClick);
        content.setOnLongClickListener(longClick);
    }

    public View getItemView() {
        return getCellView();
    }

    public int getSelectionType() {
        return mSelectionType;
    }

    public void setSelectionType(int selectionType) {
        mSelectionType = selectionType;
    }

    public boolean isUnderSelectableSection() {
        return mUnderSelectableSection;
    }

    public void setUnderSelectableSection(boolean underSelectableSection) {
        mUnderSelectableSection = underSelectableSection;
    }
}

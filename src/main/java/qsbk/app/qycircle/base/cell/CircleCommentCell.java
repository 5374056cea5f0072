package qsbk.app.qycircle.base.cell;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import qsbk.app.R;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.common.widget.listener.CircleCommentDetailClickListener;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.CircleComment;
import qsbk.app.qycircle.detail.adapter.CircleCommentAdapter;

/**
 * A comment of a circle article's comment list: the author, the text, the likes, the hot mark on
 * the article's hot comment, and the count of replies, which opens the comment's detail. A long
 * press goes to the list's comment listener.
 */
public class CircleCommentCell extends BaseCell<Object> {

    private final CircleArticle mArticle;
    private final CircleCommentAdapter.OnCommentOperationListener mListener;
    private final String mHotCommentId;
    private final HashMap<String, Object> mExtras;
    private final CircleCommentDetailClickListener mDetailClickListener;
    private int mSelectionType;
    private boolean mUnderSelectableSection;
    private boolean mInAudio;

    public View divider;
    private TextView mContent;
    private ImageView mUserIcon;
    private TextView mUserName;
    private TextView mLikeCount;
    private TextView mHotMark;
    private TextView mSubCount;

    public CircleCommentCell(CircleArticle article, CircleCommentAdapter.OnCommentOperationListener listener,
                             String hotCommentId, int selectionType, HashMap<String, Object> extras,
                             CircleCommentDetailClickListener detailClickListener) {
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
        mContent = findViewById(R.id.comment_content);
        mUserIcon = findViewById(R.id.comment_user_icon);
        mUserName = findViewById(R.id.comment_user_name);
        mLikeCount = findViewById(R.id.comment_like_count);
        mHotMark = findViewById(R.id.comment_hot_mark);
        mSubCount = findViewById(R.id.comment_sub_count);
        getCellView().setTag(this);
    }

    @Override
    public void onUpdate() {
        if (!(getItem() instanceof CircleComment)) {
            return;
        }
        final CircleComment comment = (CircleComment) getItem();
        if (comment.user != null) {
            mUserName.setText(comment.user.userName);
            FrescoImageloader.displayAvatar(mUserIcon, comment.user.userIcon);
        } else {
            mUserName.setText(null);
        }
        mContent.setText(comment.createContentWithImageSuffix(getContext()));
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
        mContent.setOnLongClickListener(longClick);
    }

    public View getItemView() {
        return getCellView();
    }

    public void setSelectionType(int selectionType) {
        mSelectionType = selectionType;
    }

    public void setUnderSelectableSection(boolean underSelectableSection) {
        mUnderSelectableSection = underSelectableSection;
    }

    /** The comments of an audio (tree hole) article. */
    public void setInAudio(boolean inAudio) {
        mInAudio = inAudio;
    }
}

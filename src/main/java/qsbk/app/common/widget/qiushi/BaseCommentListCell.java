package qsbk.app.common.widget.qiushi;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import qsbk.app.R;

/**
 * A comment of an article's comment list (an article's or a circle article's): besides the
 * author, the text and the likes, the hot mark on the article's hot comment, and the count of
 * replies, which opens the comment's detail. A long press goes to the list's comment listener.
 */
public abstract class BaseCommentListCell<C> extends BaseCommentCell<C> {

    private final String mHotCommentId;
    private int mSelectionType;
    private boolean mUnderSelectableSection;

    private TextView mHotMark;
    private TextView mSubCount;

    protected BaseCommentListCell(Class<C> commentType, String hotCommentId, int selectionType) {
        super(commentType);
        mHotCommentId = hotCommentId;
        mSelectionType = selectionType;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHotMark = findViewById(R.id.comment_hot_mark);
        mSubCount = findViewById(R.id.comment_sub_count);
    }

    /** Shows the hot mark (when the comment's id is the hot comment's) and the count of replies. */
    protected void bindHotAndReplies(final C comment, String id, int subCount) {
        mHotMark.setVisibility(!TextUtils.isEmpty(mHotCommentId) && mHotCommentId.equals(id) ? View.VISIBLE : View.GONE);
        if (subCount > 0) {
            mSubCount.setVisibility(View.VISIBLE);
            mSubCount.setText(getContext().getString(R.string.comment_sub_count, subCount));
            mSubCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubCountClick(v, comment);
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
                onCommentLongClick(comment, position);
                return true;
            }
        };
        getCellView().setOnLongClickListener(longClick);
        content.setOnLongClickListener(longClick);
    }

    /** The count of replies is clicked: the comment's detail opens. */
    protected abstract void onSubCountClick(View v, C comment);

    /** The row or its text is long pressed. */
    protected abstract void onCommentLongClick(C comment, int position);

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

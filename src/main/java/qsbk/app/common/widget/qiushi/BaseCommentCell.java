package qsbk.app.common.widget.qiushi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.me.BaseUserInfo;

/**
 * A row of a comment list (an article's or a circle article's), in qiushi_comment_cell: the
 * comment or reply with the author, the text and the likes. It binds only items of its comment
 * type.
 */
public abstract class BaseCommentCell<C> extends BaseCell<Object> {

    private final Class<C> mCommentType;

    public View divider;
    public View contentLayout;
    public TextView content;
    private ImageView mUserIcon;
    private TextView mUserName;
    private TextView mLikeCount;

    protected BaseCommentCell(Class<C> commentType) {
        mCommentType = commentType;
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
        if (mCommentType.isInstance(getItem())) {
            onBind(mCommentType.cast(getItem()));
        }
    }

    /** Binds the row to its item, a comment of the cell's type. */
    protected abstract void onBind(C comment);

    /** Shows the author, the text and the likes. */
    protected void bindComment(BaseUserInfo user, CharSequence text, int likeCount) {
        if (user != null) {
            mUserName.setText(user.userName);
            FrescoImageloader.displayAvatar(mUserIcon, user.userIcon);
        } else {
            mUserName.setText(null);
            FrescoImageloader.displayAvatar(mUserIcon, null);
        }
        content.setText(text);
        mLikeCount.setText(String.valueOf(likeCount));
    }
}

package qsbk.app.adapter.base;

import android.view.View;
import android.view.ViewGroup;

/** Makes and fills the comment rows of a comment list: plain comments and a comment's detail. */
public interface IQiushiCommentCell {
    View handleCommentDetialCell(int position, View convertView, ViewGroup parent, Object t);

    View handleCommentCell(int position, View convertView, ViewGroup parent, Object t);

    void updateCommentDetialCell(int position, BaseViewHolder baseViewHolder, Object cmt);

    void updateCommentCell(int position, BaseViewHolder baseViewHolder, Object t);
}

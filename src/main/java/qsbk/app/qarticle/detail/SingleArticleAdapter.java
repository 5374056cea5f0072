/*
 * Three listener interfaces for an article's comment list, nested in an otherwise empty class.
 */
package qsbk.app.qarticle.detail;

import android.view.View;

import qsbk.app.model.qarticle.Comment;

/**
 * The listeners of an article's comment list.
 */
public class SingleArticleAdapter {

    /**
     * Told of a long press on a comment, with its row position.
     */
    public interface OnCommentOperationListener {
        void onCommentLongClick(View view, Comment comment, int position);
    }

    public interface OnMoreClickListener {
    }

    public interface OnTabSelectListener {
        void onTabChange(int selectionType);
    }
}

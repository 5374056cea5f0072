package qsbk.app.qycircle.detail.adapter;

import android.view.View;

import qsbk.app.model.qycircle.CircleComment;

/**
 * The listeners of a circle article's comment list.
 */
public class CircleCommentAdapter {

    public interface OnCommentOperationListener {
        void onCommentLongClick(View view, CircleComment comment, int position);
    }
}

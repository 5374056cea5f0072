package qsbk.app.common.widget.listener;

import android.view.View;

import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.CircleComment;

/** Told when a circle comment's replies are tapped, to open that comment's detail. */
public interface CircleCommentDetailClickListener {
    void onSubCommentClick(View view, CircleArticle article, CircleComment comment);
}

package qsbk.app.common.widget.listener;

import android.view.View;

import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;

/** Told when a comment's replies are tapped, to open that comment's detail. */
public interface CommentDetailClickListener {
    void onSubCommentClick(View view, Article article, Comment comment);
}

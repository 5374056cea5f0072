package qsbk.app.activity;

import android.content.Context;

import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;

/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that the IM notices build first. prepare.py takes it only while no source of the class is built. */
public abstract class CommentDetailActivity extends qsbk.app.activity.base.BaseActivity {
    public static void launch(Context context, Article article, Comment comment, int fromType) {
    }

    public static void launch(Context context, Article article, Comment comment, int fromType, Comment focus, boolean showInput) {
    }
}

package qsbk.app.qarticle.detail;

import android.content.Context;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;

/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that base builds first. prepare.py takes it only while no source of the class is built. */
public abstract class SingleArticle extends qsbk.app.activity.base.BaseActivity {
    public static void launch(Context context, String articleId) {
    }

    public static void launch(Context context, Article article, Comment comment, String from, boolean showComment) {
    }

    public static void launch(Context context, Article article, Comment comment, String from, boolean showComment, boolean scroll) {
    }
}

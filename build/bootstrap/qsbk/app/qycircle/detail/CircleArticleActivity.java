package qsbk.app.qycircle.detail;

import android.content.Context;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.ToReplyInfo;

/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that base builds first. prepare.py takes it only while no source of the class is built. */
public abstract class CircleArticleActivity extends qsbk.app.activity.base.BaseActivity {
    public static void launch(Context context, String articleId, boolean toComment) {
    }

    public static void launch(Context context, CircleArticle article, boolean toComment, boolean a, boolean b) {
    }

    public static void launchFromNotification(Context context, CircleArticle article, ToReplyInfo reply) {
    }
}

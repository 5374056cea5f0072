package qsbk.app.qycircle.detail;

import android.content.Context;

import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.CircleComment;
import qsbk.app.model.qycircle.ToReplyInfo;

/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that the IM notices build first. prepare.py takes it only while no source of the class is built. */
public abstract class CircleCommentDetialActivity extends qsbk.app.activity.base.BaseActivity {
    public static void launch(Context context, CircleArticle article, CircleComment comment, int fromType) {
    }

    public static void launchFromNotification(Context context, CircleArticle article, ToReplyInfo reply, String replyId) {
    }
}

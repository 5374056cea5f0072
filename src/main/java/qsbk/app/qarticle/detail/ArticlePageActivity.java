package qsbk.app.qarticle.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.activity.base.BaseActivity;
import qsbk.app.common.input.BottomOperateHelper;
import qsbk.app.common.input.HandleComment;

/**
 * A page that holds a SingleArticleFragment under a title bar, with the comment input below it.
 */
public abstract class ArticlePageActivity extends BaseActivity implements SingleArticleFragment.CommentInputHost {
    protected HandleComment handleComment;

    /** Starts the page, in a new task when the context is no activity. */
    protected static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_single_article;
    }

    /** Sets up the back button, the title and the comment input. */
    protected void initPage(String title) {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText(title);
        BottomOperateHelper helper = new BottomOperateHelper();
        helper.initView(getWindow().getDecorView());
        helper.showOriginView();
        handleComment = new HandleComment(this, helper);
    }

    protected void showFragment(SingleArticleFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.single_article_container, fragment).commit();
    }

    @Override
    public HandleComment getHandleComment() {
        return handleComment;
    }
}

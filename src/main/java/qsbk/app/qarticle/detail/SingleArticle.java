package qsbk.app.qarticle.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.activity.base.BaseActivity;
import qsbk.app.common.input.BottomOperateHelper;
import qsbk.app.common.input.HandleComment;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;

/**
 * One article's page: the article, its comments (with the given comment as the current one) and
 * the comment input.
 */
public class SingleArticle extends BaseActivity implements SingleArticleFragment.CommentInputHost {
    private static final String KEY_ARTICLE = "article";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_FROM = "from";
    private static final String KEY_SHOW_COMMENT = "show_comment";
    private static final String KEY_SCROLL = "scroll";

    private HandleComment handleComment;

    public static void launch(Context context, String articleId) {
        Article article = new Article();
        article.id = articleId;
        launch(context, article, null, null, false, false);
    }

    public static void launch(Context context, Article article, Comment comment, String from, boolean showComment) {
        launch(context, article, comment, from, showComment, false);
    }

    /** showComment: the comment shows as the current one; scroll: the page opens at the comments. */
    public static void launch(Context context, Article article, Comment comment, String from, boolean showComment, boolean scroll) {
        Intent intent = new Intent(context, SingleArticle.class);
        intent.putExtra(KEY_ARTICLE, article);
        intent.putExtra(KEY_COMMENT, comment);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_SHOW_COMMENT, showComment);
        intent.putExtra(KEY_SCROLL, scroll);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_single_article;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText("糗事详情");
        BottomOperateHelper helper = new BottomOperateHelper();
        helper.initView(getWindow().getDecorView());
        helper.showOriginView();
        handleComment = new HandleComment(this, helper);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Article article = (Article) intent.getSerializableExtra(KEY_ARTICLE);
            Comment comment = intent.getBooleanExtra(KEY_SHOW_COMMENT, false) ? (Comment) intent.getSerializableExtra(KEY_COMMENT) : null;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.single_article_container, SingleArticleFragment.newArticleInstance(article, comment, intent.getBooleanExtra(KEY_SCROLL, false)))
                    .commit();
        }
    }

    @Override
    public HandleComment getHandleComment() {
        return handleComment;
    }
}

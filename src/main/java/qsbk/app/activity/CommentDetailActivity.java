package qsbk.app.activity;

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
import qsbk.app.qarticle.detail.SingleArticleFragment;

/**
 * One comment of an article with its replies, and the input that replies to it.
 */
public class CommentDetailActivity extends BaseActivity implements SingleArticleFragment.CommentInputHost {
    public static final int FROM_ARTICLE = 1;
    public static final int FROM_NOTIFICATION = 2;

    private static final String KEY_ARTICLE = "article";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_FROM = "from";
    private static final String KEY_FOCUS = "focus";
    private static final String KEY_SHOW_INPUT = "show_input";

    private HandleComment handleComment;

    public static void launch(Context context, Article article, Comment comment, int fromType) {
        launch(context, article, comment, fromType, null, false);
    }

    /** focus: the reply to mark; showInput: the input opens with the keyboard. */
    public static void launch(Context context, Article article, Comment comment, int fromType, Comment focus, boolean showInput) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra(KEY_ARTICLE, article);
        intent.putExtra(KEY_COMMENT, comment);
        intent.putExtra(KEY_FROM, fromType);
        intent.putExtra(KEY_FOCUS, focus);
        intent.putExtra(KEY_SHOW_INPUT, showInput);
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
        ((TextView) findViewById(R.id.title)).setText("评论详情");
        Intent intent = getIntent();
        Comment comment = (Comment) intent.getSerializableExtra(KEY_COMMENT);
        Article article = (Article) intent.getSerializableExtra(KEY_ARTICLE);
        if (article == null) {
            // A notice may know only the comment: its article is the one it was made on.
            article = new Article();
            article.id = comment.articleId;
        }
        BottomOperateHelper helper = new BottomOperateHelper();
        helper.initView(getWindow().getDecorView());
        helper.showOriginView();
        handleComment = new HandleComment(this, helper);
        if (intent.getBooleanExtra(KEY_SHOW_INPUT, false)) {
            handleComment.showInput();
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.single_article_container, SingleArticleFragment.newInstance(article, comment,
                            (Comment) intent.getSerializableExtra(KEY_FOCUS), SingleArticleFragment.TYPE_COMMENT_DETAIL))
                    .commit();
        }
    }

    @Override
    public HandleComment getHandleComment() {
        return handleComment;
    }
}

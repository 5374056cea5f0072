/*
 * Opens the article page for a single comment: launch packs the article, comment, source type,
 * focused reply and input flag into the intent, and init reads them back, fills in an article when
 * only the comment came, opens the input if asked, and adds a SingleArticleFragment in
 * comment-detail mode.
 */
package qsbk.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.qarticle.detail.ArticlePageActivity;
import qsbk.app.qarticle.detail.SingleArticleFragment;

/**
 * One comment of an article with its replies, and the input that replies to it.
 */
public class CommentDetailActivity extends ArticlePageActivity {
    public static final int FROM_ARTICLE = 1;
    public static final int FROM_NOTIFICATION = 2;

    private static final String KEY_ARTICLE = "article";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_FROM = "from";
    private static final String KEY_FOCUS = "focus";
    private static final String KEY_SHOW_INPUT = "show_input";

    /**
     * Opens with no reply focused and the input closed.
     */
    public static void launch(Context context, Article article, Comment comment, int fromType) {
        launch(context, article, comment, fromType, null, false);
    }

    /** focus: the reply to mark; showInput: the input opens with the keyboard. */
    public static void launch(Context context, Article article, Comment comment, int fromType, Comment focus, boolean showInput) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra(KEY_ARTICLE, article);
        intent.putExtra(KEY_COMMENT, comment);
        intent.putExtra(KEY_FROM, fromType);
        // A null focus goes through as null, so the fragment receives null from
        // getSerializableExtra and no reply is marked.
        intent.putExtra(KEY_FOCUS, focus);
        intent.putExtra(KEY_SHOW_INPUT, showInput);
        start(context, intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Comment comment = (Comment) intent.getSerializableExtra(KEY_COMMENT);
        Article article = (Article) intent.getSerializableExtra(KEY_ARTICLE);
        // The comment extra must be present here, since its articleId is the only source for the
        // article.
        if (article == null) {
            // A notice may know only the comment: its article is the one it was made on.
            article = new Article();
            article.id = comment.articleId;
        }
        initPage("评论详情");
        if (intent.getBooleanExtra(KEY_SHOW_INPUT, false)) {
            handleComment.showInput();
        }
        // After recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            showFragment(SingleArticleFragment.newInstance(article, comment,
                    (Comment) intent.getSerializableExtra(KEY_FOCUS), SingleArticleFragment.TYPE_COMMENT_DETAIL));
        }
    }
}

/*
 * Opens the page for one article. The launch overloads pack the article, an optional comment, a
 * source and two flags into intent extras, and init unpacks them into a SingleArticleFragment of
 * the normal kind.
 */
package qsbk.app.qarticle.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;

/**
 * One article's page: the article, its comments (with the given comment as the current one) and
 * the comment input.
 */
public class SingleArticle extends ArticlePageActivity {
    /**
     * Extra keys written by launch and read by init; both sides must use the same strings.
     */
    private static final String KEY_ARTICLE = "article";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_FROM = "from";
    private static final String KEY_SHOW_COMMENT = "show_comment";
    private static final String KEY_SCROLL = "scroll";

    /**
     * Only the id is known; with no user on the article, the fragment fetches the article itself.
     */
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
        start(context, intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initPage("糗事详情");
        // On recreation the fragment manager restores the fragment, so a new one is added only on
        // first creation.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Article article = (Article) intent.getSerializableExtra(KEY_ARTICLE);
            // The comment is passed on only when the show-comment flag is true; otherwise it is
            // dropped even if given.
            Comment comment = intent.getBooleanExtra(KEY_SHOW_COMMENT, false) ? (Comment) intent.getSerializableExtra(KEY_COMMENT) : null;
            showFragment(SingleArticleFragment.newArticleInstance(article, comment, intent.getBooleanExtra(KEY_SCROLL, false)));
        }
    }
}

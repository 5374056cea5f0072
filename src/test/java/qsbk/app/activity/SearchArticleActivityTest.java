/*
 * Checks SearchArticleActivity against the stub server's articles: a keyword shows only the
 * matching article, emptying the input brings back the history list with that keyword, and tapping
 * its row searches again.
 */
package qsbk.app.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static qsbk.app.qarticle.ArtTestSupport.texts;
import static qsbk.app.qarticle.ArtTestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qsbk.app.AppLauncher;
import qsbk.app.R;
import qsbk.app.business.share.shared.SearchHistoryUtil;
import stubserver.ArticleEndpoints;
import stubserver.StubServer;

/** A keyword finds its articles and stays in the history, where a tap searches it again. */
@RunWith(RobolectricTestRunner.class)
public class SearchArticleActivityTest {

    @Test
    public void aSearchShowsTheArticlesAndTheHistorySearchesAgain() throws Exception {
        StubServer.start();
        ArticleEndpoints.resetArticles();
        // Only the first article's title holds the keyword searched below, so the second must stay
        // out of the results.
        ArticleEndpoints.addArticle("3001", "今天的火锅真好吃", "甲", false, null, 0);
        ArticleEndpoints.addArticle("3002", "明天去爬山", "乙", false, null, 0);
        // The start sets up the app; the screens it opens are not used.
        AppLauncher.start();
        // Cleared after the start, so the history holds only what this test searches.
        SearchHistoryUtil.clearSearchKeywords();

        Activity screen = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), SearchArticleActivity.class));
        View content = screen.findViewById(R.id.fl_content);
        ((EditText) screen.findViewById(R.id.input_name)).setText("火锅");
        screen.findViewById(R.id.search).performClick();
        waitUntil(() -> texts(content).contains("今天的火锅真好吃"));
        assertFalse(texts(content).contains("明天去爬山"));

        // cleared, the screen shows the history again; its row searches once more
        ((EditText) screen.findViewById(R.id.input_name)).setText("");
        // With the input empty the screen shows the history, whose one row is the keyword searched
        // above.
        waitUntil(() -> texts(content).contains("火锅"));
        ListView history = screen.findViewById(R.id.listview);
        // Row 0 is the only entry, as the history was cleared before the one search.
        history.performItemClick(history.getChildAt(0), 0, 0);
        waitUntil(() -> texts(content).contains("今天的火锅真好吃"));
        assertTrue(SearchHistoryUtil.getSearchKeywords().contains("火锅"));
    }
}

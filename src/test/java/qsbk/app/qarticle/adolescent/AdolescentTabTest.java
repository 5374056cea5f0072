/*
 * With teen mode saved on and daytime forced, launching the app and passing AppLauncher.agree must
 * land on the teen article tab. That tab lists only the teen-flagged article from the stub server.
 * A pull-to-refresh must then bring in an article added after the first load.
 */
package qsbk.app.qarticle.adolescent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static qsbk.app.qarticle.ArtTestSupport.texts;
import static qsbk.app.qarticle.ArtTestSupport.waitUntil;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import qsbk.app.AppLauncher;
import qsbk.app.R;
import qsbk.app.activity.MainActivity;
import qsbk.app.adolescent.AdolescentModeManager;
import qsbk.app.adolescent.AdolescentTest;
import qsbk.app.common.widget.PtrLayout;
import stubserver.ArticleEndpoints;
import stubserver.StubServer;

/** In teen mode the home shows the youth list, and a pull brings what came since. */
@RunWith(RobolectricTestRunner.class)
public class AdolescentTabTest {

    @Test
    public void teenModeHomeListsTheYouthArticlesAndRefreshes() throws Exception {
        StubServer.start();
        ArticleEndpoints.resetArticles();
        // The two seeded articles differ in their boolean. The one with true must appear and the
        // one with false must not.
        ArticleEndpoints.addArticle("1001", "青少年也能看的第一条", "小明", true, null, 0);
        ArticleEndpoints.addArticle("1002", "只给大人看的一条", "老王", false, null, 0);
        // Saved before the app starts, so it comes up in teen mode.
        AdolescentModeManager.saveAdolescentMode(true);
        // by day, as teen mode locks in the night hours
        AdolescentTest.nightNow(false);

        List<Activity> path = AppLauncher.agree(AppLauncher.start());
        // The last activity of the launch path is the main screen.
        MainActivity main = (MainActivity) path.get(path.size() - 1);
        assertEquals("tab_adolescent_article", main.getCurrentTab());
        View content = main.findViewById(R.id.main_content);
        waitUntil(() -> texts(content).contains("青少年也能看的第一条"));
        assertFalse(texts(content).contains("只给大人看的一条"));

        // Added after the first load, so it can only appear through the refresh below.
        ArticleEndpoints.addArticle("1003", "后来的一条", "小红", true, null, 0);
        ((PtrLayout) main.findViewById(R.id.ptr)).refresh();
        waitUntil(() -> texts(content).contains("后来的一条"));
    }
}

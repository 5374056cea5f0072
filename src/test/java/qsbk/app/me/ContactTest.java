/*
 * Seeds users and follow relations on the stub server through MeEndpoints, signs in, and opens the
 * follow or fan list. It then uses waitUntil to pump the main looper until the list shows the
 * server's data. The follows test checks that a second page loads, and that tapping the relation
 * button on the top row removes that follow on the server. The fans test checks that the follower
 * and the list's closing line appear, and checks the screen title.
 */
package qsbk.app.me;

import static org.junit.Assert.assertEquals;
import static qsbk.app.me.MeTestHelper.shows;
import static qsbk.app.me.MeTestHelper.signIn;
import static qsbk.app.me.MeTestHelper.startServer;
import static qsbk.app.me.MeTestHelper.waitUntil;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.AppLauncher;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.me.userhome.contact.ManageContactFragment;
import qsbk.app.me.userhome.contact.MyFansActivity;
import qsbk.app.me.userhome.contact.MyFollowsActivity;
import stubserver.MeEndpoints;

/** The signed-in user's follows and fans. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void followsPageOnAndUnfollow() throws Exception {
        startServer();
        String me = MeEndpoints.addUser("追星族", "pw", null);
        // Twenty-five follows are more than one 20-user page, so the second page has to be
        // fetched.
        for (int i = 0; i < 25; i++) {
            MeEndpoints.follow(me, MeEndpoints.addUser("明星" + i, "pw", null));
        }
        signIn("追星族", "pw");
        MyFollowsActivity.launch(QsbkApp.getInstance());
        // launch only starts an intent; nextStarted takes it, allowing up to one second, and open
        // builds the activity from it.
        MyFollowsActivity follows = (MyFollowsActivity) AppLauncher.open(AppLauncher.nextStarted(java.time.Duration.ofSeconds(1)));
        RecyclerView list = follows.findViewById(R.id.listview);
        // a page is 20 users and the footer; the next page comes on load-more
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 21);
        ManageContactFragment fragment = (ManageContactFragment) follows.getSupportFragmentManager().findFragmentById(R.id.container);
        // Load-more may already have run by the time the first page shows, so it is called only
        // while fewer than 26 items (25 users plus the footer) are present.
        if (list.getAdapter().getItemCount() < 26) {
            fragment.onLoadMore();
        }
        waitUntil(() -> list.getAdapter().getItemCount() == 26);

        // Scrolling back to the top makes sure row 0 has a view holder before its relation button
        // is clicked.
        list.scrollToPosition(0);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relation).performClick();
        // Waits on the server's record rather than the UI: the first user added must no longer be
        // followed, which means that user was the top row.
        waitUntil(() -> !MeEndpoints.follows(me, MeEndpoints.idOf("明星0")));
    }

    @Test
    public void fansListShowsWhoFollows() throws Exception {
        startServer();
        String me = MeEndpoints.addUser("网红", "pw", null);
        MeEndpoints.follow(MeEndpoints.addUser("铁粉", "pw", null), me);
        signIn("网红", "pw");
        MyFansActivity fans = (MyFansActivity) AppLauncher.open(new Intent(QsbkApp.getInstance(), MyFansActivity.class));
        waitUntil(() -> shows(fans, "铁粉") && shows(fans, "已显示全部粉丝"));
        assertEquals("我的粉丝", ((android.widget.TextView) fans.findViewById(R.id.title)).getText().toString());
    }
}

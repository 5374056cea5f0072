/*
 * Drives the tree hole page of `MainActivity`'s circle tab against voices added on the server. The
 * first test lists two voices newest first and sends the cached location with the request. It also
 * writes the first page to a per-user disk cache, plays one voice through `AudioPlayerManager`,
 * and opens `ShareActivity` on a long press. The second test shows that reopening the page gives
 * the user's cached first page rather than the server's newer list, while another user loads his
 * own. The third adds twelve voices and scrolls until each one is listed once, newest first, for a
 * signed-in user and again for a visitor.
 */
package qsbk.app.qycircle.audiotreehole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import qsbk.app.AppLauncher;
import qsbk.app.R;
import qsbk.app.ShadowMMKV;
import qsbk.app.activity.MainActivity;
import qsbk.app.business.cache.FileCache;
import qsbk.app.business.share.ShareActivity;
import qsbk.app.common.widget.qiuyoucircle.AudioCell;
import qsbk.app.core.map.Location;
import qsbk.app.core.map.LocationCache;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.qycircle.CircleTests;
import qsbk.app.qycircle.audiotreehole.media.AudioPlayerManager;
import stubserver.CircleEndpoints;

@RunWith(RobolectricTestRunner.class)
public class AudioTreeHoleCircleFragmentTest {

    @Test
    public void theTreeHoleListsVoicesFromHereCachesThemAndPlaysAndSharesOne() throws Exception {
        ShadowMMKV.reset();
        CircleTests.startServer();
        CircleEndpoints.addVoice("v-1", "夜猫子", "睡不着", "http://media.example/v1.mp3", 12000);
        CircleEndpoints.addVoice("v-2", "早起鸟", "早上好", "http://media.example/v2.mp3", 8000);
        // Gives the media player shadow a duration only for the second voice, the one the test
        // later plays; 8000 matches the length the server was given for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/v2.mp3"), new ShadowMediaPlayer.MediaInfo(8000, 0));
        AppLauncher.start();
        String uid = CircleTests.signIn("听众");
        Location here = new Location();
        here.latitude = 30.5;
        here.longitude = 114.3;
        here.time = System.currentTimeMillis();
        // A fresh location stamped with the current time; the voice request is then expected to
        // carry it as "30.5,114.3".
        LocationCache.getInstance().setLocation(here);

        // MainActivity's circle tab, on its tree hole page
        Activity activity = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_TAB, "tab_qiuyoucircle").putExtra(MainActivity.EXTRA_TAB_INDEX, 3));
        ListView list = activity.findViewById(R.id.listview);
        // Two voices give an adapter count of 3, so the adapter holds one item besides the voices.
        CircleTests.waitUntil(() -> list != null && list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("30.5,114.3", CircleEndpoints.lastVoiceLocation());
        // a short last page drops the no-more footer that the list added
        assertEquals(0, list.getFooterViewsCount());
        CircleTests.layout(list);
        List<String> rows = AppLauncher.texts(list);
        // v-2 was added last, and its text must come before v-1's text, so the newest voice is
        // listed first; the row texts serve as the failure message.
        assertTrue(rows.toString(), rows.indexOf("早上好") >= 0 && rows.indexOf("早上好") < rows.indexOf("睡不着"));
        // The cache key is the fragment's name joined to the user's id, so each user gets a
        // separate cached page; the write lands after the list is shown, hence the wait.
        CircleTests.waitUntil(() -> FileCache.getContentFromDisk(activity, "AudioTreeHoleCircleFragment" + uid) != null);
        assertTrue(FileCache.getContentFromDisk(activity, "AudioTreeHoleCircleFragment" + uid).contains("v-2"));

        // Child 1 is the newest voice, v-2, whose URL the player is then expected to play; the row
        // view's tag holds its `AudioCell`.
        AudioCell cell = (AudioCell) list.getChildAt(1).getTag();
        cell.audioPlayView.performClick();
        CircleTests.waitUntil(() -> AudioPlayerManager.getInstance(activity).isPlaying("http://media.example/v2.mp3"));

        // Calls the long-press listener directly for row 1, which should start `ShareActivity`.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        Intent share = AppLauncher.nextStarted(Duration.ofSeconds(1));
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
    }

    /**
     * Opens `MainActivity` on the circle tab at page index 3, the tree hole page, and returns its
     * list without waiting for any rows.
     */
    private static ListView openTreeHole() throws Exception {
        Activity activity = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_TAB, "tab_qiuyoucircle").putExtra(MainActivity.EXTRA_TAB_INDEX, 3));
        return activity.findViewById(R.id.listview);
    }

    @Test
    public void theNextStartShowsTheUsersCachedFirstPageAndAnotherUserLoadsHisOwn() throws Exception {
        ShadowMMKV.reset();
        CircleTests.startServer();
        CircleEndpoints.addVoice("v-1", "夜猫子", "睡不着", "http://media.example/v1.mp3", 12000);
        AppLauncher.start();
        CircleTests.signIn("常客");
        ListView first = openTreeHole();
        CircleTests.waitUntil(() -> first.getAdapter() != null && first.getAdapter().getCount() == 2);

        // v-2 now exists on the server, yet the reopened page still counts 2: one voice plus the
        // extra item, which is the first page cached for this user.
        CircleEndpoints.addVoice("v-2", "早起鸟", "早上好", "http://media.example/v2.mp3", 8000);
        ListView again = openTreeHole();
        CircleTests.waitUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);

        // A second user has no cached page, so his list loads both voices and counts 3.
        CircleTests.signIn("新来的");
        ListView other = openTreeHole();
        CircleTests.waitUntil(() -> other.getAdapter() != null && other.getAdapter().getCount() == 3);
    }

    @Test
    public void theTreeHoleShowsTwelveVoicesOverTwoPagesEachOnceInOrder() throws Exception {
        twelveVoicesOverTwoPages("夜听");
        // and to a visitor who is not signed in
        twelveVoicesOverTwoPages(null);
    }

    private static void twelveVoicesOverTwoPages(String login) throws Exception {
        ShadowMMKV.reset();
        CircleTests.startServer();
        List<String> newestFirst = new ArrayList<>();
        // Adds v-1 to v-12 in order and inserts each id at the head of the expected list, which
        // ends as v-12 down to v-1.
        for (int i = 1; i <= 12; i++) {
            CircleEndpoints.addVoice("v-" + i, "人" + i, "第" + i + "条", "http://media.example/v" + i + ".mp3", 1000);
            newestFirst.add(0, "v-" + i);
        }
        AppLauncher.start();
        if (login != null) {
            CircleTests.signIn(login);
        }
        ListView list = openTreeHole();
        // laid out while the first page is on its way, as a phone draws the empty list at once
        CircleTests.layout(list);
        // Each poll scrolls to the last row and lays the list out again, as a user reaching the
        // end would, so the next page can be asked for; polling stops once at least twelve voices
        // are listed.
        CircleTests.waitUntil(() -> {
            // the user scrolls to the end of what is listed
            list.setSelection(list.getCount() - 1);
            CircleTests.layout(list);
            return ids(list).size() >= 12;
        });
        // Matching the whole list proves that no voice is missing or repeated across the two pages
        // and that the order is newest first.
        assertEquals(newestFirst, ids(list));
    }

    /**
     * Collects the ids of `CircleArticle` items only and skips any other row; a list without an
     * adapter gives an empty result.
     */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CircleArticle) {
                ids.add(((CircleArticle) adapter.getItem(i)).id);
            }
        }
        return ids;
    }
}

/*
 * Robolectric tests of the weekly recommendation list and the topic ladder. Each test seeds the
 * stub server, starts the app and opens the screen, then uses shownList to wait for and lay out
 * the rows before checking their order and the Intent the first row starts.
 */
package qsbk.app.qycircle.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import qsbk.app.AppLauncher;
import qsbk.app.R;
import qsbk.app.qycircle.CircleTests;
import qsbk.app.qycircle.detail.CircleTopicActivity;
import stubserver.CircleEndpoints;

@RunWith(RobolectricTestRunner.class)
public class TopicRecommendAndLadderTest {

    /**
     * Waits until the adapter holds exactly rows items, counting any footer rows, then lays the
     * list out so its child rows exist for reading and tapping.
     */
    private static ListView shownList(Activity activity, int rows) {
        ListView list = activity.findViewById(R.id.listview);
        CircleTests.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        CircleTests.layout(list);
        return list;
    }

    @Test
    public void weeklyRecommendationsListNewestFirstAndARowOpensItsWeek() throws Exception {
        CircleTests.startServer();
        CircleEndpoints.addEpisode("30", "第30期", "春天来了");
        CircleEndpoints.addEpisode("31", "第31期", "周末去哪");
        AppLauncher.start();

        Activity activity = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), CircleTopicRecommendActivity.class));
        ListView list = shownList(activity, 2);
        List<String> rows = AppLauncher.texts(list);
        // Episode 31 was added after episode 30, yet it must be listed above it.
        assertTrue(rows.toString(), rows.indexOf("第31期") < rows.indexOf("第30期") && rows.contains("周末去哪"));

        // Child 0 is therefore episode 31, and its id is expected under the "episode_id" extra.
        list.getChildAt(0).performClick();
        Intent opened = AppLauncher.nextStarted(Duration.ofSeconds(1));
        assertEquals(CircleTopicWeeklyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("31", opened.getStringExtra("episode_id"));
    }

    @Test
    public void theLadderRanksTopicsByPostsAndARowOpensTheTopic() throws Exception {
        CircleTests.startServer();
        CircleEndpoints.addTopic("9", "生活", "901", "#早餐吃啥#", 4);
        CircleEndpoints.addTopic("9", "生活", "902", "#下班路上#", 40);
        AppLauncher.start();

        Activity activity = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), TopicTopActivity.class));
        ListView list = shownList(activity, 2);
        List<String> rows = AppLauncher.texts(list);
        // Topic 902 has 40 posts against 4 for 901, so it must be present and ranked above it.
        assertTrue(rows.toString(), rows.indexOf("#下班路上#") >= 0 && rows.indexOf("#下班路上#") < rows.indexOf("#早餐吃啥#"));

        list.getChildAt(0).performClick();
        Intent opened = AppLauncher.nextStarted(Duration.ofSeconds(1));
        assertNotNull(opened);
        // The top row is 902, the topic with the most posts.
        assertEquals("902", opened.getStringExtra(CircleTopicActivity.KEY_TOPIC_ID));
    }
}

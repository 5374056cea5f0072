/*
 * Tests three feed cells by binding each one into a plain `FrameLayout` inside `MainActivity`,
 * then checking the text it shows and what a tap opens. A topic text cell starts
 * `CircleTopicActivity` with the topic's id. The more button of a topic cell switches
 * `MainActivity` to the circle tab's third pager page. A topic parsed from JSON with no pictures
 * shows its top article's text. A live recommendation shows its viewer count and opens
 * `LivePullActivity` for the anchor and the live id. Each test starts the server with an empty
 * circle and launches the app before opening `MainActivity`.
 */
package qsbk.app.qycircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import qsbk.app.AppLauncher;
import qsbk.app.R;
import qsbk.app.activity.MainActivity;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.model.live.Live;
import qsbk.app.model.live.LiveUser;
import qsbk.app.model.qycircle.CircleTopic;
import qsbk.app.qarticle.base.cells.CircleTopicMoreCell;
import qsbk.app.qarticle.base.cells.CircleTopicTextBgCell;
import qsbk.app.qarticle.base.cells.SingleLiveRecommendCell;
import qsbk.app.qycircle.detail.CircleTopicActivity;

@RunWith(RobolectricTestRunner.class)
public class FeedCellsTest {

    /**
     * Treats the cell as an adapter row would: it runs create and then update at position 0 with
     * the same item, then attaches the cell's view to a `FrameLayout` so the view sits in a view
     * tree of the given activity. The cell is returned so assertions can follow at once.
     */
    @SuppressWarnings("unchecked")
    private static <T> BaseCell<T> bind(BaseCell<T> cell, Activity activity, T item) {
        FrameLayout parent = new FrameLayout(activity);
        cell.performCreate(0, parent, item);
        cell.performUpdate(0, parent, item);
        parent.addView(cell.getCellView());
        return cell;
    }

    /**
     * Builds a bare topic with a fixed article count of 7; between tests only the id and the
     * content change.
     */
    private static CircleTopic topic(String id, String content) {
        CircleTopic topic = new CircleTopic();
        topic.id = id;
        topic.content = content;
        topic.articleCount = 7;
        return topic;
    }

    @Test
    public void topicCellsOpenTheTopicOrTheCircleTabsTopicsPage() throws Exception {
        CircleTests.startServer();
        AppLauncher.start();
        FragmentActivity main = (FragmentActivity) AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        // The bound content is "#晒晒午饭#", yet the cell is expected to show the words on their own,
        // without the # marks, as one whole text.
        BaseCell<CircleTopic> textCell = bind(new CircleTopicTextBgCell(), main, topic("t-1", "#晒晒午饭#"));
        assertTrue(AppLauncher.texts(textCell.getCellView()).contains("晒晒午饭"));
        textCell.getCellView().performClick();
        // Waits up to one second for the activity start that the click asked for, and takes its
        // intent.
        Intent opened = AppLauncher.nextStarted(Duration.ofSeconds(1));
        assertEquals(CircleTopicActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("t-1", opened.getStringExtra(CircleTopicActivity.KEY_TOPIC_ID));

        BaseCell<CircleTopic> moreCell = bind(new CircleTopicMoreCell(), main, topic("t-2", "#周末#"));
        moreCell.getCellView().findViewById(R.id.more).performClick();
        // This tap does not start an activity; it works inside `MainActivity`, so the main looper
        // is idled before the tab and the pager are read.
        ShadowLooper.idleMainLooper();
        assertEquals("tab_qiuyoucircle", ((MainActivity) main).getCurrentTab());
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Pager index 2 is the page this test expects the more button to select on the circle tab.
        assertEquals(2, pager.getCurrentItem());
    }

    /** A topic without an icon whose top article has no pictures shows the article's text. */
    @Test
    public void aTopicWithoutPicturesShowsItsTopArticle() throws Exception {
        CircleTests.startServer();
        AppLauncher.start();
        Activity main = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The JSON has no icon or picture fields, and the recommended article's content carries
        // the topic tag ahead of its own text.
        CircleTopic topic = CircleTopic.parse(new org.json.JSONObject(
                "{\"id\":\"t-3\",\"content\":\"#早餐#\",\"recommend_articles\":[{\"id\":\"a-1\",\"content\":\"#早餐# 豆浆油条\"}]}"));

        BaseCell<CircleTopic> moreCell = bind(new CircleTopicMoreCell(), main, topic);
        assertTrue(AppLauncher.texts(moreCell.getCellView()).contains("豆浆油条"));
    }

    @Test
    public void aLiveRecommendationOpensTheAnchorsRoom() throws Exception {
        CircleTests.startServer();
        AppLauncher.start();
        Activity main = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Live live = new Live();
        live.liveId = 9;
        live.liveNo = 321;
        live.recommendTitle = "一起唱歌";
        live.author = new LiveUser();
        live.author.id = 4455;
        live.author.origin = 2;

        BaseCell cell = bind(new SingleLiveRecommendCell("nearby", false), main, live);
        // `liveNo` 321 shows up inside the viewer line "321 人正在看".
        assertTrue(AppLauncher.texts(cell.getCellView()).contains("321 人正在看"));
        cell.onClick();
        Intent opened = AppLauncher.nextStarted(Duration.ofSeconds(3));
        assertNotNull(opened);
        assertEquals(LivePullActivity.class.getName(), opened.getComponent().getClassName());
        // The anchor id 4455 arrives as the string extra `userId`, and the live id 9 arrives as
        // the `id` of the serialized `CommonVideo`.
        assertEquals("4455", opened.getStringExtra("userId"));
        assertEquals(9, ((CommonVideo) opened.getSerializableExtra("live")).id);
    }
}

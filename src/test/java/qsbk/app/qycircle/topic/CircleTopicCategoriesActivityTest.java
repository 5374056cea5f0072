/*
 * Robolectric tests of the topic categories screen, opened alone and inside the home screen's
 * circle tab. Each test runs startWithTopics to seed the stub server with three topics in two
 * categories, starts the app, then polls with waitFor until tabs or rows appear. Rows are laid out
 * before being read or tapped, and each tap is checked by the Intent it starts. CIRCLE_SERVER is
 * static, so the failure test switches it away and back, and startWithTopics resets it for the
 * next test.
 */
package qsbk.app.qycircle.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import qsbk.app.AppLauncher;
import qsbk.app.Constants;
import qsbk.app.R;
import qsbk.app.qycircle.CircleTests;
import qsbk.app.qycircle.detail.CircleTopicActivity;
import stubserver.CircleEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CircleTopicCategoriesActivityTest {

    /** Lets the requests on their threads answer (real time) and the main looper run them. */
    private static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        // Each round sleeps 50 ms so the request threads can answer, then runs 100 ms of the
        // paused main looper so their callbacks reach the views; 400 rounds cap the wait near 20 s
        // of sleeping.
        for (int i = 0; i < 400 && !condition.get(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Rechecked after the loop so a condition that is never met fails the test here.
        assertTrue(condition.get());
    }

    @Test
    public void categoriesBecomeTabsAndATopicRowOpensTheTopic() throws Exception {
        startWithTopics();
        AppLauncher.start();

        Activity activity = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), CircleTopicCategoriesActivity.class));
        waitFor(() -> activity.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        List<String> texts = AppLauncher.texts(activity.findViewById(R.id.tab));
        assertTrue(texts.toString(), texts.containsAll(List.of("搞笑", "情感")));

        ListView list = activity.findViewById(R.id.listview);
        // The adapter count includes footer rows, so they are taken off; the 2 left match category
        // 7, which holds topics 701 and 702.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        // A ListView makes its child rows only during layout, so without measuring and laying it
        // out at 1080×1920 the texts and getChildAt below would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = AppLauncher.texts(list);
        assertTrue(rows.toString(), rows.containsAll(List.of("#今天吃什么#", "12条动态", "#周末去哪#", "没有更多了")));

        // Child 1 is the second topic row, so the id passed on must be 702.
        list.getChildAt(1).performClick();
        Intent opened = AppLauncher.nextStarted(Duration.ofSeconds(1));
        assertNotNull(opened);
        assertEquals(CircleTopicActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("702", opened.getStringExtra(CircleTopicActivity.KEY_TOPIC_ID));
    }

    @Test
    public void theCircleTabsTopicPageShowsTheCategoriesOverTopicsThatOpen() throws Exception {
        startWithTopics();
        Activity main = AppLauncher.home();
        main.getWindow().getDecorView().findViewWithTag("tab_qiuyoucircle").performClick();
        ShadowLooper.idleMainLooper();
        View pager = main.findViewById(R.id.viewpager);
        // The tab strip sits under the same parent as the pager, so it is looked up from there and
        // the 话题 tab is found by its text.
        withText(((View) pager.getParent()).findViewById(R.id.tab), "话题").performClick();

        // topic_categories exists only once the topic page is inflated, so it is checked for null
        // before its texts are read.
        waitFor(() -> main.findViewById(R.id.topic_categories) != null
                && AppLauncher.texts(main.findViewById(R.id.topic_categories)).containsAll(List.of("搞笑", "情感")));
        waitFor(() -> main.findViewById(R.id.topic_list).findViewById(R.id.listview) != null);
        ListView list = main.findViewById(R.id.topic_list).findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        CircleTests.layout(list);
        assertTrue(AppLauncher.texts(list).contains("#今天吃什么#"));
        list.getChildAt(0).performClick();
        Intent opened = AppLauncher.nextStarted(Duration.ofSeconds(1));
        assertEquals(CircleTopicActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("701", opened.getStringExtra(CircleTopicActivity.KEY_TOPIC_ID));

        withText(main.findViewById(R.id.topic_categories), "情感").performClick();
        opened = AppLauncher.nextStarted(Duration.ofSeconds(1));
        assertEquals(CircleTopicCategoriesActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aFailedCategoryRequestIsToldAndATapOnTheLoadingLayoutTriesAgain() throws Exception {
        startWithTopics();
        AppLauncher.start();
        // a circle server that does not answer the categories
        Constants.CIRCLE_SERVER = "https://circle.community-host.example/offline";
        Constants.init();
        // Clears toasts from earlier tests, so the wait below ends only on a toast from this
        // failed request.
        ShadowToast.reset();

        Activity activity = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), CircleTopicCategoriesActivity.class));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        View loading = activity.findViewById(R.id.loading_layout);
        assertEquals(View.VISIBLE, loading.getVisibility());

        Constants.CIRCLE_SERVER = "https://circle.community-host.example";
        Constants.init();
        loading.performClick();
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertTrue(AppLauncher.texts(activity.findViewById(R.id.tab)).containsAll(List.of("搞笑", "情感")));
    }

    /** The server stand-in with two categories of topics. */
    private static void startWithTopics() throws Exception {
        // another test may have switched the circle domain; the stand-in serves the default one
        Constants.CIRCLE_SERVER = "https://circle.community-host.example";
        Constants.init();
        CircleTests.startServer();
        // The arguments are category id, category name, topic id, title and post count: category 7
        // gets two topics and category 8 gets one.
        CircleEndpoints.addTopic("7", "搞笑", "701", "#今天吃什么#", 12);
        CircleEndpoints.addTopic("7", "搞笑", "702", "#周末去哪#", 3);
        CircleEndpoints.addTopic("8", "情感", "801", "#说说心事#", 5);
    }

    private static View withText(ViewGroup root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case;
        // get(0) throws IndexOutOfBoundsException when nothing matches, which fails the test.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}

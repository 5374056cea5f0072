/*
 * Checks a first start: with the review state set, the launcher's path stops at the privacy
 * agreement, and agreeing carries it on to MainActivity.
 */
package qsbk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import qsbk.app.activity.MainActivity;
import qsbk.app.core.model.FeedItem;
import qsbk.app.core.model.Topic;
import qsbk.app.core.utils.ReviewUtils;
import qsbk.app.me.settings.about.PrivacyAgreementActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startAsksForThePrivacyAgreementThenEndsInMainActivity() throws Exception {
        // A fresh install counts as in review until the server says otherwise; the stand-in
        // has no version in review.
        ReviewUtils.setReviewState(true);
        // The same item is never changed, yet it must report no topic before the start and a topic
        // after it, so hasTopic rests on state outside the item that the start sets up.
        FeedItem cell = new FeedItem();
        cell.topic = new Topic();
        cell.topic.id = 3;
        assertFalse(cell.hasTopic());
        List<Activity> path = AppLauncher.start();
        assertEquals(PrivacyAgreementActivity.class, path.get(path.size() - 1).getClass());
        path = AppLauncher.agree(path);
        assertEquals(MainActivity.class, path.get(path.size() - 1).getClass());
        assertTrue(cell.hasTopic());
    }
}

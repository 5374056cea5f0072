/*
 * VideoRecommendStatManager, a singleton, collects watch records per video and reports them
 * through VideoRecommendStatService. The test feeds records for videos a, b, a again and z,
 * expects no service to start, then a record for c, and expects one report for a carrying its
 * watch time summed over both records.
 */
package qsbk.app.business.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import qsbk.app.business.media.video.stat.VideoRecommendStatManager;
import qsbk.app.business.media.video.stat.VideoRecommendStatService;
import qsbk.app.business.media.video.stat.VideoRecommondDataModel;

@RunWith(RobolectricTestRunner.class)
public class VideoRecommendStatManagerTest {

    /**
     * Only the id, watched time and end point vary; the other arguments are fixed at 60000, false,
     * "list" and 1, and the 60000 shows up in the report as 60.0.
     */
    private static VideoRecommondDataModel watch(String id, long watched, long end) {
        return VideoRecommondDataModel.build(id, watched, 60000, end, false, "list", 1);
    }

    /**
     * Returns and removes the next service intent the application started, or null when none is
     * pending.
     */
    private static Intent nextService() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void aThirdVideoReportsTheOldestWithItsWatchTimeAddedUp() {
        VideoRecommendStatManager manager = VideoRecommendStatManager.getInstance();
        manager.stat(RuntimeEnvironment.getApplication(), watch("a", 3000, 3000));
        manager.stat(RuntimeEnvironment.getApplication(), watch("b", 5000, 5000));
        // A second record for a: watched time sums to 3000 + 2000 = 5000 ms, and the end point
        // moves to 9000 ms.
        manager.stat(RuntimeEnvironment.getApplication(), watch("a", 2000, 9000));
        // zero watch time is never counted
        manager.stat(RuntimeEnvironment.getApplication(), watch("z", 0, 0));
        // After four records with only a and b counted, no report has been sent yet.
        assertNull(nextService());

        // c is the third counted video, so the oldest, a, is reported.
        manager.stat(RuntimeEnvironment.getApplication(), watch("c", 1000, 1000));
        Intent report = nextService();
        assertNotNull(report);
        assertEquals(VideoRecommendStatService.class.getName(), report.getComponent().getClassName());
        // user 0 (signed out), video a: 60 s long, 5 s watched, ended at 9 s
        assertEquals("0,a, 60.0,5.0,9.0", report.getStringExtra(VideoRecommendStatService.E1));
        // E2 carries the source passed to build.
        assertEquals("list", report.getStringExtra(VideoRecommendStatService.E2));
    }
}

package qsbk.app.live.side;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import qsbk.app.AppLauncher;
import qsbk.app.live.R;
import qsbk.app.live.ui.task.UserTaskActivity;
import stubserver.LiveSideEndpoints;
import qsbk.app.live.ui.LivePullActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.side.SideSupport.*;

/** Job 11: the task page lists the day's tasks, claims a done one, routes "go do it", opens the chest page. */
@RunWith(RobolectricTestRunner.class)
public class UserTaskTest {

    @Test
    public void claimsADoneTaskAndRoutesTheOthers() throws Exception {
        startApp();
        signIn(5401, "Doer");
        LiveSideEndpoints.giftSent(5401, "Doer", 5402, "Star", 10);
        Activity tasks = openRoute("/live/task");
        assertTrue(tasks instanceof UserTaskActivity);
        View decor = tasks.getWindow().getDecorView();
        waitFor("the tasks", () -> row(decor, "送出礼物 (0/0)") != null);
        assertTrue(texts(tasks).contains("碎片0/3"));

        // a done task's button offers the claim; once claimed it says so
        assertEquals("领取", ((TextView) row(decor, "送出礼物 (0/0)").findViewById(R.id.btn_action)).getText().toString());
        row(decor, "送出礼物 (0/0)").findViewById(R.id.btn_action).performClick();
        waitFor("the claim", () -> "领取成功：2个碎片".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the pieces", () -> texts(tasks).contains("碎片2/3"));
        waitFor("the claimed task", () -> !row(decor, "送出礼物 (0/0)").findViewById(R.id.btn_action).isEnabled());
        assertEquals("已领取", ((TextView) row(decor, "送出礼物 (0/0)").findViewById(R.id.btn_action)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(decor, "观看直播 (0/0)").findViewById(R.id.btn_action).performClick();
        Intent toList = AppLauncher.nextStarted(Duration.ofSeconds(5));
        assertNotNull("go do it opens the room on air", toList);
        assertEquals(LivePullActivity.class.getName(), toList.getComponent().getClassName());

        tasks.findViewById(R.id.btn_draw).performClick();
        Intent chest = AppLauncher.nextStarted(Duration.ofSeconds(5));
        assertEquals("https://api.app.example/v1/littledraw/page", chest.getStringExtra("url"));
    }
}

/*
 * Covers the daily task page for a user with 10 coins. Each task's go-do-it button routes
 * somewhere, and the user then watches a room and sends a gift there. Back on a freshly opened
 * task page, both tasks read 1/1 and one is claimed. Progress is read from row texts such as 送出礼物
 * (0/1) and the pieces from the 碎片 counter, so a task's label and count must change together.
 * Screens come from the started-intent queue, which is cleared before clicks whose screen must be
 * the next one taken.
 */
package qsbk.app.live.side;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import qsbk.app.AppLauncher;
import qsbk.app.activity.MainActivity;
import qsbk.app.activity.RedirectActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.ui.list.LiveAudioListFragment;
import qsbk.app.live.R;
import qsbk.app.live.ui.task.UserTaskActivity;
import stubserver.LiveEndpoints;
import stubserver.LiveSocket;
import qsbk.app.live.ui.LivePullActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.side.SideSupport.*;

/** The task page lists the day's tasks with their progress, routes "go do it", claims a done one, opens the chest page. */
@RunWith(RobolectricTestRunner.class)
public class UserTaskTest {

    @Test
    public void claimsADoneTaskAndRoutesTheOthers() throws Exception {
        startApp();
        signIn(5401, "Doer");
        LiveEndpoints.setCoins(5401, 10);
        Activity tasks = openRoute("/live/task");
        assertTrue(tasks instanceof UserTaskActivity);
        View decor = tasks.getWindow().getDecorView();
        // Both task rows start at 0 of 1, and the chest counter at 0 of 3 pieces.
        waitFor("the tasks", () -> row(decor, "送出礼物 (0/1)") != null && row(decor, "观看直播 (0/1)") != null);
        assertTrue(texts(tasks).contains("碎片0/3"));
        // with no room open, the gift task goes to the live tab
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(decor, "送出礼物 (0/1)").findViewById(R.id.btn_action).performClick();
        MainActivity live = (MainActivity) openNext();
        assertEquals("tab_live", live.getCurrentTab());
        waitFor("the rooms", () -> texts(live).contains("Mia"));
        // the audio task's list, a banner's link, an mqsbk:// link that the app rewrites, and a tab this program lacks
        AppUtils.getInstance().getUserInfoProvider().toMain(tasks, "live", "audiolist");
        MainActivity audio = (MainActivity) openNext();
        assertTrue(audio.getSupportFragmentManager().findFragmentByTag("tab_live").getChildFragmentManager()
                .findFragmentByTag("live_list_2") instanceof LiveAudioListFragment);
        waitFor("the audio rooms", () -> texts(audio).contains("Nora"));
        ARouter.getInstance().build(Uri.parse("/home/tab?tab=live")).navigation(tasks);
        assertEquals("tab_live", ((MainActivity) openNext()).getCurrentTab());
        RedirectActivity.navigateToActivity(tasks, "mqsbk://im/list");
        // The rewritten link passes through a redirect screen first, which is opened and dropped;
        // the main screen it starts must be on the message tab.
        openNext();
        assertEquals("tab_message", ((MainActivity) openNext()).getCurrentTab());
        AppUtils.getInstance().getUserInfoProvider().toMain(tasks, "video");
        // For a tab the program lacks, the only check is that some tab is selected.
        assertNotNull(((MainActivity) openNext()).getCurrentTab());

        // go do it: watching opens the room on air, where the user sends a gift
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(decor, "观看直播 (0/1)").findViewById(R.id.btn_action).performClick();
        // nextStarted waits up to 5 s for the room's intent, which is checked before the room is
        // created.
        Intent toRoom = AppLauncher.nextStarted(Duration.ofSeconds(5));
        assertNotNull("go do it opens the room on air", toRoom);
        assertEquals(LivePullActivity.class.getName(), toRoom.getComponent().getClassName());
        Activity room = AppLauncher.open(toRoom);
        // The room counts as joined once the server's socket has user 5401 in ROOM_ID and the gift
        // button exists.
        waitFor("the room", () -> LiveSocket.isIn(LiveEndpoints.ROOM_ID, 5401) && room.findViewById(R.id.live_gift_entry_btn) != null);
        room.findViewById(R.id.live_gift_entry_btn).performClick();
        View box = room.findViewById(R.id.gift_box);
        waitFor("the gifts", () -> find(box, TextView.class, "小花") != null);
        View flower = find(box, TextView.class, "小花");
        // The gift's label may not take clicks itself, so the walk climbs to the nearest clickable
        // ancestor.
        while (!flower.isClickable()) {
            flower = (View) flower.getParent();
        }
        flower.performClick();
        box.findViewById(R.id.btn_gift_send).performClick();
        // One flower costs 1 coin, taking 10 to 9 on the server.
        waitFor("the gift", () -> LiveEndpoints.coins(5401) == 9);
        // Finished so the task page opened next loads fresh progress.
        room.finish();

        // back on the task page both are done, and a done task's button offers the claim; once claimed it says so
        Activity done = openRoute("/live/task");
        View doneDecor = done.getWindow().getDecorView();
        waitFor("the done tasks", () -> row(doneDecor, "送出礼物 (1/1)") != null && row(doneDecor, "观看直播 (1/1)") != null);
        assertEquals("领取", ((TextView) row(doneDecor, "观看直播 (1/1)").findViewById(R.id.btn_action)).getText().toString());
        assertEquals("领取", ((TextView) row(doneDecor, "送出礼物 (1/1)").findViewById(R.id.btn_action)).getText().toString());
        row(doneDecor, "送出礼物 (1/1)").findViewById(R.id.btn_action).performClick();
        // Claiming the gift task gives 2 pieces, so the counter goes from 0/3 to 2/3, and the
        // button then disables and reads 已领取.
        waitFor("the claim", () -> "领取成功：2个碎片".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the pieces", () -> texts(done).contains("碎片2/3"));
        waitFor("the claimed task", () -> !row(doneDecor, "送出礼物 (1/1)").findViewById(R.id.btn_action).isEnabled());
        assertEquals("已领取", ((TextView) row(doneDecor, "送出礼物 (1/1)").findViewById(R.id.btn_action)).getText().toString());

        done.findViewById(R.id.btn_draw).performClick();
        Intent chest = AppLauncher.nextStarted(Duration.ofSeconds(5));
        // The chest button starts a web screen whose url extra must be the draw page.
        assertEquals("https://api.app.example/v1/littledraw/page", chest.getStringExtra("url"));
    }
}

package qsbk.app.live.push;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import qsbk.app.live.R;
import qsbk.app.live.audio.RoomTests;
import qsbk.app.live.ui.LivePushActivity;
import qsbk.app.live.widget.live.AdminListDialog;
import stubserver.LiveEndpoints;
import stubserver.LiveSideEndpoints;

import static org.junit.Assert.assertEquals;
import static qsbk.app.live.push.PushSupport.*;

/** The anchor opens her room's admin list from the more actions: its header counts the admins against the server's maximum. */
@RunWith(RobolectricTestRunner.class)
public class AdminListTest {

    private static final long ANCHOR = 5931;

    @Test
    public void adminListShowsCountAndMaximum() throws Exception {
        startApp(ANCHOR, "Ida");
        ARouter.getInstance().build("/live/new").navigation(RuntimeEnvironment.getApplication());
        LivePushActivity push = (LivePushActivity) openNext();
        LiveSideEndpoints.Broadcast broadcast = goLive(push, ANCHOR, "Admins");
        LiveEndpoints.setAdmin(broadcast.roomId, 3002);
        LiveEndpoints.setAdmin(broadcast.roomId, 3003);

        push.findViewById(R.id.btn_more).performClick();
        waitFor("the more actions", () -> RoomTests.shows(push.findViewById(R.id.bottom_actions), push.getString(R.string.live_admin)));
        RoomTests.tap(RoomTests.findText(push.findViewById(R.id.bottom_actions), push.getString(R.string.live_admin)));
        waitFor("the admins", () -> ShadowDialog.getLatestDialog() instanceof AdminListDialog
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        assertEquals("管理员（2/" + LiveEndpoints.ADMIN_MAX + "）", title.getText().toString());
    }
}

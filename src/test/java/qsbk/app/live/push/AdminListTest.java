package qsbk.app.live.push;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import qsbk.app.live.R;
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
        View[] found = new View[1];
        waitFor("the more actions", () -> (found[0] = find(push.findViewById(R.id.bottom_actions), push.getString(R.string.live_admin))) != null);
        View admin = found[0];
        while (!admin.isClickable()) {
            admin = (View) admin.getParent();
        }
        admin.performClick();
        waitFor("the admins", () -> ShadowDialog.getLatestDialog() instanceof AdminListDialog
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        assertEquals("管理员（2/" + LiveEndpoints.ADMIN_MAX + "）", title.getText().toString());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

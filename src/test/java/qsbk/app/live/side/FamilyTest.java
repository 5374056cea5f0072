/*
 * Drives a family's life through the real screens against the test server: the head creates a
 * family, checks in and views his lists, a second user applies, is admitted on the server side,
 * then quits through the settings menu. Each step acts on a view, then waits for the server's
 * answer to appear on screen or in the server's state. Users switch by signing in again while
 * earlier screens stay open. The family id read back from the server after creation ties all the
 * later steps together.
 */
package qsbk.app.live.side;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qsbk.app.live.R;
import qsbk.app.live.ui.family.FamilyAnchorActivity;
import qsbk.app.live.ui.family.FamilyBlankActivity;
import qsbk.app.live.ui.family.FamilyCreateActivity;
import qsbk.app.live.ui.family.FamilyDetailActivity;
import qsbk.app.live.ui.family.FamilyMemberActivity;
import stubserver.LiveSideEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.side.SideSupport.*;

/** A family is created, checked in to, applied to, its members and anchors listed, and quit. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    @Test
    public void createCheckInApplyAndQuit() throws Exception {
        Activity home = startApp();
        signIn(5502, "Head");
        LiveSideEndpoints.name(5502, "Head");
        // Seeds a gift from the head to Singer before the family exists; Singer is later expected
        // in the detail screen's anchor part and in the anchor list.
        LiveSideEndpoints.giftSent(5502, "Head", 5509, "Singer", 30);
        home.startActivity(new Intent(home, FamilyBlankActivity.class));
        // The blank family screen is opened first, and the next screen it starts must be the
        // create form.
        openNext();
        Activity create = openNext();
        assertTrue(create instanceof FamilyCreateActivity);
        ((EditText) create.findViewById(R.id.et_family_name)).setText("Cats");
        ((EditText) create.findViewById(R.id.et_family_badge)).setText("Cat");
        create.findViewById(R.id.btn_submit).performClick();
        // Creation is confirmed from the server's record of the head's family, not from the UI; an
        // id of 0 or less means no family yet.
        waitFor("the family", () -> LiveSideEndpoints.familyIdOf(5502) > 0);
        long family = LiveSideEndpoints.familyIdOf(5502);

        FamilyDetailActivity detail = open(family);
        waitFor("the head's view", () -> texts(detail).contains("Cats") && texts(detail).contains("打卡领经验"));
        detail.findViewById(R.id.tv_head_name).performClick();
        Activity head = openNext();
        assertEquals("5502", head.getIntent().getStringExtra("userId"));
        detail.findViewById(R.id.tv_card_hist).performClick();
        // Checking in must both show 1/1 and remove the 打卡领经验 label.
        waitFor("the check-in", () -> texts(detail).contains("1/1") && !texts(detail).contains("打卡领经验"));
        waitFor("the supported anchor", () -> texts(detail).contains("Singer"));
        detail.findViewById(R.id.tv_all_members).performClick();
        Activity members = openNext();
        assertTrue(members instanceof FamilyMemberActivity);
        waitFor("the members", () -> row(members.getWindow().getDecorView(), "Head") != null);
        detail.findViewById(R.id.tv_all_anchors).performClick();
        Activity anchors = openNext();
        assertTrue(anchors instanceof FamilyAnchorActivity);
        waitFor("the anchors", () -> row(anchors.getWindow().getDecorView(), "Singer") != null);
        // Both widths come from the same laid-out window, so a row narrower than the screen fails
        // here.
        assertEquals("the anchors' rows fill the screen's width", anchors.getWindow().getDecorView().getWidth(),
                row(anchors.getWindow().getDecorView(), "Singer").getWidth());
        // Neither list, as seen by the head, may show the quit label 退出家族.
        assertFalse("no row shows 退出家族", texts(members).contains("退出家族") || texts(anchors).contains("退出家族"));

        // Signing in again only changes the stored token and user; the head's screens stay open,
        // but the next detail screen loads for Joiner.
        signIn(5501, "Joiner");
        LiveSideEndpoints.name(5501, "Joiner");
        FamilyDetailActivity other = open(family);
        waitFor("the apply button", () -> texts(other).contains("申请加入"));
        other.findViewById(R.id.tv_apply).performClick();
        waitFor("the application", () -> "申请已提交，请等待族长审核".equals(ShadowToast.getTextOfLatestToast()));

        // Admission is done directly on the server, with no approval screen; the reopened detail
        // must then count 2 of 20 members.
        LiveSideEndpoints.admit(family, 5501);
        FamilyDetailActivity member = open(family);
        waitFor("the member's view", () -> texts(member).contains("2/20"));
        member.findViewById(R.id.tv_all_members).performClick();
        Activity all = openNext();
        waitFor("the two members", () -> row(all.getWindow().getDecorView(), "Joiner") != null);
        RecyclerView list = find(all.getWindow().getDecorView(), RecyclerView.class, "Joiner");
        List<String> names = new ArrayList<>();
        // Only rows the RecyclerView has laid out are its children, which covers both members
        // here; they are read in display order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_username)).getText().toString());
        }
        assertEquals("the head once, at the top", Arrays.asList("Head", "Joiner"), names);
        member.findViewById(R.id.iv_setting).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Resetting first means the latest dialog can only be the one the quit item opens, not one
        // left from earlier steps.
        ShadowDialog.reset();
        menu.getContentView().findViewById(R.id.tv_quit).performClick();
        waitFor("the confirm", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(qsbk.app.core.R.id.dialog_positive).performClick();
        // The detail screen finishing is the UI sign of the quit; the server must then report no
        // family for Joiner, which is 0.
        waitFor("the quit", () -> member.isFinishing());
        assertEquals(0, LiveSideEndpoints.familyIdOf(5501));
    }

    /**
     * Opens a family's detail screen the way the app's router does, passing the id as the familyId
     * long extra, and returns the started screen; openNext's wait fails the test if nothing
     * starts.
     */
    private static FamilyDetailActivity open(long family) throws Exception {
        ARouter.getInstance().build("/live/family/detail").withLong("familyId", family)
                .navigation(RuntimeEnvironment.getApplication());
        return (FamilyDetailActivity) openNext();
    }
}

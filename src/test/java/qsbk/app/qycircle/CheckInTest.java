/*
 * Checks that the check-in state follows the server. Before the signed-in user checks in,
 * `CheckInManager` answers `unSign` and reports not signed. Once the server has recorded a
 * check-in, a second `checkSignState` answers `onSign` with 1, and the manager keeps that day
 * count. The callback appends every answer to one list, so waiting for its size to reach 1 and
 * then 2 ties each assertion to its own request. Last, a `CheckInLayout` inside `MainActivity` is
 * switched from the unchecked state to the checked state, using the manager's stored day count.
 */
package qsbk.app.qycircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.AppLauncher;
import qsbk.app.ShadowMMKV;
import qsbk.app.activity.MainActivity;
import qsbk.app.business.checkin.CheckInManager;
import qsbk.app.business.checkin.widget.CheckInLayout;
import stubserver.CircleEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    @Test
    public void theDaysComeFromTheServerOnceCheckedInToday() throws Exception {
        ShadowMMKV.reset();
        CircleTests.startServer();
        AppLauncher.start();
        String uid = CircleTests.signIn("签到的人");
        List<Object> answers = new ArrayList<>();
        CheckInManager.Callback callback = new CheckInManager.Callback() {
            @Override
            public void onSign(int signCounts) {
                answers.add(signCounts);
            }

            @Override
            public void unSign() {
                answers.add("unsigned");
            }
        };

        CheckInManager.getInstance().checkSignState(callback);
        CircleTests.waitUntil(() -> answers.size() == 1);
        assertEquals("unsigned", answers.get(0));
        assertFalse(CheckInManager.getInstance().isSigned());

        CircleEndpoints.checkIn(uid);
        CheckInManager.getInstance().checkSignState(callback);
        CircleTests.waitUntil(() -> answers.size() == 2);
        // The list holds `Object`s, so the literal 1 is boxed and compared through `equals` with
        // the `Integer` that `onSign` boxed when it added the count.
        assertEquals(1, answers.get(1));
        assertTrue(CheckInManager.getInstance().isSigned());
        assertEquals(1, CheckInManager.getInstance().getSignDays());

        Activity activity = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        CheckInLayout layout = new CheckInLayout(activity);
        layout.setUncheckIn();
        assertTrue(AppLauncher.texts(layout).contains("签到"));
        layout.setCheckIn(CheckInManager.getInstance().getSignDays());
        assertTrue(AppLauncher.texts(layout).contains("任务"));
    }
}

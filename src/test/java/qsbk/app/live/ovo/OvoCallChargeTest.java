package qsbk.app.live.ovo;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.R;
import qsbk.app.live.ui.ovo.OvoGradeDialog;
import qsbk.app.live.ui.ovo.OvoUserActivity;
import stubserver.OvoCallSocket;
import stubserver.OvoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.ovo.OvoTestSupport.*;
import static qsbk.app.live.ovo.OvoUserCallTest.*;

/** A call is paid minute by minute; the caller is warned before the paid time runs out, and the call ends with it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OvoCallChargeTest {

    @After
    public void restoreTheMinute() {
        OvoCallSocket.minuteMillis = 60_000;
    }

    @Test
    public void diamondsForOneMinuteAreChargedAtItsStartWarnedOfAndEndTheCall() throws Exception {
        FragmentActivity home = (FragmentActivity) startApp();
        signIn(4604, "short of diamonds");
        OvoEndpoints.setDiamonds(4604, 10);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        long room = onAirWithShowVideo(3204, "Dee");
        OvoCallPeer dee = new OvoCallPeer(room, 3204);
        OvoUserActivity call = ringFromTheVideoPage(home, dee, "Dee");
        waitFor("the balance before the call", () -> AppUtils.getInstance().getUserInfoProvider().getBalance() == 10);
        OvoCallSocket.minuteMillis = 30_000;
        dee.send(3);

        // The first minute at Dee's price of 10 is paid as it begins: nothing is left for a second.
        waitFor("the balance after the first minute", () -> AppUtils.getInstance().getUserInfoProvider().getBalance() == 0);
        View alert = call.findViewById(R.id.container_balance_alert);
        waitFor("the low-balance warning", () -> alert.getVisibility() == View.VISIBLE);
        // On the small screen (320x470) the warning leaves the bottom bar on the screen.
        View bar = call.findViewById(R.id.live_ovo_aty_ll_bottom_actions);
        waitFor("the bottom bar on the screen", () -> screenTop(bar) + bar.getHeight() <= call.getWindow().getDecorView().getHeight());
        assertEquals("余额不足，通话即将结束", ((TextView) call.findViewById(R.id.tv_balance_alert_title)).getText().toString());
        assertEquals("充值后可继续通话", ((TextView) call.findViewById(R.id.tv_balance_alert_content)).getText().toString());
        // The countdown runs from the seconds left of the paid minute (Robolectric plays it through at once).
        assertEquals(30, (int) ReflectionHelpers.getField(call.findViewById(R.id.progress), "mMaxProgress"));
        assertTrue(((TextView) call.findViewById(R.id.tv_duration)).getText().toString().matches("[0-9]|[12][0-9]|30"));

        waitFor("the call to end with the paid time", () -> dee.statuses().contains(5) && !channel(call).isRingingOrCalling());
        waitForDialog(OvoGradeDialog.class);
        Map<String, Object> end = dee.received.get(dee.statuses().indexOf(5));
        assertEquals("one minute charged", 10, ((Number) end.get("couponCount")).longValue());
        assertEquals(0, OvoEndpoints.diamonds(4604));
        assertEquals(10, OvoEndpoints.anchor(3204).income, 0);
        dee.close();
    }
}

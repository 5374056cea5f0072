package qsbk.app.live.push;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import qsbk.app.AppLauncher;
import qsbk.app.ShadowMMKV;
import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.live.R;
import qsbk.app.live.ui.LivePushActivity;
import stubserver.LiveSideEndpoints;
import stubserver.LiveSocket;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps of the push-room tests: start the program as an anchor, follow the screens, go live. */
final class PushSupport {

    private PushSupport() {
    }

    /** Starts the program, with the camera, microphone and location service on, and signs the anchor in. */
    static Activity startApp(long anchor, String name) throws Exception {
        Activity home = startApp();
        User user = new User();
        user.id = anchor;
        user.originId = anchor;
        user.platformId = anchor;
        user.origin = 2;
        user.name = name;
        PrefKeys.INSTANCE.setToken(stubserver.CoreEndpoints.openSession(anchor));
        AppUtils.getInstance().getUserInfoProvider().setUser(user);
        return home;
    }

    /** Starts the program, with the camera, microphone and location service on; no one is signed in. */
    static Activity startApp() throws Exception {
        StubServer.start();
        ShadowMMKV.reset();
        ReflectionHelpers.setStaticField(AppUtils.class, "sLastClickTime", 0L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Android creates the manifest's providers before the app starts, Robolectric only on a query: OkDownload's gives it its context
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        return AppLauncher.home();
    }

    static Activity openNext() throws Exception {
        Intent[] next = new Intent[1];
        waitFor("a screen to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return AppLauncher.open(next[0]);
    }

    /** Gives the push room a title and starts the broadcast; waits until the room's socket has the anchor. */
    static LiveSideEndpoints.Broadcast goLive(LivePushActivity push, long anchor, String title) throws Exception {
        ((EditText) push.findViewById(R.id.et_title)).setText(title);
        push.findViewById(R.id.ll_start).performClick();
        LiveSideEndpoints.Broadcast[] broadcast = new LiveSideEndpoints.Broadcast[1];
        waitFor("the anchor in the room's socket", () -> (broadcast[0] = LiveSideEndpoints.lastBroadcast(anchor)) != null
                && LiveSocket.isIn(broadcast[0].roomId, anchor));
        return broadcast[0];
    }

    /** Clicks the positive action of the dialog on top, once it shows. */
    static void confirm() throws InterruptedException {
        waitFor("a dialog to confirm", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(qsbk.app.core.R.id.dialog_positive) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(qsbk.app.core.R.id.dialog_positive).performClick();
    }

    /** Runs the main looper until the condition holds, for at most 10 s of real time. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            met = condition.getAsBoolean();
        }
        assertTrue("waited for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")", met);
    }
}

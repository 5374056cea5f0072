/*
 * Tests the publish license dialog's three click routes: cancel, OK and the clickable link in its
 * description. Each listener records its tap in a shared list, and the boolean it returns decides
 * whether the dialog stays or goes. A dialog given a single host listener through
 * onRebuildDialogListener must route a link tap to that listener.
 */
package qsbk.app.qarticle.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.AppLauncher;
import qsbk.app.R;

/**
 * Each test starts the app first, so the dialog has a FragmentActivity to show in.
 */
@RunWith(RobolectricTestRunner.class)
public class QiushiPublishLicenseDialogTest {

    /**
     * Launches the app and returns the last activity of the launch path, cast to the
     * FragmentActivity that the dialog's show takes.
     */
    private FragmentActivity startApp() throws Exception {
        List<Activity> path = AppLauncher.agree(AppLauncher.start());
        return (FragmentActivity) path.get(path.size() - 1);
    }

    @Test
    public void cancelOkAndLinkReachTheirListeners() throws Exception {
        FragmentActivity activity = startApp();
        final List<String> clicks = new ArrayList<>();
        // List add returns true, so the cancel and link listeners return true. The OK listener's
        // "&& false" makes it record its tap yet return false.
        QiushiPublishLicenseDialog dialog = QiushiPublishLicenseDialog.newInstance()
                .setNativeClickListener(d -> clicks.add("cancel"))
                .setPositiveClickListener(d -> clicks.add("ok") && false)
                .setLicenseClickListener(d -> clicks.add("link"));
        dialog.show(activity);
        ShadowLooper.idleMainLooper();

        TextView desc = dialog.getDialog().findViewById(R.id.tv_publish_license_desc2);
        assertEquals("我已阅读并充分了解 《用户授权协议》", desc.getText().toString());
        ClickableSpan[] links = ((Spanned) desc.getText()).getSpans(0, desc.getText().length(), ClickableSpan.class);
        // The description's first clickable span is the agreement link. Clicking it reaches the
        // link listener, and the dialog is still added afterwards.
        links[0].onClick(desc);
        // a listener that returns true keeps the dialog
        dialog.getDialog().findViewById(R.id.tv_publish_license_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isAdded());
        // OK's listener returns false: the dialog closes
        dialog.getDialog().findViewById(R.id.tv_publish_license_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
        // The list order shows each tap reached its own listener exactly once, link first.
        assertEquals(List.of("link", "cancel", "ok"), clicks);
    }

    @Test
    public void rebuiltDialogKeepsTheLinkListener() throws Exception {
        FragmentActivity activity = startApp();
        final List<String> clicks = new ArrayList<>();
        QiushiPublishLicenseDialog dialog = QiushiPublishLicenseDialog.newInstance();
        // after a rebuild the one listener the host gives is used for every button and the link
        dialog.onRebuildDialogListener((QiushiPublishLicenseDialog.DialogOnClickListener) d -> clicks.add("host"));
        dialog.show(activity);
        ShadowLooper.idleMainLooper();
        TextView desc = dialog.getDialog().findViewById(R.id.tv_publish_license_desc2);
        ((Spanned) desc.getText()).getSpans(0, desc.getText().length(), ClickableSpan.class)[0].onClick(desc);
        // Only the host listener ran, and only once, for the link tap.
        assertEquals(List.of("host"), clicks);
    }
}

/*
 * Finds PayDialogProvider through ARouter and shows its dialog over the withdraw screen. It then
 * taps the dialog's positive button and checks that the recharge screen opens with the source
 * passed to show.
 */
package qsbk.app.pay;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qsbk.app.pay.arouter.PayDialogProvider;
import qsbk.app.pay.ui.PayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.pay.PayTestSupport.*;

/** The "balance too low" dialog that ARouter finds for PayDialogProvider leads to recharge. */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

    @Test
    public void balanceTooLowDialogLeadsToRecharge() throws Exception {
        startServer();
        signIn();
        // ARouter returns the provider registered for the interface, and null if none is
        // registered.
        PayDialogProvider provider = ARouter.getInstance().navigation(PayDialogProvider.class);
        // live/arouter/PayDialogProviderImpl, found through its route.
        assertNotNull(provider);
        // Any FragmentActivity can host the dialog, and the withdraw route gives one.
        Activity host = openRoute("/pay/withdraw");
        // message and positive may be null, as the interface says.
        provider.show((FragmentActivity) host, "gift", 7, null, null);
        // Idling the main looper lets the dialog show before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Activity pay = openNext();
        assertEquals(PayActivity.class, pay.getClass());
        // The first argument to show comes back as the from extra of PayActivity.
        assertEquals("gift", pay.getIntent().getStringExtra("from"));
    }
}

/*
 * Opens two pay screens and makes each payment end unpaid. The diamond sheet reached through the
 * /ovo/pay route stays open after the unpaid toast. The newcomer gift pay screen is started for a
 * result the way the live room starts it; it finishes with RESULT_CANCELED and leaves an unpaid
 * gift order on the stub server.
 */
package qsbk.app.live.ovo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import qsbk.app.live.R;
import qsbk.app.live.ui.pay.NewerSpecialGiftPayActivity;
import qsbk.app.live.ui.pay.OvoPayActivity;
import stubserver.OvoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.ovo.OvoTestSupport.*;

/** The live pay screens end unpaid through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LivePayTest {

    @Test
    public void ovoPaySheetEndsUnpaid() throws Exception {
        startApp();
        signIn(4301, "caller");
        OvoPayActivity sheet = (OvoPayActivity) openRoute("/ovo/pay");
        // The items come from the server, so the ¥6 price showing is the sign that the list has
        // been filled.
        waitFor("the diamond items", () -> texts(sheet).contains("¥6"));
        RecyclerView items = sheet.findViewById(R.id.pay_aty_rv);
        // Dialogs from earlier are cleared so that getLatestDialog below returns the
        // payment-method dialog, and a second of main-looper time passes before the tap.
        ShadowDialog.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping the first item's pay row opens the method dialog, and the pay_ali button is
        // chosen in it.
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_pay).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.pay_ali).performClick();
        waitForToast("未支付");
        assertFalse(sheet.isFinishing());
    }

    @Test
    public void newcomerGiftEndsUnpaidAndCloses() throws Exception {
        Activity home = startApp();
        signIn(4302, "newcomer");
        // As the live room's newcomer gift dialog opens it.
        Intent intent = new Intent(home, NewerSpecialGiftPayActivity.class);
        // The extras have the types the screen reads: toId and giftId as long, money as float, so
        // 6f is shown as 6.0.
        intent.putExtra("toId", 3001L);
        intent.putExtra("giftId", 77L);
        intent.putExtra("money", 6f);
        home.startActivityForResult(intent, 1);
        Activity pay = openNext();
        assertTrue(texts(pay).toString(), texts(pay).contains("仅需6.0元"));
        assertFalse("no title set, none shown", texts(pay).contains(pay.getString(R.string.app_name)));
        pay.findViewById(R.id.pay_ali).performClick();
        waitFor("the screen to close", pay::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        // The order is picked out by its user field as the string "4302"; get() fails the test if
        // no such order exists.
        Map<String, Object> order = OvoEndpoints.GIFT_ORDERS.values().stream()
                .filter(o -> "4302".equals(o.get("user"))).findFirst().get();
        assertEquals("77", order.get("gift"));
        assertEquals(false, order.get("paid"));
    }
}

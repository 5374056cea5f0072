/*
 * Opens the noble pay screen for a hand-built level-2 noble, picks the Alipay channel and submits.
 * The test checks the screen's own title and that the server records exactly one order for the
 * user, after which the action button ends up disabled.
 */
package qsbk.app.live.side;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import qsbk.app.live.R;
import qsbk.app.core.model.NobleData;
import qsbk.app.core.model.NoblePrice;
import qsbk.app.live.ui.noble.NoblePayActivity;
import stubserver.LiveSideEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static qsbk.app.live.side.SideSupport.*;

/** Opening a noble level orders it through Alipay's stand-in, which leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class NoblePayTest {

    @Test
    public void openingANobleLevelStaysUnpaid() throws Exception {
        Activity home = startApp();
        signIn(5601, "Earl");
        NobleData noble = new NobleData();
        noble.level = 2;
        noble.name = "Viscount";
        noble.price = new NoblePrice();
        noble.price.first = 30;
        noble.price.firstPresent = "3000";
        noble.price.renew = 20;
        noble.price.renewPresent = "2000";
        NoblePayActivity.launch(home, noble, 1);
        Activity pay = openNext();
        assertTrue(texts(pay).contains("立即开通"));
        assertEquals("its own title, not the app's name", "开通贵族", ((android.widget.TextView) pay.findViewById(R.id.tv_title)).getText().toString());

        pay.findViewById(R.id.pay_ali).performClick();
        pay.findViewById(R.id.btn_action).performClick();
        // The order is read from the server; the button turns disabled once the payment attempt
        // ends, so waiting on it puts the final check after that end.
        waitFor("the order", () -> !LiveSideEndpoints.nobleOrders(5601).isEmpty());
        waitFor("the payment's end", () -> !pay.findViewById(R.id.btn_action).isEnabled());
        // Exactly one order, carrying level 2 and the ali channel chosen above.
        assertEquals(List.of("2/ali/false"), LiveSideEndpoints.nobleOrders(5601));
    }
}

/*
 * Signs in a buyer with 60 diamonds, opens the market route, switches to its second tab and buys
 * the entrance row after a confirm dialog. The balance falls to 10, so one buy costs 50. A second
 * buy finds only 10 left, so the market shows its pay_dialog fragment and the balance stays
 * untouched. Next, the bag route's second page lists the bought entrance, and its button puts the
 * entrance in use on the server. The button then changes to a stop button with different art.
 * Throughout, each tab and button is checked for text contrast against its background.
 */
package qsbk.app.live.side;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import qsbk.app.live.R;
import qsbk.app.live.ui.bag.BagActivity;
import qsbk.app.live.ui.bag.MarketActivity;
import qsbk.app.live.ui.bag.MarketPaySuccessDialog;
import stubserver.LiveSideEndpoints;
import stubserver.OvoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static qsbk.app.live.side.SideSupport.*;

/** The market buys an entrance effect with diamonds after a confirm; the bag uses it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BagMarketTest {

    @Test
    public void marketBuysAnEntranceAndTheBagUsesIt() throws Exception {
        startApp();
        signIn(5101, "buyer");
        OvoEndpoints.setDiamonds(5101, 60);
        MarketActivity market = (MarketActivity) openRoute("/live/store");
        View decor = market.getWindow().getDecorView();
        waitFor("the market's tabs", () -> find(decor, ViewPager.class, null) != null);
        ViewGroup tabs = decor.findViewById(R.id.tab_layout);
        tabs.getChildAt(1).performClick();
        waitFor("the entrance goods", () -> row(decor, "金色进场") != null);
        assertEquals("30天", ((TextView) row(decor, "金色进场").findViewById(R.id.market_valid_time)).getText().toString());
        // the tabs and the buy button read on what is behind them; the chosen tab has a colour of its own
        assertReadable((TextView) tabs.getChildAt(0), tabs.getBackground());
        assertReadable((TextView) tabs.getChildAt(1), tabs.getBackground());
        assertNotEquals(((TextView) tabs.getChildAt(0)).getCurrentTextColor(), ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        TextView buy = row(decor, "金色进场").findViewById(R.id.tv_buy);
        assertReadable(buy, buy.getBackground());
        // Clearing the shadow's dialogs means the wait below sees only the confirm that this click
        // opens, not an earlier dialog.
        ShadowDialog.reset();
        row(decor, "金色进场").findViewById(R.id.tv_buy).performClick();
        waitFor("the confirm", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(qsbk.app.core.R.id.dialog_positive).performClick();
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() instanceof MarketPaySuccessDialog);
        // 60 diamonds before and 10 after fixes the price at 50.
        assertEquals(10, OvoEndpoints.diamonds(5101));

        // A second buy costs more than is left: the balance check answers, nothing is taken.
        ShadowDialog.reset();
        row(decor, "金色进场").findViewById(R.id.tv_buy).performClick();
        waitFor("the confirm", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(qsbk.app.core.R.id.dialog_positive).performClick();
        // The remaining 10 is under the price of 50, so the purchase goes no further than offering
        // a charge.
        waitFor("the charge offer", () -> market.getSupportFragmentManager().findFragmentByTag("pay_dialog") != null);
        assertEquals(10, OvoEndpoints.diamonds(5101));

        Activity bag = openRoute("/live/bag");
        assertTrue(bag instanceof BagActivity);
        View bagDecor = bag.getWindow().getDecorView();
        waitFor("the bag's tabs", () -> find(bagDecor, ViewPager.class, null) != null);
        find(bagDecor, ViewPager.class, null).setCurrentItem(1);
        waitFor("the bought entrance", () -> row(bagDecor, "金色进场") != null);
        TextView use = row(bagDecor, "金色进场").findViewById(R.id.tv_buy);
        assertEquals("使用", use.getText().toString());
        assertReadable(use, use.getBackground());
        // Kept so the test can prove that the stop button's art differs from the use button's.
        int useArt = colour(use.getBackground());
        row(bagDecor, "金色进场").findViewById(R.id.tv_buy).performClick();
        waitFor("the entrance in use", () -> LiveSideEndpoints.inUse(5101, "join_scene", 201));
        // in use, the button offers to stop, on art of its own
        waitFor("the stop button", () -> "停用".contentEquals(((TextView) row(bagDecor, "金色进场").findViewById(R.id.tv_buy)).getText()));
        TextView stop = row(bagDecor, "金色进场").findViewById(R.id.tv_buy);
        assertReadable(stop, stop.getBackground());
        assertNotEquals(useArt, colour(stop.getBackground()));
    }

    /** Text and its background contrast at least 4.5 to 1, as readable text asks. */
    private static void assertReadable(TextView text, Drawable background) {
        // Computes the ratio of the lighter to the darker relative luminance, each plus 0.05.
        // Black on white gives 1.05 / 0.05 = 21, two equal colours give 1, and the test needs at
        // least 4.5.
        float a = Color.luminance(text.getCurrentTextColor()) + 0.05f;
        float b = Color.luminance(colour(background)) + 0.05f;
        assertTrue(text.getText() + " on its background", Math.max(a, b) / Math.min(a, b) >= 4.5f);
    }

    /**
     * A ColorDrawable gives its colour directly. Any other background is cast to BitmapDrawable
     * and sampled at its top-left pixel, so any other drawable type throws ClassCastException.
     */
    private static int colour(Drawable background) {
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor()
                : ((BitmapDrawable) background).getBitmap().getPixel(0, 0);
    }
}

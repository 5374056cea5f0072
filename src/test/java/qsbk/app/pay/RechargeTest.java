package qsbk.app.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import qsbk.app.AppLauncher;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.pay.ui.PayActivity;
import qsbk.app.wxapi.WXPayEntryActivity;
import stubserver.LiveEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.pay.PayTestSupport.*;

/** Recharging diamonds from route /pay/recharge. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Before
    public void setUp() throws Exception {
        startServer();
        // The configuration the app keeps from its server: WeChat Pay takes at most 500 yuan.
        PrefKeys.INSTANCE.setConfigInfo("{\"wx_max\":500}");
    }

    private static PayActivity openRecharge() throws Exception {
        PayActivity activity = (PayActivity) openRoute("/pay/recharge");
        waitFor("the diamond items", () -> texts(activity).contains("¥648"));
        return activity;
    }

    /** Taps the pay area of the item at position and returns the dialog it opens, or null. */
    private static Dialog tapItem(Activity activity, int position) throws Exception {
        RecyclerView list = activity.findViewById(R.id.pay_aty_rv);
        ShadowDialog.reset();
        // A tap within half a second of the last one is taken for a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_pay).performClick();
        waitFor("the tap", () -> true);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void alipayRechargeEndsUnpaid() throws Exception {
        signIn();
        PayActivity activity = openRecharge();
        assertTrue(texts(activity).contains("60"));
        // Each row shows its diamonds and, off the right edge, its price button; the balance stands off the left edge.
        View row = ((RecyclerView) activity.findViewById(R.id.pay_aty_rv)).findViewHolderForAdapterPosition(0).itemView;
        assertTrue(row.findViewById(R.id.tv_num).getWidth() > 0);
        assertTrue(row.findViewById(R.id.ll_pay).getRight() < row.getWidth());
        assertTrue(activity.findViewById(R.id.tv_balance).getLeft() > 0);
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_balance)).getText().toString());

        Dialog dialog = tapItem(activity, 0);
        // each pay choice says which it is
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("需支付：¥6", "微信支付", "支付宝")));
        dialog.findViewById(R.id.pay_ali).performClick();
        waitForToast("未支付");
        assertTrue(texts(activity).contains("0"));
    }

    @Test
    public void wechatWithoutTheWeChatAppStaysUnpaid() throws Exception {
        signIn();
        PayActivity activity = openRecharge();
        tapItem(activity, 1).findViewById(R.id.pay_wechat).performClick();
        waitForToast("未安装微信：未支付");
    }

    @Test
    public void signInComesFirst() throws Exception {
        PayActivity activity = openRecharge();
        Dialog dialog = tapItem(activity, 0);
        dialog.findViewById(R.id.pay_ali).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No order is asked for: the dialog stays, and no pay result is shown.
        assertTrue(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatIsHiddenAboveItsMaximum() throws Exception {
        signIn();
        PayActivity activity = openRecharge();
        assertEquals(View.VISIBLE, tapItem(activity, 2).findViewById(R.id.pay_wechat).getVisibility());
        assertEquals(View.GONE, tapItem(activity, 3).findViewById(R.id.pay_wechat).getVisibility());
    }

    @Test
    public void weChatIsOfferedAfterARoom() throws Exception {
        signIn();
        // a room, opened by its link, loads the live configuration in place of the one kept
        ARouter.getInstance().build(Uri.parse("/live/detail?userId=" + LiveEndpoints.ANCHOR_ID)).navigation(RuntimeEnvironment.getApplication());
        openNext();
        waitFor("the room's configuration", () -> PrefKeys.INSTANCE.getConfigInfo().contains("gift_classify"));
        PayActivity activity = openRecharge();
        assertEquals(View.VISIBLE, tapItem(activity, 2).findViewById(R.id.pay_wechat).getVisibility());
    }

    @Test
    public void roomGiftBoxShowsTheBalanceAfterAPaidRecharge() throws Exception {
        signIn();
        LiveEndpoints.setCoins(USER_ID, 47);
        ARouter.getInstance().build(Uri.parse("/live/detail?userId=" + LiveEndpoints.ANCHOR_ID)).navigation(RuntimeEnvironment.getApplication());
        Activity room = openNext();
        waitFor("the room", () -> room.findViewById(qsbk.app.live.R.id.live_gift_entry_btn) != null);
        room.findViewById(qsbk.app.live.R.id.live_gift_entry_btn).performClick();
        TextView box = room.findViewById(qsbk.app.live.R.id.gift_box).findViewById(qsbk.app.live.R.id.tv_balance);
        waitFor("the box's balance", () -> "47".contentEquals(box.getText()));
        // the box's balance opens the recharge page
        box.performClick();
        PayActivity pay = (PayActivity) openNext();
        waitFor("the diamond items", () -> texts(pay).contains("¥98"));
        tapItem(pay, 2).findViewById(R.id.pay_wechat).performClick();
        waitForToast("未安装微信：未支付");
        // WeChat answers paid through the app's entry screen, and the server holds the bought diamonds
        LiveEndpoints.setCoins(USER_ID, 47 + 980);
        PayResp resp = new PayResp();
        resp.errCode = 0;
        ((WXPayEntryActivity) AppLauncher.open(new Intent(room, WXPayEntryActivity.class))).onResp(resp);
        waitFor("the new balance", () -> texts(pay).contains("1027"));
        // back in the room: the box shows the balance the pay page showed
        pay.finish();
        shadowOf(room).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), null);
        assertEquals("1027", box.getText().toString());
    }

    @Test
    public void displayOnlyItemAsksForCustomerService() throws Exception {
        signIn();
        PayActivity activity = openRecharge();
        RecyclerView list = activity.findViewById(R.id.pay_aty_rv);
        list.scrollToPosition(4);
        waitFor("the last item", () -> list.findViewHolderForAdapterPosition(4) != null);
        assertNull(tapItem(activity, 4));
        waitForToast("请联系客服购买此商品");
    }
}

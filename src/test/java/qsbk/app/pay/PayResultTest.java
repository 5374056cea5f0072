/*
 * Checks that a payment's result makes PayActivity show its pay_success dialog fragment.
 * payFirstItem opens the recharge route, taps the first item and picks a pay way in the dialog.
 * assertSuccessDialog then waits for the paid toast and the dialog, checks the dialog and closes
 * it. The WeChat test feeds the result through the app's WXPayEntryActivity. The Alipay test
 * replaces PayTask.payV2 with ShadowPaidPayTask through @Config, so only that test gets a paid
 * answer.
 */
package qsbk.app.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.AppLauncher;
import qsbk.app.Constants;
import qsbk.app.pay.ui.PayActivity;
import qsbk.app.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.pay.PayTestSupport.*;

/** A payment's result reaches the recharge screen, which shows the success dialog. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    /** Alipay answering paid: only these tests set it so. */
    @Implements(PayTask.class)
    public static class ShadowPaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    @Before
    public void setUp() throws Exception {
        startServer();
        signIn();
    }

    /**
     * payWay is the id of the pay dialog's button, R.id.pay_wechat or R.id.pay_ali.
     */
    private static PayActivity payFirstItem(int payWay) throws Exception {
        PayActivity activity = (PayActivity) openRoute("/pay/recharge");
        RecyclerView list = activity.findViewById(R.id.pay_aty_rv);
        // The items come from the server, so their view holders exist only after the answer is
        // bound.
        waitFor("the diamond items", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(payWay).performClick();
        return activity;
    }

    private static void assertSuccessDialog(PayActivity activity) throws Exception {
        // The 已支付 toast comes before the dialog fragment is added, so it is awaited first.
        waitForToast("已支付");
        waitFor("the success dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("pay_success") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("pay_success");
        View root = dialog.requireDialog().getWindow().getDecorView();
        // The first item is the 60-diamond one, so the dialog's subtitle names that amount.
        assertEquals("60钻石", ((android.widget.TextView) root.findViewById(R.id.dialog_sub_title)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.image_container).getVisibility());
        root.findViewById(R.id.btn_confirm).performClick();
        // The confirm button dismisses the dialog, and the wait passes once the fragment is
        // removed from the manager.
        waitFor("the dialog to close", () -> activity.getSupportFragmentManager().findFragmentByTag("pay_success") == null);
    }

    @Test
    public void weChatResultReachesThePayScreen() throws Exception {
        PayActivity activity = payFirstItem(R.id.pay_wechat);
        // No WeChat app is present, so the first attempt ends with this toast. The result
        // delivered later still reaches the same PayActivity.
        waitForToast("未安装微信：未支付");

        // WeChat opens the entry screen that its package names and hands it the result.
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // The entry screen is addressed by a class name built from the package, as WeChat
        // addresses it. resolveActivity confirms that the manifest declares it.
        Intent wechat = new Intent().setClassName(app, app + ".wxapi.WXPayEntryActivity");
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(wechat, 0));
        Activity entry = AppLauncher.open(wechat);
        PayResp resp = new PayResp();
        // errCode 0 is WeChat's success code.
        resp.errCode = 0;
        ((WXPayEntryActivity) entry).onResp(resp);
        // The entry screen hands the result on and finishes itself.
        assertTrue(entry.isFinishing());
        assertSuccessDialog(activity);

        // A red packet's payment (its source in extData) goes to the red packet's receivers instead.
        resp.extData = "source=\"qiubai_wallet\"";
        ((WXPayEntryActivity) AppLauncher.open(wechat)).onResp(resp);
        // The same resp, still with errCode 0, now carries extData, and the last broadcast sent
        // has to be the red packet's action.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Constants.ACTION_LAISEE_PAY_DONE, sent.get(sent.size() - 1).getAction());
    }

    @Test
    @Config(shadows = ShadowPaidPayTask.class)
    public void paidAlipayOrderShowsTheSuccessDialog() throws Exception {
        // The shadow's paid status leads straight to the success dialog, with no unpaid toast
        // first.
        assertSuccessDialog(payFirstItem(R.id.pay_ali));
    }
}

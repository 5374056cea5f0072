/*
 * Drives the withdrawal screens under Robolectric, with a server started and a user signed in
 * before each test. One test checks the header layout, then binds an account through the binding
 * screen. An invalid account is turned away with a toast and nothing is cached. A phone number is
 * accepted, the binding screen finishes with RESULT_OK, and once that result is handed back the
 * withdrawal screen shows the number. The other test opens the records route, then follows the
 * help and notice entries to the URLs their web views load.
 */
package qsbk.app.pay;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qsbk.app.core.utils.PrefKeys;
import qsbk.app.pay.ui.BindingActivity;
import qsbk.app.pay.ui.WithdrawHelpActivity;
import qsbk.app.pay.ui.WithdrawNoticeActivity;
import qsbk.app.pay.ui.WithdrawRecordActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.pay.PayTestSupport.*;

/** Binding the withdrawal account, and the withdrawal pages. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from a running server and a signed-in user; the cached-account checks
        // below read the cache for USER_ID.
        startServer();
        signIn();
    }

    /**
     * Opens the withdrawal route and blocks until its arrival notice is on screen, so callers get
     * a loaded page before they click its views.
     */
    private static Activity openWithdraw() throws Exception {
        Activity withdraw = openRoute("/pay/withdraw");
        waitFor("the withdrawal page", () -> texts(withdraw).contains("提现将在三个工作日内到账"));
        return withdraw;
    }

    /**
     * Fills both fields, taps confirm, then taps the positive button of the latest dialog shown,
     * which must be the one confirm opened.
     */
    private static void bind(Activity binding, String account, String name) {
        ((EditText) binding.findViewById(R.id.et_withdraw_account)).setText(account);
        ((EditText) binding.findViewById(R.id.et_withdraw_name)).setText(name);
        binding.findViewById(R.id.confirm_tv).performClick();
        // Lets pending main-thread work run, so the dialog from confirm is showing before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
    }

    @Test
    public void accountIsCachedOnlyOnceTheServerAccepts() throws Exception {
        Activity withdraw = openWithdraw();
        // The title bar keeps its own 48dp and the page starts under it, on screen.
        View bar = withdraw.findViewById(R.id.header), page = withdraw.findViewById(R.id.scrollView);
        // The expected height scales 48dp by density: at density 1.0 it is 48 px, at 1.5 it would
        // be 72.
        assertEquals(Math.round(48 * withdraw.getResources().getDisplayMetrics().density), bar.getHeight());
        assertTrue(page.getTop() == bar.getBottom() && page.getHeight() > 0);
        assertTrue(texts(withdraw).contains("尚未绑定账号"));
        withdraw.findViewById(R.id.bind_rel).performClick();
        Activity binding = openNext();
        assertEquals(BindingActivity.class, binding.getClass());

        // An account that fails validation shows the validation toast, keeps the binding screen
        // open and caches nothing for USER_ID.
        bind(binding, "not-an-account", "Li Lei");
        waitForToast("支付宝账号须是手机号或邮箱");
        assertFalse(binding.isFinishing());
        assertEquals("", PrefKeys.INSTANCE.getAlipayCount(USER_ID));

        // A phone-number account goes through, so the screen finishes with RESULT_OK.
        bind(binding, "13800000000", "Li Lei");
        waitForToast("账号已绑定");
        assertTrue(binding.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());
        // The result is handed to the withdrawal screen by hand through its shadow, with the
        // binding intent as the request. The screen must then show the bound number in place of
        // the unbound label.
        shadowOf(withdraw).receiveResult(binding.getIntent(), Activity.RESULT_OK, null);
        assertTrue(texts(withdraw).contains("13800000000"));
        assertFalse(texts(withdraw).contains("尚未绑定账号"));
    }

    @Test
    public void recordsHelpAndNoticePages() throws Exception {
        // The records route opens on its own, without going through the withdrawal screen first.
        Activity records = openRoute("/pay/withdraw/record");
        assertEquals(WithdrawRecordActivity.class, records.getClass());
        waitFor("the records' tip", () -> texts(records).contains("提现有疑问请联系我们"));
        assertTrue(texts(records).containsAll(java.util.Arrays.asList("提现记录", "兑换记录", "暂无记录")));

        Activity withdraw = openWithdraw();
        withdraw.findViewById(R.id.withdraw_help).performClick();
        Activity help = openNext();
        assertEquals(WithdrawHelpActivity.class, help.getClass());
        // The help URL carries an appname query parameter, while the notice URL below carries
        // none.
        assertEquals("https://static.live-app.example/html/withdraw_help.html?appname=Jokes",
                shadowOf((WebView) help.findViewById(R.id.wv_help)).getLastLoadedUrl());

        withdraw.findViewById(R.id.ll_notice).performClick();
        Activity notice = openNext();
        assertEquals(WithdrawNoticeActivity.class, notice.getClass());
        assertEquals("https://static.live-app.example/html/withdraw_notice.html",
                shadowOf((WebView) notice.findViewById(R.id.wv_notice)).getLastLoadedUrl());
    }
}

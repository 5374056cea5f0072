/*
 * Tests the wallet against the stub server. An income added on the server shows in the trade list
 * and in the balance, formatted with two decimals. The withdraw button first starts the account
 * setup screen for a result. When the fragment then receives a result, it starts WithdrawActivity,
 * with the balance, only if the returned alipay_name is non-empty.
 */
package qsbk.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.me.MeTestHelper.shows;
import static qsbk.app.me.MeTestHelper.signIn;
import static qsbk.app.me.MeTestHelper.startServer;
import static qsbk.app.me.MeTestHelper.waitUntil;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.AppLauncher;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.WithdrawActivity;
import qsbk.app.activity.WithdrawSetupActivity;
import qsbk.app.me.wallet.WalletActivity;
import qsbk.app.me.wallet.WalletMoneyFragment;
import qsbk.app.me.wallet.WalletTradeListActivity;
import stubserver.MeEndpoints;

/** The wallet: balance, trades, and a withdrawal that needs the Alipay name. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void tradeListShowsTheRecords() throws Exception {
        startServer();
        String me = MeEndpoints.addUser("打工人", "pw", null);
        MeEndpoints.income(me, 3.5, "阅读奖励");
        signIn("打工人", "pw");
        WalletTradeListActivity.launch(QsbkApp.getInstance());
        // launch starts the screen through the app, and nextStarted waits up to a second for its
        // intent before it is opened.
        Activity trades = AppLauncher.open(AppLauncher.nextStarted(java.time.Duration.ofSeconds(1)));
        // The income of 3.5 is listed with a plus sign and two decimals, as +3.50.
        waitUntil(() -> shows(trades, "阅读奖励") && shows(trades, "+3.50"));
    }

    @Test
    public void withdrawOnlyWithAnAlipayName() throws Exception {
        startServer();
        String me = MeEndpoints.addUser("攒钱人", "pw", null);
        MeEndpoints.income(me, 20, "任务奖励");
        signIn("攒钱人", "pw");
        WalletActivity wallet = (WalletActivity) AppLauncher.open(new Intent(QsbkApp.getInstance(), WalletActivity.class));
        // The balance view shows the income of 20 as 20.00, so the data has loaded before the tap.
        waitUntil(() -> shows(wallet, "任务奖励") && "20.00".equals(((android.widget.TextView) wallet.findViewById(R.id.wallet_money)).getText().toString()));
        wallet.findViewById(R.id.wallet_withdraw).performClick();
        // The setup screen is started for a result, so its intent is found among the for-result
        // starts.
        Intent setup = shadowOf(wallet).getNextStartedActivityForResult().intent;
        assertEquals(WithdrawSetupActivity.class.getName(), setup.getComponent().getClassName());
        // The same start is also queued among the plain starts. Taking it here empties that queue,
        // so the assertNull below sees only what onActivityResult starts.
        shadowOf(wallet).getNextStartedActivity();

        WalletMoneyFragment fragment = (WalletMoneyFragment) wallet.getSupportFragmentManager().findFragmentById(R.id.container);
        // The fragment's callback is fed the result directly. An empty alipay_name starts nothing.
        fragment.onActivityResult(19, Activity.RESULT_OK, new Intent().putExtra("alipay_name", ""));
        assertNull(shadowOf(wallet).getNextStartedActivity());
        fragment.onActivityResult(19, Activity.RESULT_OK, new Intent().putExtra("alipay_name", "张三"));
        Intent withdraw = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WithdrawActivity.class.getName(), withdraw.getComponent().getClassName());
        // The balance extra carries the wallet's 20.0, compared within 0.001.
        assertEquals(20.0, withdraw.getDoubleExtra("balance", 0), 0.001);
    }
}

/*
 * Shows the wallet screen by placing a WalletMoneyFragment in the container layout.
 */
package qsbk.app.me.wallet;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

import qsbk.app.R;
import qsbk.app.activity.base.BackableActivity;

/**
 * The wallet (the me tab's "wallet" row): balance, withdrawal and trade records.
 */
@Route(path = "/me/wallet")
public class WalletActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle("钱袋");
        // Added only on first creation; after recreation the fragment manager restores the
        // fragment, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new WalletMoneyFragment()).commit();
        }
    }
}

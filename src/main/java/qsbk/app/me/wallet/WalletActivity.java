package qsbk.app.me.wallet;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

import androidx.appcompat.app.AppCompatActivity;

import qsbk.app.R;

/**
 * The wallet (the me tab's "wallet" row): balance, withdrawal and trade records.
 */
@Route(path = "/me/wallet")
public class WalletActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle("钱袋");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new WalletMoneyFragment()).commit();
        }
    }

    /** The action bar's back (up) button closes the screen. */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

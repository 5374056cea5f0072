package qsbk.app.me.wallet;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import qsbk.app.R;

/**
 * The wallet (the me tab's "wallet" row): balance, withdrawal and trade records.
 */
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
}

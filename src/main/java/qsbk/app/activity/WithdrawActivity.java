package qsbk.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Locale;

import qsbk.app.R;
import qsbk.app.activity.base.BackableActivity;

/**
 * A withdrawal from the wallet to the Alipay account of the given name: it shows the name, the
 * balance and the least amount that can be withdrawn.
 */
public class WithdrawActivity extends BackableActivity {

    public static void launch(Activity activity, String alipayName, double balance, double minWithdraw) {
        Intent intent = new Intent(activity, WithdrawActivity.class);
        intent.putExtra("alipay_name", alipayName);
        intent.putExtra("balance", balance);
        intent.putExtra("min_withdraw", minWithdraw);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        setTitle("提现");
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.alipay_name)).setText("提现到支付宝：" + intent.getStringExtra("alipay_name"));
        ((TextView) findViewById(R.id.balance)).setText(String.format(Locale.US, "余额 %.2f 元", intent.getDoubleExtra("balance", 0)));
        ((TextView) findViewById(R.id.min_withdraw)).setText(String.format(Locale.US, "满 %.2f 元可提现", intent.getDoubleExtra("min_withdraw", 0)));
    }
}

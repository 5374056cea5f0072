/*
 * A form for the Alipay account and the real name on it. Submit checks that both fields have text
 * after trimming. If not, it shows a toast and keeps the screen open; if so, it returns both
 * values and finishes. Leaving by the up button sets no result.
 */
package qsbk.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import qsbk.app.R;
import qsbk.app.activity.base.BackableActivity;
import qsbk.app.utils.ToastAndDialog;

/**
 * The Alipay account that a withdrawal goes to: its account and the real name on it, given back
 * as the "alipay_account" and "alipay_name" extras of RESULT_OK.
 */
public class WithdrawSetupActivity extends BackableActivity {

    public static void launchForResult(Fragment fragment, int requestCode) {
        // Started from the fragment so that the fragment's own onActivityResult gets the answer
        // under requestCode.
        fragment.startActivityForResult(new Intent(fragment.getContext(), WithdrawSetupActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_setup);
        setTitle("提现账户");
        final EditText account = findViewById(R.id.alipay_account);
        final EditText name = findViewById(R.id.alipay_name);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a field holding only spaces counts as empty.
                String accountText = account.getText().toString().trim();
                String nameText = name.getText().toString().trim();
                // Both fields are required; when either is empty the toast asks for both and
                // nothing is returned.
                if (TextUtils.isEmpty(accountText) || TextUtils.isEmpty(nameText)) {
                    ToastAndDialog.makeNegativeToast(WithdrawSetupActivity.this, "请填写支付宝账号和真实姓名").show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("alipay_account", accountText);
                data.putExtra("alipay_name", nameText);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}

/*
 * Centered purchase-success dialog with a half-strength dim behind it. Tapping the ll_pay_success
 * view reports the click to two tracking hooks and then dismisses the dialog. initData does
 * nothing.
 */
package qsbk.app.live.ui.bag;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

/**
 * 购买成功弹窗
 */
public class MarketPaySuccessDialog extends BaseDialog {

    public MarketPaySuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_market_pay_success;
    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView() {
        findViewById(R.id.ll_pay_success).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before dismiss, while the dialog view is still shown.
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    @Override
    protected void initData() {

    }


}

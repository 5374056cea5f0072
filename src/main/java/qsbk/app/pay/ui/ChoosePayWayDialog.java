/*
 * Bottom-anchored dialog that shows the price of one diamond package and lets the user pick WeChat
 * or Alipay. A tap on either option first checks login. For a logged-in user, the choice and the
 * package go to the host activity when it implements OnPayListener, and then the dialog closes.
 */
package qsbk.app.pay.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.model.Diamond;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.pay.R;

public class ChoosePayWayDialog extends BaseDialog implements View.OnClickListener {

    private final Diamond diamond;
    private TextView tv_price;

    /**
     * Set only when the host activity implements OnPayListener; otherwise a choice just dismisses
     * the dialog without paying.
     */
    private OnPayListener mListener;

    public interface OnPayListener {
        /**
         * payWay is 0 for the WeChat option and 1 for the Alipay option, as mapped in onClick.
         */
        void doPay(int payWay, Diamond diamond);
    }

    public ChoosePayWayDialog(Activity activity, Diamond diamond) {
        super(activity);
        this.diamond = diamond;
        if (activity instanceof OnPayListener) {
            mListener = (OnPayListener) activity;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_choose_pay_way;
    }

    @Override
    protected void initView() {
        findViewById(R.id.pay_wechat).setOnClickListener(this);
        findViewById(R.id.pay_ali).setOnClickListener(this);
        tv_price = (TextView) findViewById(R.id.tv_price);
    }

    @Override
    protected void initData() {
        // A non-empty payDesc is shown as is; otherwise the price is formatted into the pay_bill
        // string.
        tv_price.setText(TextUtils.isEmpty(diamond.payDesc)
                ? AppUtils.getString(R.string.pay_bill, diamond.getPrice()) : diamond.payDesc);
        // Hides WeChat when the price is above the configured limit. For example, with a limit of
        // 3000 a price of 5000 leaves only Alipay, while a price of exactly 3000 keeps both.
        if (diamond.getPrice() > ConfigInfoUtil.instance().getWechatPayMax()) {
            View payWechat = findViewById(R.id.pay_wechat);
            payWechat.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(payWechat, View.GONE);
        }
    }

    protected void doPay(int payWay) {
        // When not logged in, opens login with request code 1001 and returns before dismiss, so
        // the dialog stays up for another try.
        if (!AppUtils.getInstance().getUserInfoProvider().isLogin()) {
            AppUtils.getInstance().getUserInfoProvider().toLogin((Activity) getBaseContext(), 1001);
            return;
        }
        if (diamond != null && mListener != null) {
            mListener.doPay(payWay, diamond);
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.pay_wechat) {
            doPay(0);
        } else if (v.getId() == R.id.pay_ali) {
            doPay(1);
        }
    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }
}

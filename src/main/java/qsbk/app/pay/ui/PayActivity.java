package qsbk.app.pay.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.adapter.base.BaseViewHolder;
import qsbk.app.core.arouter.ARouterConstants;
import qsbk.app.core.model.Diamond;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.pay.R;
import qsbk.app.pay.adapter.DiamondAdapter;
import qsbk.app.pay.model.RechargeItemData;

/**
 * Recharge screen: lists the diamond items from the server with the balance; a tapped item opens
 * ChoosePayWayDialog, whose choice comes back in doPay. The order is asked from the server and
 * handed to Alipay or WeChat; their results come back in doAliPayCallback and doWechatCallback
 * (WeChat's through WXPayEntryActivity's WX_STATE broadcast). Subclasses pay other goods with
 * callAliPay/callWechatPay and their own layouts.
 */
@Route(path = ARouterConstants.Path.Pay.RECHARGE)
public class PayActivity extends BaseActivity implements ChoosePayWayDialog.OnPayListener {

    /** Action of the local broadcast that carries WeChat's pay result ("errCode", "extData"). */
    public static final String WX_STATE = "qsbk.app.pay.WX_STATE";

    private static final int MSG_ALI_PAY = 1;

    /** WeChat's errCode for a paid order; Alipay's resultStatus for one. */
    private static final int WX_PAID = 0;
    private static final String ALI_PAID = "9000";

    protected final ArrayList<Diamond> mItems = new ArrayList<>();
    protected RecyclerView.Adapter<BaseViewHolder> mAdapter;

    /** What the server said the current order gives, for the success dialog. */
    private String mOrderDesc;
    private String mOrderImageUrl;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ALI_PAY) {
                doAliPayCallback(msg);
            }
        }
    };

    private final BroadcastReceiver mWechatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doWechatCallback(String.valueOf(intent.getIntExtra("errCode", -1)));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(mWechatReceiver, new IntentFilter(WX_STATE));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mWechatReceiver);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity;
    }

    @Override
    protected void initView() {
        setUp();
        setTitle(getString(R.string.pay_recharge_title));
    }

    @Override
    protected void initData() {
        RecyclerView recyclerView = findViewById(R.id.pay_aty_rv);
        recyclerView.setLayoutManager(getLayoutManager());
        mAdapter = createAdapter();
        recyclerView.setAdapter(mAdapter);
        loadItems();
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
    }

    protected RecyclerView.Adapter<BaseViewHolder> createAdapter() {
        return new DiamondAdapter(this, mItems);
    }

    /** Loads the items and the balance; also run after a payment to show the new balance. */
    private void loadItems() {
        final View progress = findViewById(R.id.pay_aty_pb);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        NetRequest.getInstance().get(UrlSwitcher.getPayDomain() + "/v1/charge/list", new Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                RechargeItemData data = AppUtils.fromJson(response.toString(), RechargeItemData.class);
                if (data == null) {
                    return;
                }
                mItems.clear();
                if (data.diamonds != null) {
                    mItems.addAll(data.diamonds);
                }
                mAdapter.notifyDataSetChanged();
                TextView balance = findViewById(R.id.tv_balance);
                if (balance != null && data.balance != null) {
                    balance.setText(data.balance);
                }
                if (data.balance != null) {
                    AppUtils.getInstance().getUserInfoProvider().setBalance(Long.parseLong(data.balance), -1L);
                }
            }

            @Override
            public void onFinished() {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void doPay(final int payWay, final Diamond diamond) {
        // payWay 0 is WeChat, 1 is Alipay (ChoosePayWayDialog's values).
        final String url = UrlSwitcher.getPayDomain() + (payWay == 0 ? "/v1/wxcharge/charge" : "/v1/alicharge/charge");
        NetRequest.getInstance().get(url, new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("pd", Long.toString(diamond.getId()));
                return params;
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (!response.has("res")) {
                    return;
                }
                mOrderDesc = response.optString("desc");
                mOrderImageUrl = response.optString("content_image_url");
                if (payWay == 0) {
                    callWechatPay(payWay, response.optJSONObject("res"), url);
                } else {
                    callAliPay(payWay, response.optString("res"), url);
                }
            }
        });
    }

    /**
     * Pays the Alipay order string off the main thread; the result comes to doAliPayCallback as
     * a message whose obj is Alipay's result map and arg1 the given type.
     */
    protected void callAliPay(final int type, final String orderInfo, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(PayActivity.this).payV2(orderInfo, true);
                Message msg = mHandler.obtainMessage(MSG_ALI_PAY, type, 0, result);
                mHandler.sendMessage(msg);
            }
        }, "alipay " + url).start();
    }

    /**
     * Hands the WeChat order to the WeChat app; its result comes back through WXPayEntryActivity
     * to doWechatCallback. Without the WeChat app the order stays unpaid.
     */
    protected void callWechatPay(int type, JSONObject order, String url) {
        if (order == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, PayConstants.WECHAT_APP_ID);
        api.registerApp(PayConstants.WECHAT_APP_ID);
        PayReq req = new PayReq();
        req.appId = order.optString("appid");
        req.partnerId = order.optString("partnerid");
        req.prepayId = order.optString("prepayid");
        req.packageValue = order.optString("package");
        req.nonceStr = order.optString("noncestr");
        req.timeStamp = order.optString("timestamp");
        req.sign = order.optString("sign");
        req.extData = String.valueOf(type);
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            ToastUtil.Short(R.string.pay_wechat_not_installed);
        }
    }

    @SuppressWarnings("unchecked")
    protected void doAliPayCallback(Message msg) {
        Map<String, String> result = (Map<String, String>) msg.obj;
        if (result != null && ALI_PAID.equals(result.get("resultStatus"))) {
            onPaid();
        } else {
            ToastUtil.Short(R.string.pay_unpaid);
        }
    }

    /** code is WeChat's errCode as text. */
    protected void doWechatCallback(String code) {
        if (String.valueOf(WX_PAID).equals(code)) {
            onPaid();
        } else {
            ToastUtil.Short(R.string.pay_unpaid);
        }
    }

    private void onPaid() {
        ToastUtil.Short(R.string.pay_paid);
        setResult(RESULT_OK);
        if (!TextUtils.isEmpty(mOrderDesc) && !TextUtils.isEmpty(mOrderImageUrl)) {
            PaySuccessDialog.newInstance(mOrderDesc, mOrderImageUrl).show(getSupportFragmentManager(), "pay_success");
        }
        loadItems();
    }
}

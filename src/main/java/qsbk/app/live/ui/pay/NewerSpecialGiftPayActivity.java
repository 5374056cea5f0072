/*
 * Shows a one-off gift purchase screen and starts payment for it. initData reads the recipient id,
 * gift id and price from the launching Intent and shows the price. Tapping either pay button
 * requests an order from that button's endpoint with those three values, then passes the
 * response's "res" field to the inherited callAliPay or callWechatPay. Either payment callback
 * closes the screen, and finish plays a roll-down exit animation.
 */
package qsbk.app.live.ui.pay;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.net.NetRequest;
import qsbk.app.live.R;
import qsbk.app.pay.ui.PayActivity;

public class NewerSpecialGiftPayActivity extends PayActivity implements View.OnClickListener {
    private long toId;
    private long giftId;
    /**
     * The 1.0 default keeps the price text and the "money" parameter filled when the activity has
     * no Intent.
     */
    private float price = 1.0f;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newer_special_gift_pay;
    }

    @Override
    protected void initView() {
        setUp();
        findViewById(R.id.pay_ali).setOnClickListener(this);
        findViewById(R.id.pay_wechat).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();

        if (intent != null) {
            toId = intent.getLongExtra("toId", 0);
            giftId = intent.getLongExtra("giftId",0);
            // A missing "money" extra also falls back to 1, the same as the field default.
            price = intent.getFloatExtra("money", 1);
        }

        TextView priceTv = findViewById(R.id.tv_price);
        priceTv.setText(getString(R.string.live_newer_special_gift_price, price));
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.pay_ali) {
            // The first argument picks the branch in onSuccess: 0 goes to callAliPay and 1 goes to
            // callWechatPay.
            payGift(0, "https://api.app.example/v1/alicharge/buygift");
        } else if (view.getId() == R.id.pay_wechat) {
            payGift(1, "https://api.app.example/v1/wxcharge/buygift");
        }
    }

    private void payGift(final int type, final String url) {
        NetRequest.getInstance().get(url, new qsbk.app.core.net.Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("toid", Long.toString(toId));
                params.put("gift_id", Long.toString(giftId));
                // Float.toString sends a price of 6 as "6.0".
                params.put("money", Float.toString(price));
                return params;
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A response without "res" is ignored, so the screen stays open and no payment
                // starts. The 0 branch reads "res" as a string and the other branch reads it as a
                // JSON object.
                if (jsonObject.has("res")) {
                    if (type == 0) {
                        callAliPay(0, jsonObject.optString("res"), url);
                    } else {
                        callWechatPay(0, jsonObject.optJSONObject("res"), url);
                    }
                }
            }
        });
    }

    @Override
    protected void doAliPayCallback(Message msg) {
        doPayCallback();
    }

    @Override
    protected void doWechatCallback(String code) {
        doPayCallback();
    }

    /**
     * Both payment callbacks end here whatever message or code they get, so any outcome closes the
     * screen.
     */
    private void doPayCallback() {
        finish();
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The transition must be set right after super.finish to replace the default exit
        // animation.
        overridePendingTransition(R.anim.still_when_down, R.anim.roll_down);
    }
}

/*
 * Shows a purchase screen for the noble level passed in through launch, then requests a charge
 * order for the selected payment option and hands the response to the inherited pay flow. initData
 * reads the NobleData and an optional anchor User from the intent. It decides between first-time
 * opening and renewal from the cached NobleStatus and fills every label and price from that
 * choice. The selected state of the pay_ali and pay_wechat views is the only record of the chosen
 * option, and both doPayNoble and its success callback read it. When either inherited pay callback
 * fires, doPayCallback disables the action button, refreshes the noble status and logs a stat
 * event.
 */
package qsbk.app.live.ui.noble;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.model.NobleData;
import qsbk.app.core.model.NoblePrice;
import qsbk.app.core.model.NobleStatus;
import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.NobleUtil;
import qsbk.app.live.R;
import qsbk.app.live.ui.helper.LiveHelper;
import qsbk.app.pay.ui.PayActivity;

@com.alibaba.android.arouter.facade.annotation.Route(path = qsbk.app.core.arouter.ARouterConstants.Path.Live.NOBLE_PAY)
public class NoblePayActivity extends PayActivity implements View.OnClickListener {

    /**
     * Tag for the warning that statePay logs when the price is missing.
     */
    private static final String TAG = "NoblePayActivity";

    /**
     * Anchor of the live room the purchase is made from. It may be null; then the request sends 0
     * for the anchor id and source, and no room line is shown.
     */
    private User mAnchor;
    /**
     * Noble level being bought. initData finishes the activity when it is missing, so the later
     * methods assume it is non-null.
     */
    private NobleData mNobleData;
    /**
     * Kept so that doPayCallback can rewrite its label and disable it once payment returns.
     */
    private TextView btnAction;

    @Override
    protected boolean isStatusBarTransparent() {
        return false;
    }

    @Override
    protected int getImmersiveStatusBarColor() {
        return R.color.live_noble_pay_bg;
    }

    /**
     * Starts the screen without an anchor, so no live-room info is shown and the request sends 0
     * as the anchor id and source.
     */
    public static void launch(Activity activity, NobleData nobleData, int requestCode) {
        launch(activity, nobleData, null, requestCode);
    }

    /**
     * Both extras are read back as Serializable in initData, and the caller receives the result in
     * onActivityResult under requestCode.
     */
    public static void launch(Activity activity, NobleData nobleData, User anchor, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, NoblePayActivity.class);
        intent.putExtra("noble", nobleData);
        intent.putExtra("anchor", anchor);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_noble_pay_activity;
    }

    @Override
    protected void initView() {
        setUp(R.drawable.back_gray);
        setHeaderBackgroundColor(Color.TRANSPARENT);
        hideHeaderDivider();

        // Only the two pay options use this activity as their listener; the action button gets its
        // own listener in initData.
        findViewById(R.id.pay_ali).setOnClickListener(this);
        findViewById(R.id.pay_wechat).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mNobleData = (NobleData) intent.getSerializableExtra("noble");
            mAnchor = (User) intent.getSerializableExtra("anchor");
        }

        User user = AppUtils.getInstance().getUserInfoProvider().getUser();
        // Without a noble level or a logged-in user nothing on the screen can be filled, so the
        // activity closes before it touches any view.
        if (mNobleData == null || user == null) {
            finish();
            return;
        }

        // 是否为续费
        int status = 1;
        // status starts at 1 (open). A status entry with hasBuy switches it to 0 (renew), which
        // selects the renew label, renew price and renew present below.
        NobleStatus nobleStatus = NobleUtil.instance().getNobleStatus(mNobleData.level);
        if (nobleStatus != null && nobleStatus.hasBuy) {
            status = 0;
        }

        String nobleAction = getString(status == 0 ? R.string.renew : R.string.noble_open);

        TextView tvTitle = findViewById(R.id.tv_title);
        setTitle(getString(R.string.noble_role, nobleAction));
        // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
        tvTitle.setTextColor(-1);

        SimpleDraweeView ivUser = findViewById(R.id.iv_avatar);
        ivUser.setImageURI(user.getAvatar());

        TextView tvName = findViewById(R.id.tv_name);
        tvName.setText(user.getName());

        TextView tvNickId = findViewById(R.id.tv_nick_id);
        tvNickId.setText(String.format("ID %s", user.nickId));

        SimpleDraweeView ivNoble = findViewById(R.id.iv_noble);
        ivNoble.setImageURI(mNobleData.logo);

        TextView tvNoble = findViewById(R.id.tv_noble);
        tvNoble.setText(getString(R.string.noble_role, nobleAction));

        TextView tvNoblePrice = findViewById(R.id.tv_noble_price);
        tvNoblePrice.setText(getString(
                R.string.noble_open_price_unit,
                mNobleData.name,
                status == 0 ? mNobleData.getRenewPrice() : mNobleData.getFirstPrice())
        );

        TextView tvLocation = findViewById(R.id.tv_location);
        tvLocation.setText(getString(R.string.noble_open_location, nobleAction));

        if (mAnchor != null) {
            TextView tvAnchorInfo = findViewById(R.id.tv_anchor_info);
            tvAnchorInfo.setText(getString(R.string.noble_open_live_room, mAnchor.name));
        }

        btnAction = findViewById(R.id.btn_action);
        // The label is the immediately string followed by the action word; doPayCallback strips
        // that prefix again to recover the action word.
        btnAction.setText(getString(R.string.noble_immediately) + nobleAction);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                doPayNoble();
            }
        });

        TextView tvTips = findViewById(R.id.tv_tips);
        // When there is no status entry, the expiry argument is an empty string.
        tvTips.setText(getString(R.string.noble_open_desc,
                nobleAction,
                status == 0 ? mNobleData.getRenewPresent() : mNobleData.getFirstPresent(),
                nobleStatus != null ? nobleStatus.getNextExpiredAt() : ""));

        // The default option is type 0, the pay_wechat view.
        onPayTypeSelected(0);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        // Type 1 selects pay_ali and type 0 selects pay_wechat; onPayTypeSelected keeps exactly
        // one of the two selected.
        if (v.getId() == R.id.pay_ali) {
            onPayTypeSelected(1);
        } else if (v.getId() == R.id.pay_wechat) {
            onPayTypeSelected(0);
        }
    }

    private void onPayTypeSelected(int type) {
        findViewById(R.id.pay_wechat).setSelected(type == 0);
        findViewById(R.id.pay_ali).setSelected(type == 1);
    }

    private void doPayNoble() {
        // The choice comes from the view's selected flag, not from a field.
        boolean ali = findViewById(R.id.pay_ali).isSelected();
        String url = ali ? "https://live.example/noble/ali_charge" : "https://live.example/noble/weixin_charge";

        NetRequest.getInstance().get(url, new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("toid", String.valueOf(mAnchor != null ? mAnchor.getOriginId() : 0L));// 直播间主播id
                params.put("tosrc", String.valueOf(mAnchor != null ? mAnchor.getOrigin() : 0L));// 直播间主播来源
                params.put("nid", String.valueOf(mNobleData.level));// 开通的贵族等级id
                return params;
            }

            @Override
            public void onSuccess(JSONObject response) {
                // No pay call is made when the response lacks res. The option is read again at
                // response time: the ali path takes res as a string, and the wechat path takes it
                // as a JSON object.
                if (response.has("res")) {
                    if (findViewById(R.id.pay_ali).isSelected()) {
                        callAliPay(0, response.optString("res"), url);
                    } else {
                        callWechatPay(0, response.optJSONObject("res"), url);
                    }
                }
            }
        });

    }

    /**
     * Logs the opening event with the level, the name, and the first-time present and price from
     * mNobleData.price. It adds the live room id only when a live activity exists, and it returns
     * after a warning when price is null.
     */
    private void statePay() {
        NoblePrice noblePrice = mNobleData.price;
        if (noblePrice == null) {
            StatServiceHelper.w(TAG, "statePay: price is null, return");
            return;
        }

        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("noble_level", "" + mNobleData.level);
        eventMap.put("noble_name", "" + mNobleData.name);
        eventMap.put("diamonds", "" + noblePrice.firstPresent);
        eventMap.put("money_amount", "" + noblePrice.first);
        if (LiveHelper.hasLivingActivity()) {
            eventMap.put("room_id", "" + LiveHelper.getLivingActivity().getRoomId());
        }
        StatServiceHelper.onEvent("mobile_noble_open_click", new JSONObject(eventMap));
    }

    @Override
    protected void doAliPayCallback(Message msg) {
        // Both pay callbacks end in the same handling and ignore the message or result string they
        // receive.
        doPayCallback();
    }

    @Override
    protected void doWechatCallback(String str) {
        doPayCallback();
    }

    /**
     * Example: with the action word renew, the button reads immediately+renew; removing the
     * immediately string leaves renew, which is placed into the status string. Disabling the
     * button keeps doPayNoble from being triggered again on this screen.
     */
    private void doPayCallback() {
        String action = btnAction.getText().toString();
        action = action.replace(getString(R.string.noble_immediately), "");
        btnAction.setText(getString(R.string.noble_open_status, action));
        btnAction.setEnabled(false);

        // Refreshes the cached noble status that initData reads to choose between opening and
        // renewal.
        NobleUtil.instance().updateNobleStatus();
        statePay();
    }

}

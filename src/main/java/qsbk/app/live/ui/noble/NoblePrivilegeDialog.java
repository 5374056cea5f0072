/*
 * A centered dialog, dimmed at 0.5, that shows the picture, title and description of one
 * NoblePrivilegeFrame and closes from its confirm button. initData fills the views from the item
 * and then issues a GET request. That request's success and failure callbacks both fill the views
 * again from the same item and ignore the response.
 */
package qsbk.app.live.ui.noble;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.NoblePrivilegeFrame;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

public class NoblePrivilegeDialog extends BaseDialog {


    private SimpleDraweeView ivImage;
    private TextView tvPrivilege;
    private TextView tvDesc;

    /**
     * May be null; onUpdate then leaves the views as the layout defines them.
     */
    private NoblePrivilegeFrame mItem;

    public NoblePrivilegeDialog(Context context, NoblePrivilegeFrame item) {
        super(context);
        this.mItem = item;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_noble_privilege_dialog;
    }

    @Override
    protected void initView() {
        ivImage = findViewById(R.id.iv_image);
        tvPrivilege = findViewById(R.id.tv_privilege);
        tvDesc = findViewById(R.id.tv_desc);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                NoblePrivilegeDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void initData() {
        // onUpdate writes to the views assigned in initView, so those views must be set before
        // this call.
        onUpdate();
        loadData();
    }

    public void loadData(){
        NetRequest.getInstance().get("https://live.example/coupon/send/rank/week", new Callback() {
            @Override
            public void onSuccess(BaseResponse response) {
                onUpdate();
            }

            @Override
            public Map<String, String> getParams() {
                // No query parameters are sent.
                return new HashMap<>();
            }

            @Override
            public void onFailed(int error, String message) {
                onUpdate();
            }
        });
    }

    public void onUpdate() {
        if(mItem != null) {
            ivImage.setImageURI(mItem.pic);
            tvPrivilege.setText(mItem.title);
            tvDesc.setText(mItem.des);
        }
    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

}

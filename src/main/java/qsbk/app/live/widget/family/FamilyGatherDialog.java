/*
 * A centered dialog with cancel and confirm buttons. Confirm posts the gather request, with the
 * user's origin and id as source and source_id, then closes the dialog and passes the clicked view
 * to the listener given at construction. The request runs asynchronously, so the listener is
 * called before any reply arrives, and a successful reply only shows a short toast.
 */
package qsbk.app.live.widget.family;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

/**
 * Calls this user's family together: on confirm the call is published, and the confirm click is
 * handed on to the page that opened the dialog.
 */
public class FamilyGatherDialog extends BaseDialog {

    private final View.OnClickListener mOnClickListener;

    public FamilyGatherDialog(Context context, View.OnClickListener onClickListener) {
        super(context);
        mOnClickListener = onClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_family_gather_dialog;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // The request is sent before the dialog closes; the reply handler only shows a toast
            // and does not need the dialog.
            publish();
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void publish() {
        NetRequest.getInstance().post("https://live.example/family/gather", new Callback() {
            @Override
            public Map<String, String> getParams() {
                // Both values are read as strings from UserInfoProviderHelper when the request
                // builds its parameters.
                Map<String, String> params = new HashMap<>();
                params.put("source", UserInfoProviderHelper.getUserOriginStr());
                params.put("source_id", UserInfoProviderHelper.getUserIdStr());
                return params;
            }

            @Override
            public void onSuccess(JSONObject response) {
                ToastUtil.Short(R.string.family_gather_published);
            }
        });
    }
}

/*
 * A bottom dialog with five report buttons whose label text is sent as the report comment for a
 * round id and a target user. Taps outside the dialog do not close it; only the cancel button or
 * the end of the request does. The pending request is kept so that dismiss can cancel it.
 */
package qsbk.app.live.ui.ovo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.android.volley.toolbox.JsonObjectRequest;
import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.model.User;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

public class OvoReportDialog extends BaseDialog implements View.OnClickListener{

    private long mRoundId;
    /**
     * May be null, in which case to_id and to_source are sent as null.
     */
    private User mUser;
    private JsonObjectRequest mRequest;

    public OvoReportDialog(Context context, long roundId, User user) {
        super(context);
        mRoundId = roundId;
        mUser = user;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_ovo_report_dialog;
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_report_1).setOnClickListener(this);
        findViewById(R.id.btn_report_2).setOnClickListener(this);
        findViewById(R.id.btn_report_3).setOnClickListener(this);
        findViewById(R.id.btn_report_4).setOnClickListener(this);
        findViewById(R.id.btn_report_5).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.btn_cancel) {
            dismiss();
        } else if (view instanceof Button) {
            Button btn = (Button) view;
            String text = btn.getText().toString();
            report(text);
        }
    }

    private void report(String text) {
        // onFinished dismisses after both success and failure. Failure shows the server's message
        // as a toast.
        mRequest = NetworkRequestBuilder.url("https://api.example/v1/onematch/user/report")
                .method(1)
                .lifecycle(this)
                .param("round_id", String.valueOf(mRoundId))
                .param("to_id", mUser != null ? String.valueOf(mUser.getOriginId()) : null)
                .param("to_source", mUser != null ? String.valueOf(mUser.getOrigin()) : null)
                .param("comment", text)
                .onSuccess((NetworkRequestBuilder.OnSuccess) response -> ToastUtil.Short(R.string.share_report_success))
                .onFailed((code, message) -> ToastUtil.Short(message))
                .onFinished(() -> dismiss())
                .isSilent(true)
                .request();
    }

    @Override
    protected boolean cancelOutside() {
        return false;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mRequest != null) {
            mRequest.cancel();
        }
    }
}

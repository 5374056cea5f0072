/*
 * A routed activity that reads a serialized Ovo from the intent extra "data" and shows the
 * leave-message dialog for it. The activity finishes when the dialog is dismissed. If there is no
 * Ovo, or display returns null because no user is logged in, it shows an anchor-offline toast,
 * logs an error and finishes at once.
 */
package qsbk.app.live.ui.ovo;

import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;

import qsbk.app.core.arouter.ARouterConstants;
import qsbk.app.core.model.Ovo;
import qsbk.app.core.ui.base.BaseDialogActivity;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.ToastUtil;

@Route(path = ARouterConstants.Path.Ovo.LEAVE_MSG)
public class OvoLeaveMsgActivity extends BaseDialogActivity {

    private static final String TAG = "OvoLeaveMsgActivity";

    @Override
    protected void initData() {
        Intent data = getIntent();
        Ovo ovo = data != null ? (Ovo) data.getSerializableExtra("data") : null;
        OvoLeaveMsgDialog dialog = ovo != null ? OvoLeaveMsgDialog.display(this, ovo) : null;
        if (dialog != null) {
            // Ties the activity's lifetime to the dialog, so nothing is left behind after the
            // dialog closes.
            dialog.setOnDismissListener(dialog1 -> finish());
        } else {
            ToastUtil.Short("主播不在线");
            LogUtils.e(TAG, "initData: ovo or dialog is null!!!");
            finish();
        }
    }
}

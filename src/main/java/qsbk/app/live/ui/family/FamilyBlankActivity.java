/*
 * Acts as an invisible gate before family creation and shows no content of its own. Users who are
 * not logged in are sent to login; otherwise it asks the server whether creation is allowed.
 * Success opens FamilyCreateActivity and closes this screen. Failure shows the server message in a
 * dialog that closes it when acknowledged.
 */
package qsbk.app.live.ui.family;

import android.content.Intent;
import android.os.Bundle;

import qsbk.app.core.model.User;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;

public class FamilyBlankActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blank;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        User user = AppUtils.getInstance().getUserInfoProvider().getUser();
        // Both a login flag and a cached user are required. The activity finishes right after
        // launching login, so the check is not run again when login returns.
        if (!AppUtils.getInstance().getUserInfoProvider().isLogin() || user == null) {
            AppUtils.getInstance().getUserInfoProvider().toLogin(getActivity(), 1001);
            finish();
            return;
        }

        NetRequest.getInstance().get("https://live.app.example/family/create/check", new qsbk.app.core.net.Callback() {
            @Override
            public void onSuccess(BaseResponse response) {
                Intent intent = new Intent(getActivity(), FamilyCreateActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(int code, final String message) {
                // The dialog is not cancelable, so this screen closes through the positive button,
                // which calls finish.
                SimpleDialog.Builder build = new SimpleDialog.Builder(R.style.SimpleDialog_Fullscreen) {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);
                        finish();
                    }
                };
                build.title(getString(R.string.family_warm_prompt)).message(message)
                        .positiveAction(getString(R.string.family_create_i_know)).setCancelable(false);
                AppUtils.showDialogFragment(getActivity(), build);
            }
        },"FAMILY_CREATE_APPLY",true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent background keeps the previous screen visible while the check runs.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }
}

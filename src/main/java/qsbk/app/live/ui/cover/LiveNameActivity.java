/*
 * Lets the anchor set a display name before a live starts. The field is prefilled with the current
 * user name and limited by a length filter, and the submit button is enabled only while the field
 * holds text. Submitting posts the name to the user-modify endpoint and copies it into the cached
 * user on success. It then opens the new-live route and closes this screen.
 */
package qsbk.app.live.ui.cover;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.User;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.KeyBoardUtils;
import qsbk.app.core.utils.TextLengthFilter;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.R;

@com.alibaba.android.arouter.facade.annotation.Route(path = qsbk.app.core.arouter.ARouterConstants.Path.Live.NAME)
public class LiveNameActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "LiveNameActivity";
    private EditText etContent;
    private View btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.live_name_activity;
    }

    @Override
    protected void initView() {
        AppUtils.addSupportForTransparentStatusBar(findViewById(R.id.container));
        etContent = findViewById(R.id.et_content);
        // Focus is requested in both normal and touch mode so the field is active when the screen
        // opens.
        etContent.requestFocus();
        etContent.requestFocusFromTouch();
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables submit, while the emptiness check in onClick still
                // guards the click path.
                btnSubmit.setEnabled(s.length() > 0);
            }
        });
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        etContent.setText(UserInfoProviderHelper.getUserName());
        // Moves the cursor after the prefilled name so typing appends to it.
        etContent.setSelection(etContent.getText().length());
        // The filter is installed after setText, so the 16-length limit applies to later edits and
        // not to the prefilled name.
        etContent.setFilters(new InputFilter[]{new TextLengthFilter(16, R.string.comment_too_long)});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes on any resume without a login, the same as the cover screen.
        if (!AppUtils.getInstance().getUserInfoProvider().isLogin()) {
            finish();
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.btn_submit) {
            // Captured as a final local so that getParams and onSuccess send and store the same
            // value, even if the field changes during the request.
            final String name = etContent.getText().toString();
            if (!TextUtils.isEmpty(name)) {
                KeyBoardUtils.hideSoftInput(this);
                NetRequest.getInstance().post("https://api.app.example/v1/user/modify", new qsbk.app.core.net.Callback() {
                    @Override
                    public void onPreExecute() {
                        // The saving dialog opened here is closed in onFinished.
                        showSavingDialog();
                    }

                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("name", name);
                        return params;
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Only the locally cached user is updated. If none is cached, that update
                        // is skipped, but the toast and navigation still happen.
                        User user = AppUtils.getInstance().getUserInfoProvider().getUser();
                        if (user != null) {
                            user.name = name;
                            AppUtils.getInstance().getUserInfoProvider().setUser(user);
                        }
                        ToastUtil.Short(R.string.request_committed);
                        toStartLive();
                    }

                    @Override
                    public void onFinished() {
                        hideSavingDialog();
                    }
                });
            } else {
                // Reached when the field is empty, and shows a short prompt toast.
                ToastUtil.Short("请输入昵称");
            }
        }
    }

    public void toStartLive() {
        // Always goes to the new-live route, with no name-step flag as in the cover screen. It
        // finishes so that back does not reopen this form.
        ARouter.getInstance().build("/live/new").navigation(this);
        finish();
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }
}

/*
 * initView wires up the three fields and two buttons, initData fills them from the intent extras,
 * and submit posts them. A positive family id switches both the URL and the parameters to the edit
 * form. One callback serves both the create and edit cases.
 */
package qsbk.app.live.ui.family;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.R;

/**
 * Creates a family (name, badge, notice), or edits the one given by "familyId" with the values
 * passed in. Saved, it closes with RESULT_OK.
 */
public class FamilyCreateActivity extends BaseActivity {

    /**
     * 0 when the extra is absent, which means create; any value above 0 means edit.
     */
    private long mFamilyId;
    private EditText etName;
    private EditText etBadge;
    private EditText etNotice;

    @Override
    protected int getLayoutId() {
        return R.layout.live_family_create_activity;
    }

    @Override
    protected void initView() {
        etName = findViewById(R.id.et_family_name);
        etBadge = findViewById(R.id.et_family_badge);
        etNotice = findViewById(R.id.et_family_notice);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mFamilyId = intent.getLongExtra("familyId", 0);
        ((SimpleDraweeView) findViewById(R.id.iv_family_avatar)).setImageURI(intent.getStringExtra("familyAvatar"));
        // A missing extra leaves its field empty, as for a new family.
        etName.setText(intent.getStringExtra("familyName"));
        etBadge.setText(intent.getStringExtra("familyBadge"));
        etNotice.setText(intent.getStringExtra("familyNotice"));
    }

    private void submit() {
        // Values are trimmed, so input made only of spaces counts as empty.
        final String name = etName.getText().toString().trim();
        final String badge = etBadge.getText().toString().trim();
        // Name and badge are both required; the notice may be left empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(badge)) {
            ToastUtil.Short(R.string.family_create_name_required);
            return;
        }
        // For example, familyId 12 posts to modify with family_id=12, while familyId 0 posts to
        // create without any family_id.
        String url = mFamilyId > 0 ? "https://live.example/v1/family/modify" : "https://live.example/v1/family/create";
        NetRequest.getInstance().post(url, new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                if (mFamilyId > 0) {
                    params.put("family_id", String.valueOf(mFamilyId));
                }
                params.put("name", name);
                params.put("badge", badge);
                params.put("notice", etNotice.getText().toString().trim());
                // The current user's origin and id are sent with every save.
                params.put("source", UserInfoProviderHelper.getUserOriginStr());
                params.put("source_id", UserInfoProviderHelper.getUserIdStr());
                return params;
            }

            @Override
            public void onSuccess(JSONObject response) {
                // The result is set before finishing, so the caller sees RESULT_OK only after the
                // server accepted the save.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(int code, String message) {
                // A failure keeps the screen open with the entered values and shows the server's
                // message.
                ToastUtil.Short(message);
            }
        }, "family_create", true);
    }
}

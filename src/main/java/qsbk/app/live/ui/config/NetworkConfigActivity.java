/*
 * Debug screen for choosing which server environment the app talks to and for overriding a few
 * stored client settings. A spinner picks production or one of six numbered test environments.
 * Each switch rewrites the live, API and pay domains and every extension domain through
 * UrlSwitcher, refreshes the three host fields and tells the IM provider. The host fields can also
 * be edited and saved by hand. Toggles and dialogs write flags, the TRTC app id, the main verify
 * factor and a channel file. mSelect holds the last applied spinner position, so only a real
 * change triggers a switch.
 */
package qsbk.app.live.ui.config;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import qsbk.app.core.im.IMProvider;
import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.R;

public class NetworkConfigActivity extends BaseActivity {
    private static final String TAG = "NetworkConfigActivity";

    /**
     * The three host fields always show UrlSwitcher's current domains, because every path that
     * changes a domain ends in refreshHost().
     */
    private EditText mLiveHostEt;
    private EditText mApiHostEt;
    private EditText mPayHostEt;
    private Button mShowLiveInfo;
    // Index of the currently active environment in the spinner
    private int mSelect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window background transparent.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once in initView, so the button label stays in sync with
        // the stored live-info flag.
        updateShowLiveInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_network_config;
    }

    @Override
    protected void initView() {
        setUp();
        setTitle(getString(R.string.network_config_title));

        ToggleButton tgNetwork = findViewById(R.id.network_config_atv_tg_network);
        // Each toggle starts from its stored PrefKeys value and writes straight back on change, so
        // no save step is needed.
        tgNetwork.setChecked(PrefKeys.INSTANCE.getLocalNetworkConfigFirst());
        tgNetwork.setOnCheckedChangeListener((buttonView, isChecked) -> {
            VdsAgent.lambdaOnCheckedChangedCompoundButton(buttonView, isChecked);
            LogUtils.e(TAG, "NetworkConfigActivity:::onCheckedChanged: isChecked = %b", isChecked);
            PrefKeys.INSTANCE.setLocalNetworkConfigFirst(isChecked);
        });

        ToggleButton tgDating = findViewById(R.id.network_config_atv_tg_dating);
        tgDating.setChecked(PrefKeys.INSTANCE.getDatingIsAudio());
        tgDating.setOnCheckedChangeListener((buttonView, isChecked) -> {
            VdsAgent.lambdaOnCheckedChangedCompoundButton(buttonView, isChecked);
            LogUtils.e(TAG, "datingToggleButton:::onCheckedChanged: isChecked = %b", isChecked);
            PrefKeys.INSTANCE.setDatingIsAudio(isChecked);
            ToastUtil.Short(R.string.live_channel_change_success);
        });

        // Spinner positions map directly to environments: position 0 is production and positions 1
        // to 6 are test environments 1 to 6. The listener and the startup selection below both
        // depend on this mapping.
        final List<String> envs = new ArrayList<>();
        envs.add("正式环境");
        for (int i = 1; i <= 6; i++) {
            envs.add("测试环境" + i);
        }
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_spinner, envs);
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        Spinner spinner = findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Tracker.onItemSelected(adapterView, view, i, l);
                VdsAgent.onItemSelected(this, adapterView, view, i, l);
                // Spinners report a selection when first laid out, which is position 0 unless a
                // test environment was restored. Comparing against mSelect stops that report from
                // re-running a switch that is already in effect.
                if (mSelect != i) {
                    if(i == 0) {
                        doChange();
                    } else {
                        // Builds the environment key from the position, e.g. position 3 becomes
                        // "test3".
                        changeToTest("test" + i);
                    }
                    mSelect = i;
                    onEnvChange();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Restores the spinner to the stored test environment, e.g. "test4" selects position 4.
        // Setting mSelect right away means the later selection callback sees no change and does
        // not switch again. Any other value leaves position 0 selected.
        String env = UrlSwitcher.getEnv();
        if(env.startsWith("test")){
            int index = Integer.parseInt(env.replace("test",""));
            spinner.setSelection(index);
            mSelect = index;
        }

        mLiveHostEt = findViewById(R.id.et_live_host);
        mApiHostEt = findViewById(R.id.et_api_host);
        mPayHostEt = findViewById(R.id.et_pay_host);

        findViewById(R.id.btn_save).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            doSave();
        });

        mShowLiveInfo = findViewById(R.id.btn_show_live_info);
        mShowLiveInfo.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            doShowLiveInfo();
        });

        findViewById(R.id.btn_modify_video_encoder_param).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            toModifyVideoEncoderParam();
        });
        findViewById(R.id.btn_modify_channel).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            toModifyChannel();
        });
        findViewById(R.id.btn_modify_trtc_app_id).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            toModifyTrtcAppId();
        });

        findViewById(R.id.btn_modify_main_verify_factory).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            toModifyMainVerifyFactor();
        });
    }
    
    private void onEnvChange(){
        // The IM provider is looked up through ARouter and is optional. When none is registered,
        // the environment still changes but no IM notification is sent.
        IMProvider imServiceProvider = ARouter.getInstance().navigation(IMProvider.class);
        if(imServiceProvider != null){
            imServiceProvider.envChange();
        }
    }

    private void toModifyVideoEncoderParam() {
        ARouter.getInstance().build("/live/video/encoder/param/config").navigation();
    }

    private void toModifyTrtcAppId() {
        EditText editText = new EditText(this);
        editText.setGravity(Gravity.CENTER);
        editText.setTextSize(12);
        // A stored id of 0 or below counts as unset, and the hint shows the "无" placeholder
        // instead of a number.
        String id = "无";
        if(PrefKeys.INSTANCE.getLiveTrtcAppId()>0){
            id = PrefKeys.INSTANCE.getLiveTrtcAppId()+"";
        }
        editText.setHint(getString(R.string.live_trtc_app_id,id));
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.requestFocus();
        new AlertDialog.Builder(this,R.style.AppcompatDialog)
                .setTitle(getString(R.string.live_trtc_app_id_change))
                .setView(editText)
                .setPositiveButton(getString(R.string.setting_confirm), (dialog, which) -> {
                    VdsAgent.lambdaOnDialogClick(dialog, which);
                    try {
                        String appId = editText.getText().toString();
                        // Empty input stores 0, which the hint code above treats as unset.
                        if(TextUtils.isEmpty(appId)) {
                            PrefKeys.INSTANCE.setLiveTrtcAppId(0);
                            ToastUtil.Short(R.string.live_trtc_app_id_change_tips);
                        }else {
                            // Non-numeric input makes parseInt throw. The catch below shows the
                            // failure toast, and the screen stays open because finish() is
                            // skipped.
                            PrefKeys.INSTANCE.setLiveTrtcAppId(Integer.parseInt(appId));
                            ToastUtil.Short(R.string.live_trtc_app_id_change_success);
                        }
                        dialog.dismiss();
                        finish();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        ToastUtil.Short(getString(R.string.live_channel_change_fail) + e.getLocalizedMessage());
                    }
                }).setCancelable(false).show();
    }

    private void toModifyChannel() {
        EditText editText = new EditText(this);
        editText.setGravity(Gravity.CENTER);
        editText.setHint(getString(R.string.live_channel));
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.requestFocus();
        new AlertDialog.Builder(this,R.style.AppcompatDialog)
                .setTitle(getString(R.string.live_channel_change))
                .setView(editText)
                .setPositiveButton(getString(R.string.setting_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        VdsAgent.onClick(this, dialog, which);
                        final String channel = editText.getText().toString();
                        if (TextUtils.isEmpty(channel)) {
                            ToastUtil.Short(R.string.live_channel_change_tips);
                        } else {
                            try {
                                // Writes the channel text to a file named "channel" in the app's
                                // internal files directory. FileOutputStream replaces any earlier
                                // content rather than appending.
                                File file = new File(getFilesDir() + "/channel");
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                fileOutputStream.write(channel.getBytes());
                                fileOutputStream.close();
                                ToastUtil.Short(R.string.live_channel_change_success);
                                dialog.dismiss();
                                finish();
                            } catch (Throwable e) {
                                e.printStackTrace();
                                ToastUtil.Short(getString(R.string.live_channel_change_fail) + e.getLocalizedMessage());
                            }
                        }
                    }
                }).setCancelable(false).show();
    }

    private void toModifyMainVerifyFactor() {
        EditText editText = new EditText(this);
        editText.setGravity(Gravity.CENTER);
        // The hint asks for an update interval in days and notes that a decimal is allowed, which
        // is why the value is parsed as a float.
        editText.setHint("更新间隔/天(可为小数)");
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.requestFocus();
        new AlertDialog.Builder(this, R.style.AppcompatDialog)
                .setTitle(getString(R.string.network_config_change_main_verify_factor))
                .setView(editText)
                .setPositiveButton(getString(R.string.setting_confirm), (dialog, which) -> {
                    VdsAgent.lambdaOnDialogClick(dialog, which);
                    try {
                        String input = editText.getText().toString();
                        // Empty or non-numeric input makes parseFloat throw, so nothing is stored
                        // and the exception message is shown instead. Unlike the other dialogs,
                        // this one never calls finish().
                        float value = Float.parseFloat(input);
                        PrefKeys.INSTANCE.setMainVerifyFactor(value);
                    } catch (Exception e) {
                        ToastUtil.Short(e.getMessage());
                    }
                }).setCancelable(true).show();
    }

    private void doShowLiveInfo() {
        // Flips the stored flag. The toast names the new state, so when the flag was true the
        // toast says the info will no longer show.
        boolean hasShow = PrefKeys.INSTANCE.getShowLiveInfo();
        ToastUtil.Short(hasShow ? R.string.show_live_info_no : R.string.show_live_info);
        PrefKeys.INSTANCE.setShowLiveInfo(!hasShow);
        updateShowLiveInfo();
    }

    private void updateShowLiveInfo() {
        boolean hasShow = PrefKeys.INSTANCE.getShowLiveInfo();
        // The button text names the action the next tap will take, which is the opposite of the
        // current stored state.
        mShowLiveInfo.setText(hasShow ? R.string.show_live_info_no_tips : R.string.show_live_info_tips);
    }

    private void doChange() {
        // Production switch: fixed live, API and pay domains are set, then each extension domain
        // is reset to the first element of its pair.
        UrlSwitcher.setLiveDomain("https://live.liveapp.example");
        UrlSwitcher.setApiDomain("https://api.liveapp.example");
        UrlSwitcher.setPayDomain("https://pay.liveapp.example");

        // Each extension domain pair holds a production value first and a test template second.
        // changeToTest uses the second element and swaps "test1" for the chosen environment.
        Map<String, Pair<String, String>> ex = UrlSwitcher.getExtensionDomain();
        for (String key : ex.keySet()) {
            UrlSwitcher.setExtensionDomainCache(key, ex.get(key).first);
        }
        ToastUtil.Short(R.string.network_config_switch_normal);
        refreshHost();
    }

    private void doSave() {
        // Only non-blank, trimmed fields overwrite a domain. A field left blank keeps its old
        // domain, and refreshHost() then writes that domain back into the field.
        String live = mLiveHostEt.getText().toString().trim();
        String api = mApiHostEt.getText().toString().trim();
        String pay = mPayHostEt.getText().toString().trim();
        if (!TextUtils.isEmpty(live)) UrlSwitcher.setLiveDomain(live);
        if (!TextUtils.isEmpty(api)) UrlSwitcher.setApiDomain(api);
        if (!TextUtils.isEmpty(pay)) UrlSwitcher.setPayDomain(pay);
        refreshHost();
        ToastUtil.Short(R.string.live_save_success);
    }

    @Override
    protected void initData() {
        // Fills the host fields once the views exist, so they show the stored domains before
        // anything is edited.
        refreshHost();
    }

    private void refreshHost() {
        mLiveHostEt.setText(UrlSwitcher.getLiveDomain());
        mApiHostEt.setText(UrlSwitcher.getApiDomain());
        mPayHostEt.setText(UrlSwitcher.getPayDomain());
    }

    private void changeToTest(String env) {
        UrlSwitcher.setApiDomain("https://test1.liveapp.example".replace("test1", env));
        UrlSwitcher.setLiveDomain("https://livetest1.liveapp.example".replace("test1", env));
        UrlSwitcher.setPayDomain("https://pay.liveapp.example/paytest");
        // Extension domains take the test template from each pair with "test1" replaced by the
        // chosen key. For "test1" itself the template is used unchanged.
        Map<String, Pair<String, String>> ex = UrlSwitcher.getExtensionDomain();
        for (String key : ex.keySet()) {
            UrlSwitcher.setExtensionDomainCache(key, ex.get(key).second.replace("test1", env));
        }

        ToastUtil.Short(getString(R.string.network_config_switch_test) + env);
        refreshHost();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy() each time the screen is destroyed, whichever settings were
        // changed.
        ConfigInfoUtil.instance().deleteConfigAndUpdate();
    }
}

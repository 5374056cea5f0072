/*
 * A debug screen for pointing the app at other server hosts and tuning test settings. init reads
 * preset host sets from the domain.json asset into domainConfigs, then initView seeds each text
 * field from the static values in Constants and ChatClientManager. Choosing a spinner preset
 * writes that preset into Constants at once and refreshes the fields. Save copies the non-empty
 * fields back, persists them, sets test mode, restarts the chat connection and closes the screen.
 * The spinner adapter wraps the same list object, so init must fill it before initView runs.
 */
package qsbk.app.me.settings.about;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;
import qsbk.app.business.mission.ArticleReadMission;
import qsbk.app.business.storage.DomainCfgStorage;
import qsbk.app.im.ChatClientManager;
import qsbk.app.im.UserChatManager;
import qsbk.app.live.ui.config.NetworkConfigActivity;
import qsbk.app.utils.CompatUtil;
import qsbk.app.utils.FileUtils;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.UIHelper;

public class SwitchTestDomainActivity extends BaseActionBarActivity {
    private EditText mContentET, mPushET, mNearbyET, mInspET, mPicET, mVoteET, mRelationshipET, mIMTestServerET, mTribeET, mQiuyouCircleServer, mLiveET;
    private EditText mIMIntervelET;

    private View mClearView;

    private CheckBox mTestModeCheck;
    private CheckBox mReadMissionSwitch;

    private Spinner mSpinner;
    /**
     * Index of the preset last applied to Constants. It stays -1 until initView sets it to the
     * starting selection, which lets the spinner listener tell a real change from a repeat.
     */
    private int mSelectedPreset = -1;

    private View mCrashTest;
    private View mLiveTestMode;

    /**
     * Filled once in init and never replaced. The adapter keeps this reference, so entries added
     * later would show up without rebinding.
     */
    List<DomainConfig> domainConfigs = new ArrayList<>();

    /**
     * Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, so
     * the flag is added only in that case.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SwitchTestDomainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Every field starts from the value now in effect, so opening and saving without edits writes
     * the same values back.
     */
    private void initView() {
        mContentET = findViewById(R.id.content);
        mContentET.setText(Constants.CONTENT_DOMAINS);

        mPushET = findViewById(R.id.push);
        mPushET.setText(Constants.PUSH_DOMAINS);

        mNearbyET = findViewById(R.id.nearby);
        mNearbyET.setText(Constants.NEARBY);

        mInspET = findViewById(R.id.insp);
        mInspET.setText(Constants.INSP);

        mPicET = findViewById(R.id.picture);
        mPicET.setText(Constants.IMG_DOMAINS);

        mVoteET = findViewById(R.id.vote);
        mVoteET.setText(Constants.VOTE_DOMAINS);

        mRelationshipET = findViewById(R.id.relationship);
        mRelationshipET.setText(Constants.RELATIONSHIP);

        mTribeET = findViewById(R.id.tribe);
        mTribeET.setText(Constants.TRIBE_DOMAINS);

        mIMTestServerET = findViewById(R.id.im_server);
        mIMTestServerET.setText(ChatClientManager.testConnectHost);

        mIMIntervelET = findViewById(R.id.im_keepalive_interval);
        mIMIntervelET.setText(String.valueOf(ChatClientManager.KEEP_ALIVE_INTERVEL));

        mTestModeCheck = findViewById(R.id.test_mode);
        mTestModeCheck.setChecked(Constants.isTestMode);

        mQiuyouCircleServer = findViewById(R.id.qiuyou_circle);
        mQiuyouCircleServer.setText(Constants.CIRCLE_SERVER);

        mLiveET = findViewById(R.id.live);
        mLiveET.setText(Constants.LIVE_DOMAIN);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // save runs before Constants.init, so the re-initialisation sees the newly
                // assigned hosts, and finish follows so the screen closes right away.
                save();
                Constants.init();
                finish();
            }
        });
        mLiveTestMode = findViewById(R.id.live_test_mode);
        mLiveTestMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                startActivity(new Intent(SwitchTestDomainActivity.this, NetworkConfigActivity.class));
            }
        });

        mSpinner = findViewById(R.id.spinner);
        mSpinner.setAdapter(new DomainSpinnerAdapter(domainConfigs));
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Tracker.onItemSelected(parent, view, position, id);
                VdsAgent.onItemSelected(this, parent, view, position, id);
                // initView sets mSelectedPreset before calling setSelection, so the first callback
                // for that same position returns here. Without this, opening the screen would
                // overwrite custom values with the preset's values.
                if (position == mSelectedPreset) {
                    return;
                }
                mSelectedPreset = position;
                // The preset takes effect in Constants straight away, before Save is pressed.
                // initContent then copies the new values into the fields.
                Constants.initDomainFromJson(domainConfigs.get(position).detail);
                Constants.init();
                initContent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Picks the preset whose c_name equals Constants.API_MODE, falling back to 0. For example,
        // with presets named a, b and c and API_MODE "b", the selection is 1.
        int selection = 0;
        for (int i = 0; i < domainConfigs.size(); i++) {
            if (TextUtils.equals(Constants.API_MODE, domainConfigs.get(i).key)) {
                selection = i;
                break;
            }
        }
        mSelectedPreset = selection;
        mSpinner.setSelection(selection);
        mClearView = findViewById(R.id.clear);
        mClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Clears only the stored domain configuration; the fields and the current static
                // values in Constants stay as they are.
                DomainCfgStorage.getInstance().clear();
            }
        });

        mReadMissionSwitch = (CheckBox) findViewById(R.id.read_mission_switch);
        mReadMissionSwitch.setChecked(ArticleReadMission.getInstance().isShowTestUI());
        mReadMissionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Tracker.onCheckedChanged(buttonView, isChecked);
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Applied as soon as the box changes, without waiting for Save.
                ArticleReadMission.getInstance().setTestUIVisible(isChecked);
            }
        });
        //crash测试
        mCrashTest = findViewById(R.id.crash);
        mCrashTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Throws a test crash on purpose through the crash-reporting library, to check
                // that reports arrive.
                CrashReport.testJavaCrash();
            }
        });
        findViewById(R.id.config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                showConfig();
            }
        });
    }

    /**
     * Lists every key of the index config in sorted order as "key==>value". Tapping a row copies
     * that one line, and the positive button copies all lines joined with newlines. For example,
     * keys {b, a} give rows "a==>…" then "b==>…".
     */
    private void showConfig() {
        String[] keys = QsbkApp.indexConfig().allKeys();
        Arrays.sort(keys);
        final String[] items = new String[keys.length];
        final StringBuilder sb = new StringBuilder();
        for (int i = 0, keysLength = keys.length; i < keysLength; i++) {
            items[i] = keys[i] + "==>" + QsbkApp.indexConfig().optString(keys[i]);
            sb.append(items[i]).append("\n");
        }
        new AlertDialog.Builder(this).setTitle("Config").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker.onClick(dialog, which);
                VdsAgent.onClick(this, dialog, which);
                CompatUtil.copyToClipboard(items[which]);
                ToastAndDialog.makePositiveToast(SwitchTestDomainActivity.this, "已复制到粘贴版").show();
            }
        }).setPositiveButton("复制所有", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker.onClick(dialog, which);
                VdsAgent.onClick(this, dialog, which);
                CompatUtil.copyToClipboard(sb.toString());
                ToastAndDialog.makePositiveToast(SwitchTestDomainActivity.this, "已复制到粘贴版").show();
            }
        }).show();
    }

    /**
     * Repeats initView's seeding without binding listeners again; it runs after a spinner preset
     * has changed Constants.
     */
    private void initContent() {
        mContentET.setText(Constants.CONTENT_DOMAINS);
        mPushET.setText(Constants.PUSH_DOMAINS);
        mNearbyET.setText(Constants.NEARBY);
        mInspET.setText(Constants.INSP);
        mPicET.setText(Constants.IMG_DOMAINS);
        mVoteET.setText(Constants.VOTE_DOMAINS);
        mRelationshipET.setText(Constants.RELATIONSHIP);
        mTribeET.setText(Constants.TRIBE_DOMAINS);
        mIMTestServerET.setText(ChatClientManager.testConnectHost);
        mIMIntervelET.setText(String.valueOf(ChatClientManager.KEEP_ALIVE_INTERVEL));
        mTestModeCheck.setChecked(Constants.isTestMode);
        mQiuyouCircleServer.setText(Constants.CIRCLE_SERVER);
        mLiveET.setText(Constants.LIVE_DOMAIN);
    }

    /**
     * Each host is assigned only when its trimmed text is non-empty, so clearing a field keeps the
     * old value rather than blanking it.
     */
    private void save() {
        if (!TextUtils.isEmpty(mContentET.getText().toString().trim())) {
            Constants.CONTENT_DOMAINS = mContentET.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(mPushET.getText().toString().trim())) {
            Constants.PUSH_DOMAINS = mPushET.getText().toString().trim();
        }

        if (!TextUtils.isEmpty(mNearbyET.getText().toString().trim())) {
            Constants.NEARBY = mNearbyET.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(mInspET.getText().toString().trim())) {
            Constants.INSP = mInspET.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(mPicET.getText().toString().trim())) {
            Constants.IMG_DOMAINS = mPicET.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(mVoteET.getText().toString().trim())) {
            Constants.VOTE_DOMAINS = mVoteET.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(mRelationshipET.getText().toString().trim())) {
            Constants.RELATIONSHIP = mRelationshipET.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(mTribeET.getText().toString().trim())) {
            Constants.TRIBE_DOMAINS = mTribeET.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(mQiuyouCircleServer.getText().toString().trim())) {
            Constants.CIRCLE_SERVER = mQiuyouCircleServer.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(mIMTestServerET.getText().toString().trim())) {
            ChatClientManager.testConnectHost = mIMTestServerET.getText().toString().trim();
        }
        // This text is not trimmed before parsing. A parse failure or a value of zero or less
        // leaves the interval unchanged; for example, "0", "abc" and " 30" are all ignored, while
        // "30" is used.
        if (!TextUtils.isEmpty(mIMIntervelET.getText())) {
            try {
                int keepalive = Integer.parseInt(mIMIntervelET.getText().toString());
                if (keepalive > 0) {
                    ChatClientManager.KEEP_ALIVE_INTERVEL = keepalive;
                }
            } catch (Exception ignored) {
            }
        }
        // Runs only after all host fields have been assigned, so it sees this save's values. Test
        // mode is then taken from the checkbox unconditionally.
        Constants.saveDomainConfig();
        Constants.isTestMode = mTestModeCheck.isChecked();

        // Reconnects only when a user is logged in and a chat manager exists, so a changed IM host
        // or keep-alive interval can take effect.
        if (QsbkApp.isUserLogin() && UserChatManager.currentChatManager != null) {
            UserChatManager.currentChatManager.resetConnection();
        }
    }

    /**
     * Each element of the "config" array becomes one DomainConfig. If parsing fails partway
     * through, the stack trace is printed and any elements already added stay in the list.
     * initView runs even when the list is empty.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        String content = FileUtils.readStringFromAsset("domain.json");
        if (content != null) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray array = jsonObject.optJSONArray("config");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        domainConfigs.add(new DomainConfig(array.getJSONObject(i)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        initView();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_switch_domain;
    }

    @Override
    protected String getCustomTitle() {
        return "测试服务器配置";
    }

    @Override
    protected boolean needNewActionBar() {
        return true;
    }

    /**
     * Pairs a preset's display name with its full JSON object. optString gives "" when c_name is
     * missing, and detail is what Constants.initDomainFromJson receives.
     */
    class DomainConfig {
        String key;
        JSONObject detail;

        public DomainConfig(JSONObject detail) {
            this.key = detail.optString("c_name");
            this.detail = detail;
        }
    }

    /**
     * getItem returns null and getItemId returns 0, so the selection listener reads domainConfigs
     * by position instead. BaseAdapter's default drop-down view also comes from getView.
     */
    class DomainSpinnerAdapter extends BaseAdapter {
        List<DomainConfig> configs;

        public DomainSpinnerAdapter(List<DomainConfig> configs) {
            this.configs = configs;
        }

        @Override
        public int getCount() {
            return configs.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only newly created views get the layout, gravity, size and colour. Text and minimum
            // height are set on every call, so recycled views still show the right preset.
            if (convertView == null) {
                convertView = new TextView(parent.getContext());
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                ((TextView) convertView).setGravity(Gravity.CENTER);
                ((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                ((TextView) convertView).setTextColor(parent.getResources().getColor(R.color.primaryText));
            }
            DomainConfig config = configs.get(position);
            ((TextView) convertView).setText(config.key);
            ((TextView) convertView).setMinHeight(UIHelper.dip2px(((TextView) convertView).getContext(), 40));
            return convertView;
        }
    }
}

/*
 * Shows a gender chooser over the previous screen, preselects the current user's stored gender,
 * and keeps each option's icon and label selected together. On confirm, if the launching intent
 * has a non-empty "from" extra, the choice ("m" or "f") is returned through setResult with "from"
 * and "pos" echoed back. Otherwise a POST saves it, the cached user's gender is updated, and the
 * app may route to a "next" path. Back presses are ignored, so the screen closes only through
 * Cancel or Confirm, and every close plays the exit animation set in finish.
 */
package qsbk.app.live.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import org.json.JSONObject;

import qsbk.app.core.model.User;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.R;
import qsbk.app.live.stat.LiveStat;

@com.alibaba.android.arouter.facade.annotation.Route(path = qsbk.app.core.arouter.ARouterConstants.Path.Live.GENDER_PICKER)
public class GenderPickerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each gender has an icon and a label that always share selection state; only the icons' state
     * is read when confirming.
     */
    public View ivGenderMale;
    public View tvGenderMale;
    public View ivGenderFemale;
    public View tvGenderFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets this activity look like a dialog over the screen
        // below it.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on every resume, so returning to this screen logs the view again.
        LiveStat.statGenderDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_user_gender_picker_activity;
    }

    @Override
    protected void initView() {
        ivGenderMale = findViewById(R.id.iv_gender_male);
        tvGenderMale = findViewById(R.id.tv_gender_male);
        ivGenderFemale = findViewById(R.id.iv_gender_female);
        tvGenderFemale = findViewById(R.id.tv_gender_female);

        ivGenderMale.setOnClickListener(this);
        tvGenderMale.setOnClickListener(this);
        ivGenderFemale.setOnClickListener(this);
        tvGenderFemale.setOnClickListener(this);

        // The cancel and confirm buttons go through the same onClick as the gender options.
        findViewById(R.id.negative).setOnClickListener(this);
        findViewById(R.id.positive).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // With no user, or a gender that is neither man nor female, nothing is preselected, so
        // Confirm without a tap only shows the prompt toast.
        User user = AppUtils.getInstance().getUserInfoProvider().getUser();
        if (user != null) {
            if (user.isMan()) {
                ivGenderMale.setSelected(true);
                tvGenderMale.setSelected(true);
            } else if (user.isFemale()) {
                ivGenderFemale.setSelected(true);
                tvGenderFemale.setSelected(true);
            }
        }
        StatServiceHelper.onEvent("ChooseSex", "userAction", "show");
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        int viewId = v.getId();
        // Tapping either the icon or the label of one gender selects that pair and clears the
        // other, so at most one gender is selected.
        if (viewId == R.id.iv_gender_male || viewId == R.id.tv_gender_male) {
            ivGenderMale.setSelected(true);
            tvGenderMale.setSelected(true);
            ivGenderFemale.setSelected(false);
            tvGenderFemale.setSelected(false);
        } else if (viewId == R.id.iv_gender_female || viewId == R.id.tv_gender_female) {
            ivGenderMale.setSelected(false);
            tvGenderMale.setSelected(false);
            ivGenderFemale.setSelected(true);
            tvGenderFemale.setSelected(true);
        } else if (viewId == R.id.negative) {
            StatServiceHelper.onEvent("ChooseSex", "userAction", "cancel");
            ivGenderMale.setEnabled(false);
            finish();
        } else if (viewId == R.id.positive) {
            // With neither gender chosen, a toast asks the user to pick and the screen stays open.
            if (!ivGenderMale.isSelected() && !ivGenderFemale.isSelected()) {
                ToastUtil.Short("请选择性别");
                return;
            }
            final String content;
            // The male icon selected gives "m"; the guard above means any other case here is
            // female, giving "f".
            if (ivGenderMale.isSelected()) {
                content = "m";
            } else {
                content = "f";
            }

            StatServiceHelper.onEvent("ChooseSex", "userAction", "click");
            LiveStat.statGenderChoose(ivGenderMale.isSelected());
            // 只带回结果
            if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
                // "pos" defaults to 0 when absent; the caller gets content, from and pos back so
                // it can apply the choice itself.
                Intent intent = new Intent();
                intent.putExtra("content", content);
                intent.putExtra("from", getIntent().getStringExtra("from"));
                intent.putExtra("pos", getIntent().getIntExtra("pos", 0));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // 直接请求更新用户性别
                showSavingDialog();
                // The saving dialog shown just before is hidden in the onFinished callback
                // registered below.
                NetworkRequestBuilder.url("https://api.liveapp.example/v1/user/modify")
                        .method(1)
                        .lifecycle(this)
                        .param("gender", content)
                        .onFinished(new NetworkRequestBuilder.OnFinished() {
                            @Override
                            public void call() {
                                hideSavingDialog();
                            }
                        }).onSuccess(new NetworkRequestBuilder.OnSuccess() {
                    @Override
                    public void call(JSONObject response) {
                        ToastUtil.Short(R.string.request_committed);
                        // Updates the in-memory user so later reads see the new gender without
                        // another fetch.
                        AppUtils.getInstance().getUserInfoProvider().getUser().gender = content;

                        // 如果需要跳转
                        String next = getIntent().getStringExtra("next");
                        if (!TextUtils.isEmpty(next)) {
                            // "next_from" defaults to "livelist"; the target gets type 1, the
                            // incoming "data" extra passed through, and this from value.
                            String nextFrom = getIntent().getStringExtra("next_from");
                            if (TextUtils.isEmpty(nextFrom)) {
                                nextFrom = "livelist";
                            }
                            ARouter.getInstance()
                                    .build(next)
                                    .withInt("type", 1)
                                    .withSerializable("data", getIntent().getSerializableExtra("data"))
                                    .withString("from", nextFrom)
                                    .withTransition(R.anim.roll_up, R.anim.still_when_down)
                                    .navigation();
                        }
                        // This path returns RESULT_OK with no data, unlike the result-only path
                        // above.
                        setResult(RESULT_OK);
                        finish();
                    }
                }).request();
            }
        }
    }

    /**
     * The empty body consumes the back press, so the activity is not closed by it.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Every close, from cancel, result-only or successful save, runs this exit transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.still_when_down, R.anim.anim_scale_out);
    }

    @Override
    protected boolean isNeedImmersiveStatusBar() {
        return true;
    }
}

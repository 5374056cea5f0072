package qsbk.app.activity.group;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.IndexConfig;
import qsbk.app.R;
import qsbk.app.activity.MainActivity;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.core.AsyncTask;
import qsbk.app.core.arouter.ARouterConstants;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.ReviewUtils;
import qsbk.app.me.settings.about.PrivacyAgreementActivity;
import qsbk.app.utils.SplashAdManager;

/**
 * The start: the privacy agreement first, before anything is collected; then the server's answer
 * whether this version is in review; then the own splash when one is cached and due, else a
 * third-party splash when due, else MainActivity straight away. Each splash goes on to
 * MainActivity with from_splash.
 */
@Route(path = ARouterConstants.Path.Home.SPLASH)
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrivacyAgreementActivity.Companion.hasShowedLocal(this)) {
            ReviewUtils.checkReviewStateIfNeed(this, status -> next(), true);
        } else {
            // Answers in onActivityResult with request code 1.
            PrivacyAgreementActivity.Companion.launch(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ReviewUtils.checkReviewStateIfNeed(this, status -> next(), true);
        } else {
            finish();
        }
    }

    private void next() {
        SplashAdManager manager = SplashAdManager.instance();
        SplashAdManager.SplashAdItem item = manager.getSplashAdToShow();
        if (item != null) {
            SplashAdActivity.launch(this, item, true);
        } else if (manager.canShowOtherSplashAd()) {
            SplashAdOtherActivity.launch(this, true);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("from_splash", true);
            startActivity(intent);
        }
        // Refreshes the own ads for the next start.
        manager.loadSplashAd();
        // The server's index config, kept for the next start.
        new SimpleHttpTask(Constants.INDEX_CONFIG, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                IndexConfig.update(response);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        overridePendingTransition(0, 0);
        finish();
    }
}

package qsbk.app.pay.ui.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.pay.R;

/**
 * Screen that AuthHelper.toAuth opens before a real-name check: shows the notice page of the
 * "url" extra under the "title" extra. Agreeing returns RESULT_OK to the screen that asked.
 */
public class AuthNoticeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_notice;
    }

    @Override
    protected void initView() {
        setUp();
        String title = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.auth_title) : title);
        findViewById(R.id.tv_agree).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            WebView webView = findViewById(R.id.wv_notice);
            webView.loadUrl(url);
        }
    }
}

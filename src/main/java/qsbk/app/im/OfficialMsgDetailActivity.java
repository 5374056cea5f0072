package qsbk.app.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;
import qsbk.app.common.widget.TipsHelper;

/**
 * An official message's page: the web page of the extra "url", titled by the extra "title".
 */
public class OfficialMsgDetailActivity extends BaseActionBarActivity {
    protected Intent mIntent;
    protected String mUrl;
    protected String mTitle;
    protected WebView mWebView;
    protected FrameLayout fl_video;
    protected View fake_action_bar;
    protected ProgressBar progressBar;
    protected TipsHelper tipsHelper;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_official_msg_detail;
    }

    @Override
    protected CharSequence getCustomTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initWidget();
        init();
        _setTitle(mTitle);
        loadUrl(mUrl);
    }

    protected void initWidget() {
        mIntent = getIntent();
        mUrl = mIntent.getStringExtra("url");
        mTitle = mIntent.getStringExtra("title");
        mWebView = findViewById(R.id.webview);
        fl_video = findViewById(R.id.fl_video);
        fake_action_bar = findViewById(R.id.fake_action_bar);
        progressBar = findViewById(R.id.progress);
    }

    protected void init() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
    }

    protected void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /** The page's title; an empty one keeps the title given in the intent. */
    public void _setTitle(String title) {
        setBaseTitle(TextUtils.isEmpty(title) ? mTitle : title);
    }

    public void setBaseTitle(String title) {
        setTitle(title == null ? "" : title);
    }

    /** Lets the window colour the status bar behind the action bar. */
    public void enableSystembarTint() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }
}

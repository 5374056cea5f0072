/*
 * Shows a withdrawal help page in a WebView under a pull-to-refresh layout. The address comes from
 * the "url" intent extra and gets an appname query parameter appended. It loads once the layout
 * has run and again on every pull. The spinner turns on with each load and off when the page
 * finishes or fails, and Back steps through the WebView's history before leaving the screen.
 */
package qsbk.app.pay.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.pay.R;

public class WithdrawHelpActivity extends BaseActivity {

    private WebView wv_help;//展示帮助教程页面
    private SwipeRefreshLayout refresher;
    private String mUrl;
    private boolean isLoaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_withdraw_help;
    }

    @Override
    protected void initView() {
        wv_help = (WebView) findViewById(R.id.wv_help);
        refresher = (SwipeRefreshLayout) findViewById(R.id.refresher);
        setTitle(getString(R.string.pay_withdraw_help));
        setUp();
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected void initData() {
        try {
            //页面未显示前poost不回调
            refresher.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(mUrl);
                }
            });
            Intent intent = getIntent();
            if (intent != null) {
                mUrl = intent.getStringExtra("url");
                // Must run after mUrl is set and only once, because each call appends another
                // appname parameter.
                addDefaultParams();
            }
        } catch (Exception ex) {
            // Any exception here only shows a toast. mUrl may then be null, and loadUrl just stops
            // the spinner.
            ToastUtil.Long(R.string.withdraw_web_wrong);
        }
        refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUrl(mUrl);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous web page while one exists; only on the first page does it
        // close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_help.canGoBack()) {
            wv_help.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadUrl(String url) {
        // With no address, loading is skipped and any spinner started by a pull is cleared.
        if (url == null) {
            refresher.setRefreshing(false);
            return;
        }
        refresher.setRefreshing(true);
        WebSettings webSettings = wv_help.getSettings();
        // With no cache, each pull fetches the page again from the network. JavaScript is turned
        // on for the page's scripts.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        wv_help.loadUrl(url);
        VdsAgent.loadUrl(wv_help, url);
        // Every load installs a new client whose handlers drive the same refresher.
        wv_help.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every navigation inside this
                // WebView, so it joins the history that Back walks.
                view.loadUrl(url);
                VdsAgent.loadUrl(view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Tracker.onPageFinished(this, view, url);
                super.onPageFinished(view, url);
                isLoaded = true;
                // Stops the spinner on success; the two error handlers below clear it as well when
                // a load fails.
                refresher.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                refresher.setRefreshing(false);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                refresher.setRefreshing(false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时中止加载
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Tracker.onPageStarted(this, view, url, favicon);
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    public void addDefaultParams() {
        // An address without '?' gets '?appname=' plus the app name. One that already has a query,
        // such as 'page?a=1', gets '&appname=' plus the name. An empty or null address is left
        // unchanged.
        if (!TextUtils.isEmpty(mUrl)) {
            if (mUrl.contains("?")) {
                mUrl = mUrl + "&appname=" + getString(R.string.app_name);
            } else {
                mUrl = mUrl + "?appname=" + getString(R.string.app_name);
            }
        }
    }
}

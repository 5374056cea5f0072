/*
 * Shows the withdrawal notice page in a WebView under a pull-to-refresh layout. The address is
 * taken as is from the "url" intent extra. It loads once the layout has run and again on each
 * pull, with the spinner on during a load and off when the load finishes or fails. Back walks the
 * WebView's history before leaving the screen.
 */
package qsbk.app.pay.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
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

public class WithdrawNoticeActivity extends BaseActivity {

    private WebView wv_notice;//展示提现公告页面
    private SwipeRefreshLayout refresher;
    private String mUrl;
    private boolean isLoaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_withdraw_notice_activity;
    }

    @Override
    protected void initView() {
        wv_notice = (WebView) findViewById(R.id.wv_notice);
        refresher = (SwipeRefreshLayout) findViewById(R.id.refresher);
        setTitle(getString(R.string.pay_withdraw_system_notice));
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
            }
        } catch (Exception ex) {
            // A failure here only shows a toast. mUrl can stay null, and loadUrl then just stops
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
        // Back steps to the previous notice page while there is one, and otherwise leaves the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_notice.canGoBack()) {
            wv_notice.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadUrl(String url) {
        // With a null address nothing loads, and the spinner a pull may have started is turned
        // off.
        if (url == null) {
            refresher.setRefreshing(false);
            return;
        }
        refresher.setRefreshing(true);
        WebSettings webSettings = wv_notice.getSettings();
        // Caching is off, so a refresh always fetches the current notice. JavaScript is enabled
        // for the page.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        wv_notice.loadUrl(url);
        VdsAgent.loadUrl(wv_notice, url);
        wv_notice.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps navigation inside this WebView
                // and its Back history.
                view.loadUrl(url);
                VdsAgent.loadUrl(view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Tracker.onPageFinished(this, view, url);
                super.onPageFinished(view, url);
                isLoaded = true;
                // Clears the spinner on success; the error handlers below do the same when a load
                // fails.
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
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Tracker.onPageStarted(this, view, url, favicon);
                super.onPageStarted(view, url, favicon);
            }
        });
    }
}

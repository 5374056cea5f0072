/*
 * Shows a web page, such as a game, in a WebView, using the url, title and type that launch passes
 * as Intent extras. Startup runs in a fixed order: the widgets and the type extra are read, the
 * WebView settings and clients are installed, the title is cleared, and then the url is loaded.
 * The chrome client drives the progress bar, the page title and the fake action bar during
 * full-screen video. Loading first checks the network and shows a retry tip when offline;
 * otherwise it clears session cookies and, for a logged-in user, sends the login token as a
 * request header.
 */
package qsbk.app.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.core.web.ui.QsbkWebViewClient;
import qsbk.app.business.network_unavailable.NetworkUnavailableActivity;
import qsbk.app.common.widget.FullVideoChromeClient;
import qsbk.app.common.widget.TipsHelper;
import qsbk.app.utils.HttpUtils;
import qsbk.app.utils.UIHelper;

public class GameWebViewActivity extends OfficialMsgDetailActivity {

    private String type;

    /**
     * A context that is not an Activity, such as the application, has no task to join, so NEW_TASK
     * is added; without it startActivity would fail.
     */
    public static void launch(Context context, String url, String title, String type) {
        Intent intent = new Intent(context, GameWebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarBackable();
        enableSystembarTint();
        initWidget();
        init();
        _setTitle("");
        loadUrl(mUrl);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        tipsHelper = new TipsHelper(findViewById(R.id.tips));
        type = mIntent.getStringExtra("type");
    }

    @Override
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    protected void init() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        mWebView.setWebViewClient(new QsbkWebViewClient());

        // Enable hardware acceleration for the window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // getDir creates the private "database" directory if it is missing, and its path becomes
        // the WebView database location.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE)
                .getPath();
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDatabasePath(dir);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        FullVideoChromeClient chromeClient = new FullVideoChromeClient() {

            @Override
            public Activity getActivity() {
                return GameWebViewActivity.this;
            }

            @Override
            public WebView getWebView() {
                return mWebView;
            }

            @Override
            public FrameLayout getVideoContaner() {
                return fl_video;
            }

            @Override
            public void setActionbarVisible(boolean show) {
                if (show) {
                    fake_action_bar.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(fake_action_bar, View.VISIBLE);
                } else {
                    fake_action_bar.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(fake_action_bar, View.INVISIBLE);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar hides only at exactly 100; at 99 it stays visible, and it shows again
                // when a new load reports a lower value.
                int visibility = newProgress == 100 ? View.INVISIBLE : View.VISIBLE;
                progressBar.setVisibility(visibility);
                VdsAgent.onSetViewVisibility(progressBar, visibility);
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Replaces the empty title set in init(Bundle) with the page's own title.
                GameWebViewActivity.this._setTitle(title);
            }
        };
        mWebView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient(mWebView, chromeClient);
    }

    @Override
    protected void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException();
        }
        // When offline, nothing is loaded. The title reads network unavailable, tapping the tip
        // hides it and calls reload, and the solution button opens NetworkUnavailableActivity. If
        // tipsHelper is null, only the title changes.
        if (!HttpUtils.netIsAvailable()) {
            setBaseTitle("网络不可用");
            if (tipsHelper != null) {
                tipsHelper.set(UIHelper.getNetworkUnavailableImg(), "加载失败，请点击重试");
                tipsHelper.setRootViewClickLister(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        VdsAgent.onClick(this, v);
                        tipsHelper.hide();
                        reload();
                    }
                });
                tipsHelper.setSolutionClickLister(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        VdsAgent.onClick(this, v);
                        NetworkUnavailableActivity.launch(GameWebViewActivity.this);
                    }
                });
                tipsHelper.show();
            }
            return;
        }
        // Cookies are accepted, but session cookies are removed before each load, so the page
        // starts without an earlier session while persistent cookies remain.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        // A user who is not logged in gets the url with no extra headers.
        if (!QsbkApp.isUserLogin()) {
            mWebView.loadUrl(url);
            VdsAgent.loadUrl(this.mWebView, url);
            CookieSyncManager.getInstance().sync();
            return;
        }
        CookieSyncManager.getInstance().sync();
        // The login token goes in a token header on this request, sent by loadUrl along with the
        // url.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("token", QsbkApp.getLoginUserInfo().token);
        mWebView.loadUrl(url, extraHeaders);
        VdsAgent.loadUrl(mWebView, url, extraHeaders);
    }

}

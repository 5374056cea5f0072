/*
 * Hosts a QsbkWebView page opened through the /web/common route, with the url, title, timeout and
 * showMode extras that launch sets. On creation the layout is chosen by showMode. initView wires
 * the WebView, its chrome and page clients, and a JavaScript share bridge. initData reads the
 * extras, appends default query parameters and loads the url. After each page finishes, injected
 * script reports share fields back through GetWebShareInfo, which decides whether the share button
 * appears, and an optional timeout closes the page. Lifecycle callbacks pause, resume and notify
 * the page, plugins receive activity results, and destroying the page clears all cookies.
 */
package qsbk.app.core.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.RomUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import qsbk.app.core.R;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.Share;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LifecycleWrapper;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.web.NativeJsPluginManager;
import qsbk.app.core.web.plugin.Plugin;
import qsbk.app.core.web.route.IWebResponse;
import qsbk.app.core.web.route.JSRequest;

/**
 * description: 网页容器
 * <pre>
 *     1. 该页面可传入 title 和 url  (传入 title 时，没有分享按钮，没有传入 title 时，有分享按钮，由网页决定按钮显示与否)
 * </pre>
 */
@Route(path = "/web/common")
public class WebActivity extends BaseActivity implements WebInterface {

    private static final String TAG = "WebActivity";

    /**
     * Target address; initData re-reads it from the Intent, and addDefaultParams may append an
     * appname query parameter to it in place.
     */
    @Autowired
    public String url;
    @Autowired
    public String title;
    /**
     * Milliseconds after a page finishes loading before the activity closes itself; zero or less
     * disables the automatic close.
     */
    @Autowired
    public long timeout;

    protected QsbkWebView mWebView;
    protected ImageButton mShareBtn;
    protected ImageButton mCloseBtn;
    /**
     * Plugin that last asked for focus or started an activity; only this one receives forwarded
     * onActivityResult calls.
     */
    private Plugin mPlugin;

    /**
     * Set by the JavaScript bridge when the page exposes all four share fields, otherwise null;
     * the share button does nothing while it is null.
     */
    private Share mShareInfo;
    private ProgressBar progressBar;
    /**
     * True only after the WebView's onPause call succeeded, so onResume resumes the WebView at
     * most once per pause.
     */
    private boolean isOnPause = false;
    private boolean mActivityFinishFlag = false;//web页面是否准备关闭，准备关闭的时候强制退出，不再拦截

    public static void launch(Context context, String url) {
        launch(context, url, null);
    }

    public static void launch(Context context, String url, long timeout) {
        launch(context, url, null, false, timeout);
    }

    public static void launch(Context context, String url, String title) {
        launch(context, url, title, false, 0);
    }

    /**
     * All launch overloads end here; showMode 2 requests the immersive status bar layout and 0 the
     * normal one, and a timeout of 0 means no automatic close.
     */
    public static void launch(Context context, String url, String title, boolean needImmersiveStatusBar, long timeout) {
        ARouter.getInstance().build("/web/common")
                .withString("url", url)
                .withString("title", title)
                .withLong("timeout", timeout)
                .withInt("showMode", needImmersiveStatusBar ? 2 : 0)
                .navigation(context);
    }

    //是否沉浸式状态栏（showMode 为 2 时）
    private boolean isNeedImmersiveStatusBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the flag is already set if the base class asks getLayoutId
        // or isStatusBarTransparent while creating.
        isNeedImmersiveStatusBar = getIntent().getIntExtra("showMode", 0) == 2;
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // Tells the page it was shown or hidden on each resume and pause through reqWeb; nothing
        // is sent while the WebView is missing.
        LifecycleWrapper.INSTANCE.addObserver(this, new DefaultLifecycleObserver() {

            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                reqWeb(new JSRequest.JSShow());
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                reqWeb(new JSRequest.JSHide());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return isNeedImmersiveStatusBar ? R.layout.core_webview_activity_have_status_bar : R.layout.core_webview_activity;
    }

    @Override
    protected void initView() {
        setOnUpClickListener(v -> onBackPressed());

        mShareBtn = (ImageButton) findViewById(R.id.iv_action);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        mCloseBtn = (ImageButton) findViewById(R.id.iv_close);
        if (mCloseBtn != null) {
            mCloseBtn.setOnClickListener(v -> finish());
        }
        mWebView = (QsbkWebView) findViewById(R.id.webview);

        // Without the WebView no client or bridge can be attached, so the page closes here.
        if (mWebView == null) {
            LogUtils.e(TAG, "WebView is null, return");
            finish();
            return;
        }
        mWebView.init(this, NativeJsPluginManager.getInstance().getPluginMap());
        mWebView.setWebViewClient(getWebViewClient());
        mWebView.setWebChromeClient(new QsbkWebChromeClient() {

            // Once the page asks for a forced finish, onBackPressed closes the activity instead of
            // stepping back through web history.
            @Override
            public void onFinishAction() {
                //设置强制退出
                mActivityFinishFlag = true;
            }

            @Override
            public void onCloseAction() {
                finish();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    // The bar reappears when a new load reports below 100 and hides at 100; for
                    // example 40 shows it at 40 percent, and 100 hides it.
                    if (newProgress < 100 && progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    progressBar.setProgress(newProgress);

                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String currentTitle) {
                super.onReceivedTitle(view, currentTitle);

                setTitle(currentTitle);
            }
        });

        // Exposes the bridge as window.GetWebShareInfo, which the script injected in
        // onPageFinished calls.
        mWebView.addJavascriptInterface(new GetWebShareInfo(), "GetWebShareInfo");
    }

    @Override
    protected void initData() {
        // Values are re-read from the Intent here, replacing the injected fields; a missing
        // timeout becomes 0, which disables the automatic close.
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            timeout = intent.getLongExtra("timeout", 0);
        }

        // A passed title fixes the heading and leaves the share button alone; without one, the
        // button starts hidden and the bridge later shows it only when share data exists.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            if (mShareBtn != null) {
                mShareBtn.setVisibility(View.GONE);
                mShareBtn.setImageResource(R.drawable.core_web_share);
                mShareBtn.setOnClickListener(view -> {
                    if (mShareInfo != null) {
                        CommonVideo commonVideo = new CommonVideo();
                        commonVideo.share = mShareInfo;
                        commonVideo.thumbnailUrl = mShareInfo.imageUrl;
                        AppUtils.getInstance().getUserInfoProvider().toShare(getCurActivity(), commonVideo, "web");
                        QbStatService.onEvent("share_web", mShareInfo.url);
                    }
                });
            }
        }

        // Must run before loadUrl because it rewrites url in place.
        addDefaultParams();
        loadUrl(url);
    }

    protected WebViewClient getWebViewClient() {
        return new QsbkWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String pageTitle = view.getTitle();
                setTitle(pageTitle);

                stat(pageTitle);

                // Reads window.shareImg, shareTitle, shareContent and shareUrl from the page and
                // passes them to the bridge as caption, info, image and url; values the bridge
                // rejects clear the share data.
                mWebView.loadUrl("javascript:(function(){" +
                        "    var imgUrl = window.shareImg;" +
                        "    var title = window.shareTitle;" +
                        "    var content = window.shareContent;" +
                        "    var shareUrl = window.shareUrl;" +
                        "    GetWebShareInfo.onWebShareInfo(title, content, imgUrl, shareUrl);" +
                        "})()");

                // The close button shows only when there is history to go back through, since
                // otherwise back already closes the page.
                if (mCloseBtn != null) {
                    mCloseBtn.setVisibility(mWebView.canGoBack() ? View.VISIBLE : View.GONE);
                }

                // Runs after every finished page load, so each load schedules its own close timer.
                delayToDestroy();
            }
        };
    }

    /**
     * With a timeout of 3000 the activity finishes 3000 ms after the page finishes; 0 or a
     * negative value schedules nothing.
     */
    private void delayToDestroy() {
        if (timeout <= 0) {
            return;
        }

        postDelayed(() -> {
            LogUtils.e(TAG, "WebView onPageFinished timeout=" + timeout + ", finish");
            finish();
        }, timeout);
    }

    /**
     * 按页面标题进行特定的统计（特惠礼包页面访问）
     */
    private void stat(String pageTitle) {
        if (TextUtils.isEmpty(pageTitle)) {
            return;
        }
        // Only titles containing the gift-pack text map to an event; any other title leaves event
        // empty and nothing is sent.
        String event = "";
        if (pageTitle.contains("特惠礼包")) {
            event = "mobile_package_page_visit";
        }
        if (!TextUtils.isEmpty(event)) {
            StatServiceHelper.onEvent(event);
        }
    }

    protected void loadUrl(String requestUrl) {
        // An empty url leaves nothing to show, so the activity closes.
        if (TextUtils.isEmpty(requestUrl)) {
            LogUtils.e(TAG, "url is empty!!!");
            finish();
            return;
        }

        // URLs carrying wx_pay_refer take the referer path; others are rewritten by
        // NetRequest.handleRequestUrl, and the header builder is told whether that rewrite changed
        // the url.
        if (!TextUtils.isEmpty(requestUrl) && requestUrl.contains("wx_pay_refer")) {
            loadWxPayUrlWithReferer(requestUrl);
        } else {
            String finalUrl = NetRequest.handleRequestUrl(requestUrl);
            Map<String, String> headerMap = NetRequest.getDefaultWebHeaders(!requestUrl.equals(finalUrl));
            if (mWebView != null) {
                mWebView.loadUrl(finalUrl, headerMap);
                LogUtils.e(TAG, finalUrl);
            }
        }
    }

    private void loadWxPayUrlWithReferer(String realUrl) {
        String referer = null;
        // A parse failure is logged and leaves referer null, so no Referer header is added.
        try {
            Uri uri = Uri.parse(realUrl);
            referer = uri.getQueryParameter("wx_pay_refer");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> extraHeaders = new HashMap<>();
        if (!TextUtils.isEmpty(referer)) {
            extraHeaders.put("Referer", "https://" + referer);
        }
        // On vivo devices and on Android 6.0 or lower, the page is loaded as inline HTML with the
        // referer as base URL, and its script redirects to the real URL instead of sending the
        // header.
        if (RomUtils.isVivo() || Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            //vivo 及 android 6.0 及以下：以 referer 为 baseUrl，通过 loadDataWithBaseURL 跳转到目标链接
            if (mWebView != null) {
                String baseUrl = "https://" + referer;
                // The URL is escaped because it sits inside a double-quoted JavaScript string
                // within a script tag.
                String data = "<script>window.location.href=\"" + escapeJsString(realUrl) + "\";</script>";
                mWebView.loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", null);
            }
        } else {
            if (mWebView != null) {
                mWebView.loadUrl(realUrl, extraHeaders);
                LogUtils.e(TAG, realUrl);
            }
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&'
                    || c == '\u2028' || c == '\u2029') {
                sb.append("\\u").append(String.format(Locale.US, "%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mWebView != null) {
                // WebView.onPause is called reflectively; any failure is caught and leaves
                // isOnPause false, so onResume will not try to resume.
                mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
                isOnPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isOnPause) {
                if (mWebView != null) {
                    mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
                }
                isOnPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // CookieSyncManager is created first, as older Android versions need it before
        // CookieManager is used; then every cookie is removed, with removeAllCookies on Lollipop
        // and later and removeAllCookie below that.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }

        if (mWebView != null) {
            mWebView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Plugin plugin, Intent intent, int requestCode) {
        // Remembers the plugin before starting the activity so onActivityResult can hand the
        // result back to it.
        mPlugin = plugin;
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 799 or 199 returning RESULT_OK reloads the WebView's current address
        // through loadUrl, so wx_pay_refer handling and default headers apply again.
        if (mWebView != null && (requestCode == SHARE_NO_LOGIN_REQUEST_CODE || requestCode == 199) && resultCode == RESULT_OK) {
            //重新加载页面
            this.loadUrl(mWebView.getUrl());
        }

        // Request code 1 with result 11 reloads the current page as it is.
        if (mWebView != null && requestCode == 1 && resultCode == 11) {
            mWebView.reload();
        }

        // The focused plugin sees every result, whether or not the page reloaded above.
        if (mPlugin != null) {
            mPlugin.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setFocusPlugin(Plugin plugin) {
        this.mPlugin = plugin;
    }

    /**
     * The request is dropped without notice when the WebView was never created.
     */
    public void reqWeb(String model, String action, String args, IWebResponse callback) {
        if (mWebView != null) {
            mWebView.reqWeb(model, action, args, callback);
        }
    }

    public void reqWeb(JSRequest request) {
        if (request != null) {
            reqWeb(request.getModel(), request.getAction(), request.getArgs(), request.getResp());
        }
    }

    /**
     * Reloads the url field, which by now carries any appname parameter that addDefaultParams
     * added.
     */
    public void reloadUrl() {
        loadUrl(url);
    }

    public void reloadUrl(String requestUrl) {
        loadUrl(requestUrl);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Receives share data from page JavaScript; the call arrives off the UI thread, so the button
     * update is posted to mHandler.
     */
    public class GetWebShareInfo {
        @JavascriptInterface
        public void onWebShareInfo(String caption, String wbInfo, String imageUrl, String url) {
            // All four values must be non-empty and must not be the text undefined; one bad value
            // discards the whole set.
            if (!TextUtils.isEmpty(caption) && !"undefined".equals(caption)
                    && !TextUtils.isEmpty(wbInfo) && !"undefined".equals(wbInfo)
                    && !TextUtils.isEmpty(imageUrl) && !"undefined".equals(imageUrl)
                    && !TextUtils.isEmpty(url) && !"undefined".equals(url)) {
                mShareInfo = new Share();
                mShareInfo.caption = caption;
                mShareInfo.wbInfo = wbInfo;
                mShareInfo.imageUrl = imageUrl;
                mShareInfo.url = url;
            } else {
                mShareInfo = null;
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only pages opened without a title show the share button.
                    if (mShareBtn != null && TextUtils.isEmpty(title)) {
                        mShareBtn.setVisibility(mShareInfo != null ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity when a forced finish was requested, there is no WebView, or
        // there is no history; otherwise it steps back one page.
        if (mActivityFinishFlag || mWebView == null || !mWebView.canGoBack()) {
            finish();
        } else {
            mWebView.goBack();
        }
    }

    public void addDefaultParams() {
        // Only .html URLs change: a.html becomes a.html?appname=<app name>, and a.html?x=1 becomes
        // a.html?x=1&appname=<app name>; such pages also skip the WebView cache.
        if (mWebView != null && !TextUtils.isEmpty(url) && url.contains(".html")) {
            if (url.contains("?")) {
                url = url + "&appname=" + getString(R.string.app_name);
            } else {
                url = url + "?appname=" + getString(R.string.app_name);
            }

            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return this.isNeedImmersiveStatusBar;
    }

    @Override
    public Activity getCurActivity() {
        return this;
    }

    /**
     * Request code that triggers a page reload in onActivityResult when it returns RESULT_OK.
     */
    private static final int SHARE_NO_LOGIN_REQUEST_CODE = 799;
}

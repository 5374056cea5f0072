/*
 * Hosts a web page in a centred, dimmed dialog. The page is loaded from the given URL with default
 * web headers, and plugin requests are routed to the owning Activity through WebInterface. The
 * dialog closes itself on a load error, on an HTTP error for the main frame, or when the page asks
 * to close. dismiss destroys the web view, so the dialog cannot reload content after it has been
 * dismissed.
 */
package qsbk.app.live.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.Map;

import qsbk.app.core.net.NetRequest;
import qsbk.app.core.web.NativeJsPluginManager;
import qsbk.app.core.web.plugin.Plugin;
import qsbk.app.core.web.ui.QsbkWebChromeClient;
import qsbk.app.core.web.ui.QsbkWebView;
import qsbk.app.core.web.ui.QsbkWebViewClient;
import qsbk.app.core.web.ui.WebInterface;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

public class LiveStartUpDialog extends BaseDialog implements WebInterface {
    /**
     * The raw URL, which initData passes through NetRequest.handleRequestUrl. It must not be null,
     * because initData calls equals on it.
     */
    private final String mWebUrl;
    private QsbkWebView mWebView;
    /**
     * Kept separately because the WebInterface callbacks need an Activity, not just a Context.
     */
    private final Activity mActivity;

    public LiveStartUpDialog(@NonNull Activity context, String webUrl) {
        super(context);
        mActivity = context;
        mWebUrl = webUrl;
    }

    public LiveStartUpDialog(@NonNull Activity context, int themeResId, String webUrl) {
        super(context, themeResId);
        mActivity = context;
        mWebUrl = webUrl;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_start_up_dialog;
    }

    @Override
    protected void initView() {
        setUp();
        mWebView = findViewById(R.id.webview);
        // A transparent web view lets the dimmed background show through any transparent parts of
        // the page.
        mWebView.setBackgroundColor(0);
        // The web view is registered with every plugin that NativeJsPluginManager holds.
        mWebView.init(this, NativeJsPluginManager.getInstance().getPluginMap());
        mWebView.setWebViewClient(new QsbkWebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                dismiss();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only errors for the main page close the dialog, while failed subresources are
                // ignored. The SDK check guards isForMainFrame, which needs Lollipop.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && request.isForMainFrame()) {
                    dismiss();
                }
            }
        });
        QsbkWebChromeClient chromeClient = new QsbkWebChromeClient() {
            @Override
            public void onCloseAction() {
                dismiss();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                super.onProgressChanged(view, newProgress);
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }
        };
        mWebView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient(mWebView, chromeClient);
    }

    @Override
    protected void initData() {
        // When handleRequestUrl rewrites the URL, the changed result passes true to
        // getDefaultWebHeaders.
        String urlString = NetRequest.handleRequestUrl(mWebUrl);
        Map<String, String> headers = NetRequest.getDefaultWebHeaders(!mWebUrl.equals(urlString));
        mWebView.loadUrl(urlString, headers);
        VdsAgent.loadUrl(mWebView, urlString, headers);
    }

    @Override
    public void startActivityForResult(Plugin plugin, Intent intent, int requestCode) {
        // The plugin argument is ignored. The result is delivered to mActivity's onActivityResult.
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Activity getCurActivity() {
        return mActivity;
    }

    @Override
    public void setFocusPlugin(Plugin plugin) {

    }

    @Override
    protected float getDimAmount() {
        return 0.6f;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void dismiss() {
        if(mWebView!=null){
            // The web view is destroyed and the field cleared, so a second dismiss skips this
            // step.
            mWebView.onDestroy();
            mWebView = null;
        }
        super.dismiss();
    }
}

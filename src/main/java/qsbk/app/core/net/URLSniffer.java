/*
 * Probes a URL with a plain GET before a web view is allowed to load it, so the view is shown only
 * when the page answers. checkUrlIsAvailable sends the request asynchronously through the shared
 * client from OkHttpHelper, using the default web headers. It then posts either its success or its
 * failure runnable to the handler from AppUtils. sniffer supplies those two runnables: on success
 * it loads and shows the view, and on failure it destroys the view.
 */
package qsbk.app.core.net;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import qsbk.app.core.net.okhttp.OkHttpHelper;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.web.ui.QsbkWebView;

public class URLSniffer {

    private final static String TAG = "URLSniffer";

    /**
     * Same as the three-argument form, but with no follow-up action after a successful load.
     */
    public static void sniffer(QsbkWebView qsbkWebView, String url) {
        sniffer(qsbkWebView, url, null);
    }

    public static void sniffer(QsbkWebView qsbkWebView, String url, Runnable runnable) {
        // Both lambdas run through the handler AppUtils provides, not on the OkHttp callback
        // thread.
        checkUrlIsAvailable(url, () -> {
            if (qsbkWebView != null) {
                Map<String, String> webHeaders = NetRequest.getDefaultWebHeaders(url);
                // The real load sends the same default headers as the probe. Each loadUrl and
                // visibility change is repeated to VdsAgent with the same arguments.
                qsbkWebView.loadUrl(url, webHeaders);
                VdsAgent.loadUrl(qsbkWebView, url, webHeaders);
                qsbkWebView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(qsbkWebView, View.VISIBLE);
                // The follow-up runs only after the view is loading and visible. It is skipped
                // when the view is null or the probe failed.
                if (runnable != null) {
                    runnable.run();
                }
            }
        }, () -> {
            if (qsbkWebView != null) {
                // A failed probe tears the view down. Errors from onDestroy or destroy are logged
                // and swallowed, so the failure path does not throw inside the posted runnable.
                try {
                    qsbkWebView.onDestroy();
                    qsbkWebView.destroy();
                } catch (Throwable e) {
                    LogUtils.d(TAG, "url " + url + " sniffer webview destroy error", e);
                }
            }
        });
    }

    /**
     * Headers with null values are left out of the request. A status from 200 to 399 counts as
     * available: for example, 302 succeeds, while 404 fails and is reported to QbStatService with
     * its code. A transport failure, or any exception while building or enqueuing the request
     * (such as a malformed uri), also ends in failRunnable.
     */
    public static void checkUrlIsAvailable(String uri, Runnable successRunnable, Runnable failRunnable) {
        try {
            Map<String, String> headers = NetRequest.getDefaultWebHeaders(uri);

            Request.Builder request = new Request.Builder().url(uri).get();
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                if (value != null) {
                    request.addHeader(key, value);
                }
            }

            OkHttpHelper.getOkHttpClient().newCall(request.build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    String message = e.getMessage();
                    LogUtils.d(TAG, "url " + uri + " sniffer onFailure:" + message);
                    QbStatService.onEvent(TAG, uri, "onFailure", message);
                    AppUtils.getInstance().getHandler().post(failRunnable);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    int httpCode = response.code();
                    String message = response.message();
                    LogUtils.d(TAG, "url " + uri + " sniffer onResponse code:" + httpCode + ", message:" + message);
                    // The body is closed unread because only the status matters, and closing it
                    // releases the connection.
                    ResponseBody body = response.body();
                    if (body != null) {
                        body.close();
                    }
                    if (httpCode >= 200 && httpCode < 400) {
                        AppUtils.getInstance().getHandler().post(successRunnable);
                    } else {
                        QbStatService.onEvent(TAG, uri, httpCode, message);
                        AppUtils.getInstance().getHandler().post(failRunnable);
                    }
                }
            });
        } catch (Throwable e) {
            LogUtils.d(TAG, "url " + uri + " sniffer error", e);
            AppUtils.getInstance().getHandler().post(failRunnable);
        }
    }

}

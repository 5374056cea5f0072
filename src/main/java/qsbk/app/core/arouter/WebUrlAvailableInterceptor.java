/*
 * ARouter interceptor that gates only the /web/full route on whether its url can be reached. It
 * takes the url from the extras or the URI query and lets URLSniffer check a valid url
 * asynchronously. It then resumes or interrupts the navigation depending on the result. Failures
 * share one runnable, which toasts a message and interrupts with it.
 */
package qsbk.app.core.arouter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

import qsbk.app.core.R;
import qsbk.app.core.net.URLSniffer;
import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.NetworkUtils;
import qsbk.app.core.utils.ToastUtil;

@Interceptor(priority = 10, name = "web url available")
public class WebUrlAvailableInterceptor implements IInterceptor {

    private static final String TAG = "WebUrlAvailableInterceptor";

    @Override
    public void init(Context context) {
        LogUtils.d(TAG, "ARouter init web url available interceptor over");
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // All other paths pass through untouched.
        if (!TextUtils.equals("/web/full", postcard.getPath())) {
            callback.onContinue(postcard);
            return;
        }

        String url = postcard.getExtras().getString("url");
        // The extra wins; the URI query parameter is consulted only when the extra is missing or
        // empty.
        if (TextUtils.isEmpty(url)) {
            Uri uri = postcard.getUri();
            if (uri != null) {
                url = uri.getQueryParameter("url");
            }
        }

        LogUtils.d(TAG, "check web url " + url + " is available");

        if (UrlSwitcher.isValidUrl(url)) {
            URLSniffer.checkUrlIsAvailable(url, () -> {
                callback.onContinue(postcard);
            }, onFailureCallback(callback));
        } else {
            // An invalid url skips the network check, but the failure is still posted to the app
            // handler rather than run inline.
            AppUtils.getInstance().getHandler().post(onFailureCallback(callback));
        }
    }

    private Runnable onFailureCallback(InterceptorCallback callback) {
        return () -> {
            String message;
            // The message separates a dead address from no connectivity at all. The same text is
            // toasted and carried by the interrupt exception.
            if (NetworkUtils.getInstance().isNetworkAvailable()) {
                message = "网页地址不可用";
            } else {
                message = AppUtils.getString(R.string.network_not_well);
            }
            ToastUtil.Short(message);
            callback.onInterrupt(new Exception(message));
        };
    }
}

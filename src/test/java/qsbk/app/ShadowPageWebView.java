package qsbk.app;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Host shim: Android's WebView keeps the page's address when a script runs in it through
 * loadUrl("javascript:..."); Robolectric's takes the script for the page's address. This one
 * keeps the page's, as the device does; the script still counts as the last loaded url.
 * Registered for every test in robolectric.properties.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        String page = getUrl();
        super.loadUrl(url, additionalHttpHeaders);
        if (url != null && url.startsWith("javascript:")) {
            ReflectionHelpers.setField(this, "originalUrl", page);
        }
    }
}

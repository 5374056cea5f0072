package qsbk.app.core.web.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The page's requests to its host: close (window.close() or the bridge's close) and finish, after
 * which back leaves the screen instead of going back in the page.
 */
public class QsbkWebChromeClient extends WebChromeClient {

    public void onFinishAction() {
    }

    public void onCloseAction() {
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        onCloseAction();
    }
}

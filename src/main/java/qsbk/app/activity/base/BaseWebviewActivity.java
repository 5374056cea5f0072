/*
 * Builds a WebView in code as the whole screen, then reads the title and address from the
 * launching intent. Either extra may be missing or empty: the default title then stays, or the
 * view stays blank.
 */
package qsbk.app.activity.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A web page in the app: the "customer_url" extra under the title of the "customer_title" extra.
 */
public class BaseWebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a plain WebViewClient, pages opened from links load in this view and not in a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String title = getIntent().getStringExtra("customer_title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("customer_url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}

/*
 * A bottom dialog that loads the URL given at construction into its web view when initData runs;
 * the close icon dismisses it.
 */
package qsbk.app.live.widget.game;

import android.content.Context;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

/**
 * A game's rules (or ranks) page, opened over the room.
 */
public class GameWebHelpDialog extends BaseDialog {

    private final String mUrl;

    public GameWebHelpDialog(Context context, String url) {
        super(context);
        mUrl = url;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_game_web_help_dialog;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void initData() {
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps page loads inside this web view instead of handing them to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(mUrl);
    }
}

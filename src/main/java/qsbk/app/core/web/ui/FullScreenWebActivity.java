package qsbk.app.core.web.ui;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;

import qsbk.app.core.R;

/**
 * A page over the whole screen, without the title bar, on a transparent window; with a show time
 * it closes itself that long after the page has loaded.
 */
@Route(path = "/web/full")
public class FullScreenWebActivity extends WebActivity {

    public static void launch(Context context, String url) {
        launch(context, url, 0);
    }

    public static void launch(Context context, String url, long showTime) {
        Intent intent = new Intent(context, FullScreenWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("timeout", showTime);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.core_webview_activity_full;
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }
}

/*
 * Opens URLs requested by a page, either in an in-app web activity ("activity") or in whatever app
 * handles ACTION_VIEW ("external_browser"). Both actions do nothing without a current activity and
 * never reply through the callback.
 */
package qsbk.app.core.web.plugin.embed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.core.ext.StringExtKt;
import qsbk.app.core.web.plugin.Callback;
import qsbk.app.core.web.plugin.Plugin;
import qsbk.app.core.web.ui.FullScreenWebActivity;
import qsbk.app.core.web.ui.WebActivity;

public class WebPlugin extends Plugin {
    public static final String MODEL = "open_web";

    private static final String ACTION_OPEN_WEB = "activity";
    private static final String ACTION_OPEN_EXTERNAL_BROWSER = "external_browser";

    @Override
    public void exec(String action, JSONObject args, Callback callback) throws JSONException {
        if (ACTION_OPEN_WEB.equals(action)) {
            Activity act = mContext.getCurActivity();
            if (act != null) {
                // transparent defaults to 1; only 0 selects FullScreenWebActivity, and any other
                // value selects WebActivity.
                int transparent = args.optInt("transparent", 1);
                String url = args.optString("url");
                // The timeout comes from the URL's own timeout query parameter, with 0 as the
                // fallback, and is used only by WebActivity.
                String timeoutValue = Uri.parse(url).getQueryParameter("timeout");
                long timeout = StringExtKt.toLong(timeoutValue, 0L);
                try {
                    if (transparent == 0) {
                        FullScreenWebActivity.launch(act, url);
                    } else {
                        WebActivity.launch(act, url, timeout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (ACTION_OPEN_EXTERNAL_BROWSER.equals(action)) {
            Activity act = mContext.getCurActivity();
            if (act != null) {
                String url = args.optString("url");
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets the external app start in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    act.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
    }
}

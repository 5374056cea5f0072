package qsbk.app.core.web.plugin;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.core.web.ui.WebInterface;

/**
 * One model of the page's JS bridge: it carries out the page's actions of that model and answers
 * through the Callback. mContext is the screen or dialog that hosts the page.
 */
public abstract class Plugin {

    protected WebInterface mContext;

    public void setContext(WebInterface context) {
        mContext = context;
    }

    /** The page's arguments arrive as JSON text; empty text is an empty object. */
    public void exec(String action, String args, Callback callback) throws JSONException {
        exec(action, TextUtils.isEmpty(args) ? new JSONObject() : new JSONObject(args), callback);
    }

    public abstract void exec(String action, JSONObject args, Callback callback) throws JSONException;

    /** The result of a screen this plugin started while it had the host's focus. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract void onDestroy();
}

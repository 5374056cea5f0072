package qsbk.app.core.net;

import java.util.Map;

import org.json.JSONObject;

/**
 * The stages of one request. The request reads its parameters and headers from here and reports
 * back: onPreExecute, then onSuccess or onFailed, then onFinished. Every method does nothing
 * unless overridden.
 */
public class NetworkCallback {

    /** The address the request went to, after the handler added the common parameters. */
    public String url;

    public Map<String, String> getParams() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public void onPreExecute() {
    }

    public void onSuccess(JSONObject response) {
    }

    public void onFailed(int errCode, String errMsg) {
    }

    public void onFinished() {
    }
}

package qsbk.app.common.http;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import qsbk.app.common.exception.QiushibaikeException;
import qsbk.app.core.AsyncTask;
import qsbk.app.utils.HttpClient;

/**
 * One request to the app's server: a GET, or a form POST once parameters are set. A reply whose
 * "err" is 0 (or absent) is a success; any other err fails with the reply's "err_msg". The callback
 * runs on the main thread with the task's key.
 */
public class HttpTask extends AsyncTask<Void, Void, JSONObject> {

    protected final String mKey;
    protected final String mUrl;
    protected HttpCallBack mCallBack;
    protected Map<?, ?> mParams;
    protected boolean mIsSubmit;
    protected int mErrorCode;
    protected String mErrorMessage;

    public HttpTask(String key, String url, HttpCallBack callBack) {
        mKey = key;
        mUrl = url;
        mCallBack = callBack;
    }

    public HttpTask(String url, HttpCallBack callBack) {
        this(url, url, callBack);
    }

    public void setMapParams(Map<?, ?> params) {
        mParams = params;
    }

    /** The parameters as a form string ("a=1&b=2"), sent as a POST; an empty string posts none. */
    public void setStringParams(String params) {
        java.util.Map<String, String> map = new java.util.LinkedHashMap<>();
        for (String pair : params == null ? new String[0] : params.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        mParams = map;
    }

    /** A submit is sent as a POST even without parameters. */
    public void setIsSubmit(boolean isSubmit) {
        mIsSubmit = isSubmit;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    protected String request() throws QiushibaikeException {
        if (mParams != null || mIsSubmit) {
            return HttpClient.getIntentce().post(mUrl, mParams);
        }
        return HttpClient.getIntentce().get(mUrl);
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        try {
            JSONObject response = new JSONObject(request());
            int err = response.optInt("err", 0);
            if (err != 0) {
                mErrorCode = err;
                mErrorMessage = response.optString("err_msg");
                return null;
            }
            return response;
        } catch (QiushibaikeException e) {
            mErrorCode = e.getStatusCode();
            mErrorMessage = e.getStatusCode() == QiushibaikeException.NETWORK_UNAVAILABLE
                    || TextUtils.isEmpty(e.getMessage()) ? HttpClient.getLocalErrorStr() : e.getMessage();
        } catch (JSONException e) {
            mErrorCode = QiushibaikeException.PARSE_ERROR;
            mErrorMessage = "数据解析失败";
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        if (mCallBack == null) {
            return;
        }
        if (response != null) {
            mCallBack.onSuccess(mKey, response);
        } else {
            mCallBack.onFailure(mKey, mErrorMessage);
        }
    }
}

/*
 * Delivers results from native plugin code back to a page by loading "javascript:" URLs into the
 * WebView. The three-argument sendResult overloads wrap an err code, err_msg and content into JSON
 * and pass it, with the callback id, to Interface.onNativeResp through nativeRespScript.
 * sendResultV2 and the no-arg sendResult instead call a page function named by the id directly.
 * Each send both loads the script and passes it to VdsAgent.loadUrl.
 */
package qsbk.app.core.web.plugin;

import android.view.View;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Callback implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = 1;

    private String mCallbackId;
    /**
     * Transient, so only the callback id survives serialization; a deserialized instance has no
     * WebView and cannot send.
     */
    private transient WebView mWebView;

    public Callback(WebView webView, String callbackId)
    {
        mWebView = webView;
        mCallbackId = callbackId;
    }

    public void sendResult(int err, String errMsg, String content)
    {
        // If building the JSON fails, the page still receives an empty string as the result.
        String resultStr = "";

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("err",     err);
            jsonObj.put("err_msg", errMsg);
            jsonObj.put("content", content);

            resultStr = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String script = nativeRespScript(resultStr);
        mWebView.loadUrl(script);
        VdsAgent.loadUrl(mWebView,script);
    }

    public void sendResultV2(String data){
        // The id is used as a function name and data is inserted unquoted, so data must already be
        // a valid JS expression, such as a JSON text.
        String script = "javascript:" + mCallbackId + "(" + data + ")";
        mWebView.loadUrl(script);
        VdsAgent.loadUrl(mWebView,script);
    }

    public void sendResult() {
        String script = "javascript:" + mCallbackId + "()";
        mWebView.loadUrl(script);
        VdsAgent.loadUrl(mWebView,script);
    }

    public void sendResult(JSONObject data, int err, String errMsg)
    {
        if(data==null){
            data=new JSONObject();
        }
        String resultStr = "";
        try {
            // Writes into the caller's object, overwriting any existing err or err_msg keys.
            data.put("err",     err);
            data.put("err_msg", errMsg);
            resultStr = data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String script = nativeRespScript(resultStr);
        mWebView.loadUrl(script);
        VdsAgent.loadUrl(mWebView,script);
    }

    public void sendResult(int err, String errMsg, JSONObject content)
    {
        String resultStr = "";

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("err",     err);
            jsonObj.put("err_msg", errMsg);
            jsonObj.put("content", content);

            resultStr = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String script = nativeRespScript(resultStr);
        mWebView.loadUrl(script);
        VdsAgent.loadUrl(mWebView,script);
    }

    private String nativeRespScript(String resultStr) {
        // Both values are quoted as JS string literals; for id "cb1" and result {"err":0} this
        // yields javascript:Interface.onNativeResp("cb1","{\"err\":0}").
        return "javascript:Interface.onNativeResp(" + JSONObject.quote(mCallbackId) + "," + JSONObject.quote(resultStr) + ")";
    }
}

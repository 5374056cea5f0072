package qsbk.app.common.http;

import org.json.JSONObject;

/**
 * An {@link HttpTask} whose callback takes the reply alone, or the error code and message.
 */
public class SimpleHttpTask extends HttpTask {

    /** The err of a reply to a session that signed in again elsewhere. */
    public static final int ERROR_DOUBLE_LOGIN = 107;
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    public SimpleHttpTask(String url, final SimpleCallBack callBack) {
        super(url, url, null);
        mCallBack = callBack == null ? null : new HttpCallBack() {
            @Override
            public void onSuccess(String key, JSONObject response) {
                callBack.onSuccess(response);
            }

            @Override
            public void onFailure(String key, String error) {
                callBack.onFailure(mErrorCode, error);
            }
        };
    }

    /** A task sent with the given method, {@link #METHOD_GET} or {@link #METHOD_POST}. */
    public SimpleHttpTask(int method, String url, SimpleCallBack callBack) {
        this(url, callBack);
        setIsSubmit(method == METHOD_POST);
    }
}

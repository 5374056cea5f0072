package qsbk.app.common.http;

import org.json.JSONObject;

/** The answer to a {@link SimpleHttpTask}: the reply, or the error code and message. */
public interface SimpleCallBack {
    void onSuccess(JSONObject response);

    void onFailure(int errorCode, String errorMessage);
}

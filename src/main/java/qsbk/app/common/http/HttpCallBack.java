package qsbk.app.common.http;

import org.json.JSONObject;

/** The answer to an {@link HttpTask}, named by the task's key. */
public interface HttpCallBack {
    void onSuccess(String key, JSONObject response);

    void onFailure(String key, String error);
}

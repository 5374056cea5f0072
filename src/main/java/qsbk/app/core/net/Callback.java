/*
 * Wraps each raw JSON success response in a BaseResponse and forwards it to an overridable, empty
 * handler.
 */
package qsbk.app.core.net;

import org.json.JSONObject;

import qsbk.app.core.net.response.BaseResponse;

public class Callback extends NetworkCallback {

    @Override
    public void onSuccess(JSONObject response) {
        onSuccess(new BaseResponse(response));
    }

    public void onSuccess(BaseResponse response) {

    }

}

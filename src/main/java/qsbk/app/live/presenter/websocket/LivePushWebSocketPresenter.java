/*
 * Sets up the base live presenter for the broadcasting side. It will only look up a server once a
 * stream id and a user are present. The lookup is a POST carrying the user id, the stream id and a
 * fixed filter value, sent to its own create endpoint instead of the parent's select endpoint.
 */
package qsbk.app.live.presenter.websocket;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.NetworkRequestBuilder;

public class LivePushWebSocketPresenter extends LiveWebSocketPresenter {

    public LivePushWebSocketPresenter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected boolean checkGetWebSocketServerIpParams() {
        return !TextUtils.isEmpty(mActivity.mLiveStreamId) && mActivity.mUser != null;
    }

    @Override
    protected Map<String, String> getWebSocketRequestParams() {
        // Builds a new map instead of extending the parent's, so no room, anchor or location
        // fields are sent on this path.
        Map<String, String> params = new HashMap<>();
        params.put("userID", mActivity.mUser.getOriginIdStr());
        params.put("streamID", mActivity.mLiveStreamId);
        params.put("filter", "None");
        return params;
    }

    @Override
    protected void executeWebSocketServerRequest(NetworkRequestBuilder builder) {
        // The method is switched on the builder before the parent receives it and runs the
        // request.
        builder.post();
        super.executeWebSocketServerRequest(builder);
    }

    @Override
    protected String getWebSocketServerIpUrl() {
        return "https://live.app.example/create";
    }
}

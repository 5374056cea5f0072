package qsbk.app.core.web.route;

import org.json.JSONException;
import org.json.JSONObject;

/** The page's answer to a request the app made of it. */
public interface IWebResponse {
    void webResponse(JSONObject obj) throws JSONException;
}

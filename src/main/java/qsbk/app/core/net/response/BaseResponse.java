package qsbk.app.core.net.response;

import org.json.JSONObject;

/**
 * A successful reply: the whole JSON object (parent) and its text (response), with readers for
 * its top-level fields.
 */
public class BaseResponse {

    public final JSONObject parent;
    public final String response;

    public BaseResponse(JSONObject json) {
        parent = json != null ? json : new JSONObject();
        response = parent.toString();
    }

    /** Whether the response has key. */
    public boolean contains(String key) {
        return parent.has(key);
    }

    /** The object under key, or null. */
    public JSONObject getData(String key) {
        return parent.optJSONObject(key);
    }

    public String optString(String key) {
        return parent.optString(key);
    }

    public String optString(String key, String fallback) {
        return parent.optString(key, fallback);
    }

    public int getSimpleDataInt(String key) {
        return parent.optInt(key);
    }

    public long getSimpleDataLong(String key) {
        return parent.optLong(key);
    }

    public String getSimpleDataStr(String key) {
        return parent.optString(key);
    }

    public boolean getSimpleDataBoolean(String key) {
        return parent.optBoolean(key);
    }
}

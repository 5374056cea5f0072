package com.qiniu.rs;

import org.json.JSONObject;

/** Stand-in for UploadCallRet of Qiniu's old Android SDK: a finished upload and the key it got. */
public class UploadCallRet extends CallRet {

    private final String key;

    public UploadCallRet(int statusCode, String response) {
        super(statusCode, response, null);
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (Exception e) {
            json = new JSONObject();
        }
        key = json.optString("key", null);
    }

    public String getKey() {
        return key;
    }
}

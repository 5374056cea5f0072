package qsbk.app.model.common.input;

import org.json.JSONObject;

import java.io.Serializable;

/** A hot word offered in the comment input. JSON keys: id, c (its text). */
public class WordBean implements Serializable {
    public String id;
    public String c;

    public static WordBean fromJson(JSONObject json) {
        WordBean bean = new WordBean();
        bean.id = json.optString("id");
        bean.c = json.optString("c");
        return bean;
    }
}

package qsbk.app.model.common.input;

import org.json.JSONObject;

import java.io.Serializable;

/** A hot GIF offered in the comment input. JSON keys: id, c (its URL). */
public class HotGifBean implements Serializable {
    public String id;
    public String c;

    public static HotGifBean fromJson(JSONObject json) {
        HotGifBean bean = new HotGifBean();
        bean.id = json.optString("id");
        bean.c = json.optString("c");
        return bean;
    }
}

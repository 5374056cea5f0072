/*
 * Reads a deep-link popup description from JSON into public fields: the main text and image, a
 * main button, a reference button, a secondary button, and a pop section that has its own image
 * and nested button. Each nested object supplies its desc and deep_link values, plus img where
 * that field is read.
 */
package qsbk.app.model.common;

import org.json.JSONObject;

import qsbk.app.utils.json.JSONAble;

public class DeepLinkInfo extends JSONAble {
    public String content;
    public boolean hasMainBtn;
    public String mainBtnDesc;
    public String mainBtnDeepLink;

    public boolean hasRefer;
    public String referContent;
    public String referImage;
    public String referDeepLink;
    public String img;
    public String subBtnDesc;
    public String subBtnDeepLink;
    public boolean hasPop;
    public String popBtnDesc;
    public String popDeepLink;
    public String popImg;

    public void parseJson(JSONObject json) {
        // optString yields "" when the key is missing. img is assigned only when its key exists,
        // so otherwise it keeps its earlier value.
        content = json.optString("content");
        if (json.has("img")) img = json.optString("img");
        // The flag depends only on the key being present, so it is true even when "btn" is not an
        // object and the button fields stay unset.
        hasMainBtn = json.has("btn");
        JSONObject obj = json.optJSONObject("btn");
        if (obj != null) {
            mainBtnDesc = obj.optString("desc");
            mainBtnDeepLink = obj.optString("deep_link");
        }
        hasRefer = json.has("cnt_btn");
        if (hasRefer) {
            obj = json.optJSONObject("cnt_btn");
            if (obj != null) {
                referContent = obj.optString("desc");
                referImage = obj.optString("img");
                referDeepLink = obj.optString("deep_link");
            }
        }
        // sub_btn has no presence flag; only subBtnDesc and subBtnDeepLink show whether it was
        // given.
        if (json.has("sub_btn")) {
            obj = json.optJSONObject("sub_btn");
            if (obj != null) {
                subBtnDesc = obj.optString("desc");
                subBtnDeepLink = obj.optString("deep_link");
            }
        }
        hasPop = json.has("pop");
        if (hasPop) {
            obj = json.optJSONObject("pop");
            if (obj != null) {
                popImg = obj.optString("img");
                // The pop button sits under pop.btn; its fields are set only when both objects
                // exist.
                JSONObject btnObj = obj.optJSONObject("btn");
                if (btnObj != null) {
                    popBtnDesc = btnObj.optString("desc");
                    popDeepLink = btnObj.optString("deep_link");
                }
            }
        }
    }
}

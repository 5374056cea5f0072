/*
 * Incoming banner shown when a large gift box enters a room. The getters turn its raw content into
 * display values: the anchor, the room tag, the text, gradient and stroke colours, the icon, the
 * aspect ratio and a link. Some getters guard against null content and fall back to defaults. The
 * stroke-width, stroke-colour, icon and ratio getters read content directly, so content must be
 * set before they are called.
 */
package qsbk.app.live.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveBigGiftBoxWalkInMessage extends LiveMessage implements Serializable {

    @SerializedName("m")
    @JsonProperty("m")
    public LiveBigGiftBoxWalkInMessageContent content;

    @Override
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }

    public long getAnchorId() {
        return content != null ? content.anchorId : 0;
    }

    public long getAnchorOrigin() {
        return content != null ? content.anchorOrigin : 0;
    }

    /**
     * Tag 1 maps to "audio". Every other tag, and missing content, gives an empty string.
     */
    public String getRoomTag() {
        return content != null && content.tag == 1 ? "audio" : "";
    }

    @Override
    public String getContent() {
        // Uses content text when it is non-empty and otherwise falls back to desc. Null content
        // gives an empty string.
        return content != null ? !TextUtils.isEmpty(content.content) ? content.content : content.desc : "";
    }

    public int[] getBackgroundGradientColors() {
        // Always returns two entries, start then end colour, parsed with Color.parseColor.
        int[] arr = new int[2];
        try {
            // Both colours must be present to use them. If either is empty, the fixed fallback
            // pair is used instead.
            if (content != null && !TextUtils.isEmpty(content.bgGradientStartColor) && !TextUtils.isEmpty(content.bgGradientEndColor)) {
                arr[0] = Color.parseColor(content.bgGradientStartColor);
                arr[1] = Color.parseColor(content.bgGradientEndColor);
            } else {
                arr[0] = Color.parseColor("#FC2650");
                arr[1] = Color.parseColor("#FC37D6");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return arr;
    }

    public int getBackgroundStrokeWidth() {
        return content.strokeWidth;
    }

    public int getBackgroundStrokeColor() {
        // The result is transparent when the colour string is empty or fails to parse.
        int strokeColor = Color.TRANSPARENT;

        try {
            if (!TextUtils.isEmpty(content.strokeColor)) {
                strokeColor = Color.parseColor(content.strokeColor);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return strokeColor;
    }

    public String getGiftIcon() {
        return content.icon;
    }

    /**
     * widthAndHeight : 宽:高
     */
    public float getRatio() {
        // The value is written as "width:height". For example, "16:9" gives 16/9, about 1.78. A
        // string without a colon leaves the ratio at 1.
        float ratio = 1f;

        if (!TextUtils.isEmpty(content.widthAndHeight) && content.widthAndHeight.contains(":")) {
            String w_h[] = content.widthAndHeight.split(":");
            float width = Float.parseFloat(w_h[0]);
            float height = Float.parseFloat(w_h[1]);
            ratio = width / height;
        }

        return ratio;
    }

    public String getWebUrl() {
        return content != null ? content.webUrl : null;
    }

    /**
     * Returns the raw tag, which getRoomTag maps to a string, or 0 when content is null.
     */
    public int getRedirectType() {
        return content != null ? content.tag : 0;
    }
}

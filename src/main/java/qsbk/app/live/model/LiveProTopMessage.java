/*
 * Wraps a pin notice whose payload sits under key "m". It exposes the pin count and pin text with
 * defaults, so callers never see null.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveProTopMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveProTopMessageContent content;

    @Override
    public LiveProTopMessageContent getLiveMessageContent() {
        return content;
    }

    /**
     * 获取开播置顶号数量
     */
    public int getTopNumber() {
        // The local variable shadows the field and is read through getLiveMessageContent, so a
        // subclass overriding that method changes what both getters return.
        LiveProTopMessageContent content = getLiveMessageContent();
        return content != null ? content.upNum : 0;
    }

    /**
     * 获取开播置顶文案
     */
    public String getProTopContent() {
        LiveProTopMessageContent content = getLiveMessageContent();
        // Returns "" rather than null when either the content or its text is absent.
        return content != null && content.upContent != null ? content.upContent : "";
    }
}

/*
 * Wraps a live-room message whose "m" payload carries a comment effect, exposed through the shared
 * content accessor or as just the effect's picture URL.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 带评论特效的直播间消息
 */
public class LiveCommentEffectMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveCommentEffectMessageContent content;

    @Override
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }

    /**
     * Returns null when either the payload or its effect is missing.
     */
    public String getEffectUrl() {
        if (content != null && content.effect != null) {
            return content.effect.picUrl;
        }
        return null;
    }
}

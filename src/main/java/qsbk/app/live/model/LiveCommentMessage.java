/*
 * Models a live-room comment with text and a chat effect id under key "m". Its getters read the
 * payload first and fall back to the parent class only when the payload, or for text the text
 * itself, is missing.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveCommentMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveCommentMessageContent content;

    public LiveCommentMessage() {
    }

    /**
     * Builds an outgoing comment. The payload is created here, so getContent and getChatEffectId
     * return these values rather than the parent's.
     */
    public LiveCommentMessage(long time, int type, String content, long chatEffectId) {
        super(time, type);
        this.content = new LiveCommentMessageContent();
        this.content.content = content;
        this.content.effectId = chatEffectId;
    }

    @Override
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }

    /** The comment's text, which outgoing comments carry as content. */
    @JsonIgnore
    @Override
    public String getContent() {
        if (content != null && content.content != null) return content.content;
        return super.getContent();
    }

    /**
     * A present payload always wins, even when its effectId is zero. The parent is consulted only
     * when content is null.
     */
    @Override
    public long getChatEffectId() {
        if (content != null) return content.effectId;
        return super.getChatEffectId();
    }
}

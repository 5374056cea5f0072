/*
 * Builds comment messages on the LiveMessageBase path, holding text, an effect id and optionally
 * the sender's origin fields under key "m".
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.model.User;

public class LiveCommentMsg extends LiveMessageBase implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveCommentMsgContent content;

    public LiveCommentMsg() {
    }

    public LiveCommentMsg(long time, int type, String content, User user, long chatEffectId) {
        super(time, type);
        this.content = new LiveCommentMsgContent();
        this.content.content = content;
        this.content.effectId = chatEffectId;
        // A null user leaves originId and origin at their defaults instead of failing.
        if (user != null) {
            this.content.originId = user.getOriginId();
            this.content.origin = user.getOrigin();
        }
    }
}

package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class LiveCommentEffectMessageContent extends LiveCommonMessageContent implements Serializable {
    /** The look of the comment bubble. */
    @JsonProperty("e")
    public Effect effect;

    public static class Effect implements Serializable {
        /** The picture drawn behind the comment. */
        @JsonProperty("pu")
        public String picUrl;
    }
}

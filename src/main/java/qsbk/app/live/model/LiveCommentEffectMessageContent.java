package qsbk.app.live.model;

import java.io.Serializable;

public class LiveCommentEffectMessageContent extends LiveCommonMessageContent implements Serializable {
    public Object effect;
}

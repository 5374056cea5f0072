/*
 * Comment content: the text and the id of its effect.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveCommentMessageContent extends LiveCommonMessageContent implements Serializable {
    public String content;
    public long effectId;
}

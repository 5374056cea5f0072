/*
 * Comment message body: text, effect id, and the origin with its id.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveCommentMsgContent implements Serializable {
    public String content;
    public long effectId;
    public long origin;
    public long originId;
}

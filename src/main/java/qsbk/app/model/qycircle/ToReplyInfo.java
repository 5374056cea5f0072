package qsbk.app.model.qycircle;

import java.io.Serializable;

/** The comment that a reply answers: its id, its text and its author. */
public class ToReplyInfo implements Serializable {
    public String commentId;
    public String commentContent;
    public String uid;
    public String userName;
}

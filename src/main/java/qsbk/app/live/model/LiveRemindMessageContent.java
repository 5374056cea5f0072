/*
 * Payload with a content string, kept apart from the inherited msg, and an integer type.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveRemindMessageContent extends LiveCommonMessageContent implements Serializable {
    public String content;
    public int type;
}

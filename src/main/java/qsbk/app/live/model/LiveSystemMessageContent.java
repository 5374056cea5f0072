/*
 * Message content that adds an integer type to the common message fields.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveSystemMessageContent extends LiveCommonMessageContent implements Serializable {
    public int type;
}

/*
 * Payload with an int enable flag, a question string and an integer type.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveOvoGameResponseMessageContent extends LiveCommonMessageContent implements Serializable {
    public int enable;
    public String question;
    public int type;
}

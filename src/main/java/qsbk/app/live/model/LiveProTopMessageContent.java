/*
 * Payload with an up content string and an up number.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveProTopMessageContent extends LiveCommonMessageContent implements Serializable {
    public String upContent;
    public int upNum;
}

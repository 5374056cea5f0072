/*
 * A standalone serializable holder of coin, itemId, pwd and size that sits outside the common
 * message content hierarchy.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveSendRedEnvelopesMsgContent implements Serializable {
    public long coin;
    public long itemId;
    public String pwd;
    public int size;
}

/*
 * Payload giving a noble level and count, and the user it concerns by source and uid.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveNobleUpdateMessageContent extends LiveCommonMessageContent implements Serializable {
    public long nobleCount;
    public int nobleLevel;
    public long nobleSource;
    public long nobleUid;
}

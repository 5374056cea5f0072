/*
 * Payload with an ip string, a reconnect time and a room id.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveReconnectMessageContent extends LiveCommonMessageContent implements Serializable {
    public String ip;
    public long reConnectTime;
    public long roomId;
}

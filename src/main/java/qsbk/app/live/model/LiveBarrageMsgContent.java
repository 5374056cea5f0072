/*
 * Barrage message body: text, type, price, and the origin with its id.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveBarrageMsgContent implements Serializable {
    public String content;
    public long origin;
    public long originId;
    public long price;
    public String type;
}

/*
 * Live statistics: duration and counts of gifts, gift total, likes and users.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveDataMessageContent extends LiveCommonMessageContent implements Serializable {
    public long duration;
    public long giftCount;
    public long giftTotal;
    public long likeCount;
    public long userCount;
}

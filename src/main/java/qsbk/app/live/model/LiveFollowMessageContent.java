/*
 * Follow content naming the target user id on top of the common content.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveFollowMessageContent extends LiveCommonMessageContent implements Serializable {
    public long toUserId;
}

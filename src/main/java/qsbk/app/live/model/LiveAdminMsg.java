/*
 * Outgoing admin action about a target user. The caller supplies the sender and type, and the
 * constructor fills in the target.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveAdminMsg extends LiveMessageBase implements Serializable {
    @SerializedName("m")
    @JsonProperty("m")
    public LiveAdminMsgContent content;

    public LiveAdminMsg() {
        super();
    }

    /**
     * Builds a new content object every time. The target id and source are the only content fields
     * set.
     */
    public LiveAdminMsg(long fromUid, int type, long toUserId, long toUserSource) {
        super(fromUid, type);
        content = new LiveAdminMsgContent();
        content.toUserId = toUserId;
        content.toUserSource = toUserSource;
    }
}

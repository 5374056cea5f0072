/*
 * PK payload describing both sides, the initiator by name, avatar, source, source id and mic id
 * and the receiver by room, source, source id and mic id, plus status, time left and round.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LivePkMessageContent extends LiveCommonMessageContent implements Serializable {
    public String channel;
    public int index;
    public String initiatorAvatar;
    public int initiatorMicId;
    public String initiatorName;
    public long initiatorSource;
    public long initiatorSourceId;
    public int pkLeftTime;
    public int pkStatus;
    public int receiverMicId;
    public long receiverRoom;
    public long receiverSource;
    public long receiverSourceId;
    public long roomId;
    public long round_id;
}

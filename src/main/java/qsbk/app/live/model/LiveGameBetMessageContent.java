/*
 * Bet content: role id, role bet total, and game user id and origin.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGameBetMessageContent extends LiveGameMessageContent implements Serializable {
    public long gameRoleBetTotal;
    public long gameUserId;
    public long gameUserOrigin;
    public long roleId;
}

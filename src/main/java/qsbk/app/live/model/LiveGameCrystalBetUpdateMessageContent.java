/*
 * Crystal bet update: round id, box index, count, and an avatar with its template.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGameCrystalBetUpdateMessageContent extends LiveCommonMessageContent implements Serializable {
    public String avatar;
    public int boxIndex;
    public int count;
    public long roundId;
    public String template;
}

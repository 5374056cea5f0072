/*
 * Week-rank payload holding one integer rank next to the common message fields.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGiftWeekRankMessageContent extends LiveCommonMessageContent implements Serializable {
    public int rank;
}

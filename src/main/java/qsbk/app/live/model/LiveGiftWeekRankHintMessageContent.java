/*
 * Payload of the week-rank hint: a hint text and its show time.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGiftWeekRankHintMessageContent extends LiveCommonMessageContent implements Serializable {
    public String hint;
    public long showTime;
}

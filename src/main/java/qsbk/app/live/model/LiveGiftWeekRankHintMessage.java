/*
 * Wraps the week-rank hint payload read from the "m" key and exposes its hint text and show time,
 * falling back to null or 0 when no payload arrived, so callers need no null check of their own.
 */
package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveGiftWeekRankHintMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveGiftWeekRankHintMessageContent content;

    public LiveGiftWeekRankHintMessage() {
    }

    @Override
    @JsonIgnore
    public LiveGiftWeekRankHintMessageContent getLiveMessageContent() {
        return content;
    }

    public String getHint() {
        return content != null ? content.hint : null;
    }

    public long getShowTime() {
        // A missing payload and a show time of 0 give the same result here.
        return content != null ? content.showTime : 0;
    }
}

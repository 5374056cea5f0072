/*
 * Carries the gift week-rank payload under the "m" key; getRank reads its rank and gives 0 when no
 * payload arrived, so a missing payload cannot be told apart from rank 0.
 */
package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveGiftWeekRankMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveGiftWeekRankMessageContent content;

    public LiveGiftWeekRankMessage() {
    }

    @Override
    @JsonIgnore
    public LiveGiftWeekRankMessageContent getLiveMessageContent() {
        return content;
    }

    public int getRank() {
        return content != null ? content.rank : 0;
    }
}

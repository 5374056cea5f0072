package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveGiftWeekRankHintMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveCommonMessageContent content;

    public LiveGiftWeekRankHintMessage() {
    }

    @Override
    @JsonIgnore
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }
    public String hint;
    public long showTime;

    public String getHint() {
        return hint;
    }

    public long getShowTime() {
        return showTime;
    }
}

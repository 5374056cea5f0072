/*
 * Wraps an error reply under key "m". getErrorCode reads the code from the content and returns 0
 * when content is missing, so 0 also stands for "no content".
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveSendErrorMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveSendErrorMessageContent content;

    @Override
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }

    public int getErrorCode() {
        return content != null ? content.getErrorCode() : 0;
    }
}

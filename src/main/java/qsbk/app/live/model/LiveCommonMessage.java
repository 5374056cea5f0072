/*
 * A generic live message whose payload is the base content type itself. The caller hands it over
 * whole rather than field by field.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveCommonMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveCommonMessageContent content;

    public LiveCommonMessage() {
    }

    public LiveCommonMessage(long time, int type, LiveCommonMessageContent content) {
        super(time, type);
        this.content = content;
    }

    /**
     * JsonIgnore keeps Jackson from treating this getter as an extra property beside "m".
     */
    @Override
    @JsonIgnore
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }
}

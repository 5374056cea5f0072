/*
 * Live message carrying a noble-privilege payload; getHint exposes the payload's desc text and
 * getType its type, and both return null when the payload is missing.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveNoblePrivilegeDataMessage extends LiveMessage implements Serializable {

    @JsonProperty("m")
    @SerializedName("m")
    public LiveNoblePrivilegeDataMessageContent content;

    @Override
    @JsonIgnore
    public LiveNoblePrivilegeDataMessageContent getLiveMessageContent() {
        return content;
    }

    /**
     * Reads content.desc, even though the getter name differs from the field.
     */
    public String getHint(){
        return content != null ? content.desc : null;
    }

    public String getType(){
        return content != null ? content.type : null;
    }
}

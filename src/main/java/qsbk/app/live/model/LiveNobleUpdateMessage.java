/*
 * Live message reporting a noble change; its getters read the count, user id, source and level
 * from the "m" payload and return 0 when the payload is absent.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveNobleUpdateMessage extends LiveMessage implements Serializable {

    @JsonProperty("m")
    @SerializedName("m")
    public LiveNobleUpdateMessageContent content;

    @Override
    @JsonIgnore
    public LiveNobleUpdateMessageContent getLiveMessageContent() {
        return content;
    }

    public long getNobleCount(){
        return content != null ? content.nobleCount : 0;
    }

    public long getNobleUid(){
        return content != null ? content.nobleUid : 0;
    }

    public long getNobleSource(){
        return content != null ? content.nobleSource : 0;
    }

    /**
     * Overrides the parent getter so that the level comes from the payload, with 0 returned when
     * there is no payload.
     */
    @Override
    public long getNobleLevel(){
        return content != null ? content.nobleLevel : 0;
    }

}

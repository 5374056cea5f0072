/*
 * Live message whose "m" payload supplies a background image; getBackgroundImage returns null when
 * no payload was received.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveNewerDiscountMessage extends LiveMessage implements Serializable {

    @JsonProperty("m")
    @SerializedName("m")
    public LiveNewerDiscountMessageContent content;

    @Override
    @JsonIgnore
    public LiveNewerDiscountMessageContent getLiveMessageContent() {
        return content;
    }

    public String getBackgroundImage(){
        return content != null ? content.backgroundImage : null;
    }

}

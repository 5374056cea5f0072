/*
 * Live message describing a picture dialog: a background image, a redirect type and URL, and a
 * noble level, each read from the "m" payload.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LivePicDialogMessage extends LiveMessage implements Serializable {

    @JsonProperty("m")
    @SerializedName("m")
    public LivePicDialogMessageContent content;

    @Override
    @JsonIgnore
    public LivePicDialogMessageContent getLiveMessageContent() {
        return content;
    }

    public String getBackgroundImage(){
        return content != null ? content.backgroundImage : null;
    }

    public String getRedirectType(){
        return content != null ? content.redirectType : null;
    }

    public String getRedirectUrl(){
        return content != null ? content.redirectUrl : null;
    }

    /**
     * Returns 0 when there is no payload, while the string getters return null in that case.
     */
    public int getNobleLv(){
        return content != null ? content.nobleLv : 0;
    }
}

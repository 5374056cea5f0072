/*
 * Outgoing counterpart of the beauty message. It carries the same filter name and on or off flag
 * in its own content type.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveBeautyMsg extends LiveMessageBase implements Serializable {
    @SerializedName("m")
    @JsonProperty("m")
    public LiveBeautyMsgContent content;

    public LiveBeautyMsg() {
        super();
    }

    public LiveBeautyMsg(long uid, int type, String filter, boolean open) {
        super(uid, type);
        content = new LiveBeautyMsgContent();
        content.filter = filter;
        content.beauty = open;
    }
}

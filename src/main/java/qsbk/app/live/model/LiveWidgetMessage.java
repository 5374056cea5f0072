/*
 * Models a live-room widget message whose content holds the widget's id, kind, position and text
 * under the JSON key "m".
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 消息说明：直播间挂件
 */
public class LiveWidgetMessage extends LiveMessage implements Serializable {
    @JsonProperty(value = "m")
    @SerializedName("m")
    public LiveWidgetMessageContent content;

    public LiveWidgetMessage() {
    }

    /**
     * The caller sets the message type, and left and top are stored unchanged as doubles in the
     * new content object.
     */
    public LiveWidgetMessage(long liveRoomId, int type, int id, int kind, double left, double top, String text) {
        super(liveRoomId, type);
        content = new LiveWidgetMessageContent();
        content.id = id;
        content.kind = kind;
        content.left = left;
        content.top = top;
        content.text = text;
    }

    @Override
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }
}

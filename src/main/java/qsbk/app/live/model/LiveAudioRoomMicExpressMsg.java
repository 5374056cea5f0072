/*
 * Outgoing request to show a pose on a mic seat. The sender is the current user and the message
 * type is fixed at 208.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.provider.UserInfoProviderHelper;

/**
 * 麦上造型
 */
public class LiveAudioRoomMicExpressMsg extends LiveMessageBase implements Serializable {
    @SerializedName("m")
    @JsonProperty("m")
    public LiveAudioRoomMicExpressMsgContent content;

    public LiveAudioRoomMicExpressMsg() {
        super();
    }

    /**
     * The only payload is the seat position. All other content fields keep their defaults.
     */
    public LiveAudioRoomMicExpressMsg(long position) {
        super(UserInfoProviderHelper.getUserId(), 208);
        content = new LiveAudioRoomMicExpressMsgContent();
        content.position = position;
    }
}

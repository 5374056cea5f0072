/*
 * Outgoing mute toggle for one mic seat, sent as type 206 from the current user.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.provider.UserInfoProviderHelper;

public class LiveAudioRoomMicMuteMsg extends LiveMessageBase implements Serializable {
    @SerializedName("m")
    @JsonProperty("m")
    public LiveAudioRoomMicMuteMsgContent content;

    public LiveAudioRoomMicMuteMsg() {
        super();
    }

    public LiveAudioRoomMicMuteMsg(int position, boolean mute) {
        super(UserInfoProviderHelper.getUserId(), 206);
        content = new LiveAudioRoomMicMuteMsgContent();
        content.position = position;
        // Sent as an int: mute true becomes 1 and false becomes 0.
        content.mute = mute ? 1 : 0;
    }
}

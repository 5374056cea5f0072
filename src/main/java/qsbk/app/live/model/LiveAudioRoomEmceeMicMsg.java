/*
 * Outgoing message that sets or clears a user's host seat in an audio room. Its sender is always
 * the current user.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.provider.UserInfoProviderHelper;

public class LiveAudioRoomEmceeMicMsg extends LiveMessage implements Serializable {
    @SerializedName("m")
    @JsonProperty("m")
    public LiveAudioRoomEmceeMicMsgContent content;

    public LiveAudioRoomEmceeMicMsg() {
        super();
    }

    public LiveAudioRoomEmceeMicMsg(boolean set, long userId, long userSource) {
        // The sender comes from UserInfoProviderHelper at construction time, and the message type
        // is fixed at 205.
        super(UserInfoProviderHelper.getUserId(), 205);
        content = new LiveAudioRoomEmceeMicMsgContent();
        // The flag is sent as an int: true becomes 1 and false becomes 0.
        content.set = set ? 1 : 0;
        content.userId = userId;
        content.userSource = userSource;
    }
}

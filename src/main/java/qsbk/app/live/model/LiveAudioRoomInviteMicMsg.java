/*
 * Outgoing mic invitation in an audio room. The sender is the current user, the type is fixed at
 * 212, and the target user is set in content.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.provider.UserInfoProviderHelper;

public class LiveAudioRoomInviteMicMsg extends LiveMessageBase implements Serializable {
    @SerializedName("m")
    @JsonProperty("m")
    public LiveAudioRoomInviteMicMsgContent content;

    public LiveAudioRoomInviteMicMsg() {
        super();
    }

    public LiveAudioRoomInviteMicMsg(long userId, long userSource, int invite) {
        super(UserInfoProviderHelper.getUserId(), 212);
        this.content = new LiveAudioRoomInviteMicMsgContent();
        // The invite value goes through unchanged, with no conversion like the boolean-to-int
        // mapping in the other mic messages.
        this.content.invite = invite;
        this.content.userId = userId;
        this.content.userSource = userSource;
    }
}

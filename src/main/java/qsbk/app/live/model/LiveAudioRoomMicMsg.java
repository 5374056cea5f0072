/*
 * Generic outgoing mic-seat message. The caller chooses the type, the sender is always the current
 * user, and the content carries a position and an optional target user.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import qsbk.app.core.provider.UserInfoProviderHelper;

public class LiveAudioRoomMicMsg extends LiveMessageBase {
    @SerializedName("m")
    @JsonProperty("m")
    public LiveAudioRoomMicMsgContent content;

    public LiveAudioRoomMicMsg() {
        super();
    }

    /**
     * Used when no target user applies. It delegates with userId and userSource set to 0, so those
     * fields are still written as 0.
     */
    public LiveAudioRoomMicMsg(int type, int position) {
        this(type, position, 0, 0);
    }

    public LiveAudioRoomMicMsg(int type, int position, long userId, long userSource) {
        // Unlike the other mic messages, the type is not fixed here but passed in by the caller.
        super(UserInfoProviderHelper.getUserId(), type);
        content = new LiveAudioRoomMicMsgContent();
        content.position = position;
        content.userId = userId;
        content.userSource = userSource;
    }
}

/*
 * Outgoing game request that the sender builds with a game type such as TRUE_WORDS or OVO.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.provider.UserInfoProviderHelper;

public class LiveOvoGameRequestMessage extends LiveMessageBase implements Serializable {
    public static int TRUE_WORDS=1;
    public static int OVO=2;

    @JsonProperty("m")
    @SerializedName("m")
    public LiveOvoGameRequestMessageContent content;

    public LiveOvoGameRequestMessage(){

    }

    /**
     * Uses the platform id rather than the plain user id as the sender, passes the fixed message
     * type 123, and puts the game type in a fresh payload.
     */
    public LiveOvoGameRequestMessage(int type){
        super(UserInfoProviderHelper.getUserPlatformId(), 123);
        content = new LiveOvoGameRequestMessageContent();
        content.type = type;
    }
}

package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.model.User;
import qsbk.app.core.provider.UserInfoProviderHelper;

/**
 * Connect-mic between the anchor and one viewer (types 52 and 53). The content names the
 * operation, the channel and the viewer it is about (source, sourceId).
 */
public class LiveMicMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveMicMessageContent content;

    public LiveMicMessage() {
    }

    public LiveMicMessage(long userId, int type, int operation, String channel, long source, long sourceId) {
        super(userId, type);
        content = new LiveMicMessageContent();
        content.operation = operation;
        content.channel = channel;
        content.source = source;
        content.sourceId = sourceId;
    }

    @Override
    @JsonIgnore
    public LiveMicMessageContent getLiveMessageContent() {
        return content;
    }

    @JsonIgnore
    public String getChannel() {
        return content != null ? content.channel : null;
    }

    /**
     * The viewer on the mic, from the content's user ("u"), or null.
     */
    @JsonIgnore
    public User getMicUser() {
        return content != null && content.liveUser != null ? content.liveUser.convertToUser() : null;
    }

    @JsonIgnore
    public int getOperation() {
        return content != null ? content.operation : 0;
    }

    @JsonIgnore
    public long getSource() {
        return content != null ? content.source : 0;
    }

    @JsonIgnore
    public long getSourceId() {
        return content != null ? content.sourceId : 0;
    }

    /**
     * True for the echo of a message this user sent.
     */
    @JsonIgnore
    public boolean isMicMsgFromMe() {
        return userId == UserInfoProviderHelper.getUserId() && origin == UserInfoProviderHelper.getUserOrigin();
    }
}

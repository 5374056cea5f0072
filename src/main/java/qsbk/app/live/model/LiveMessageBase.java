/*
 * Common header for live-room messages: it holds the sender id, message type, client id, origin
 * and creation time under one-letter keys that Gson and Jackson both map the same way.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.AppUtils;

public class LiveMessageBase implements Serializable {
    @SerializedName("i")
    @JsonProperty("i")
    public long userId;

    @SerializedName("p")
    @JsonProperty("p")
    public int msgType;

    @SerializedName("d")
    @JsonProperty("d")
    public long clientMsgId;

    @SerializedName("o")
    @JsonProperty("o")
    public long origin;

    @SerializedName("t")
    @JsonProperty("t")
    public long createAt;

    /**
     * No-argument form for deserializers; the fields keep their defaults until they are filled.
     */
    public LiveMessageBase(){

    }

    public LiveMessageBase(long userId, int msgType){
        // One clock read feeds both clientMsgId and createAt, so the two always match for locally
        // built messages.
        clientMsgId = System.currentTimeMillis();
        this.userId = userId;
        this.msgType = msgType;
        origin = UserInfoProviderHelper.getUserOrigin();
        createAt = clientMsgId;
    }

    @JsonIgnore
    public int getMessageType(){
        return msgType;
    }

    @JsonIgnore
    public long getClientMessageId(){
        return clientMsgId;
    }

    @JsonIgnore
    public long getCreatedAt(){
        return createAt;
    }

    @Override
    public String toString() {
        return "msgType= " + msgType +", content= " + AppUtils.toJson(this);
    }
}

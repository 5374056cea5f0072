/*
 * Incoming mic-seat pose message. Its getters read the gift id, text and picture from the content
 * under key m, with defaults when that content is missing.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 麦上造型
 */

public class LiveAudioRoomMicExpressMessage extends LiveMessage implements Serializable{
    @SerializedName("m")
    @JsonProperty("m")
    public LiveAudioRoomMicExpressMessageContent content;

    @Override
    public  LiveAudioRoomMicExpressMessageContent getLiveMessageContent(){
        return  content;
    }

    /**
     * Returns the content's giftId, or 0 when content is null.
     */
    public long getId(){
        return content != null ? content.giftId : 0;
    }

    public String getResultMsg(){
        return content != null ? content.msg : null;
    }

    public String getResultPic(){
        return content != null ? content.pic : null;
    }

    /**
     * Defaults to true and has no annotation, so both JSON libraries map it by its field name.
     */
    public boolean filter = true;

}

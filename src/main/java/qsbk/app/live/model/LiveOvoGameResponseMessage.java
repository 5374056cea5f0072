/*
 * Incoming game message whose payload gives a game type, a question and an enable flag. It reuses
 * the chat getters, so the type label appears as the user name and the question appears as the
 * content.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.R;

public class LiveOvoGameResponseMessage extends LiveMessage implements Serializable {

    @JsonProperty("m")
    @SerializedName("m")
    public LiveOvoGameResponseMessageContent content;


    @Override
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }

    public int getGameType(){
        return content.type;
    }

    public String getQuestion(){
        return content.question;
    }

    /**
     * Type 1 (TRUE_WORDS) and type 2 (OVO) map to localized labels; any other type, or a missing
     * payload, yields an empty string.
     */
    @Override
    public String getUserName() {
        if(this.content!=null){
            if(this.content.type == LiveOvoGameRequestMessage.TRUE_WORDS){
                return AppUtils.getString(R.string.live_ovo_truth);
            }else if(this.content.type == LiveOvoGameRequestMessage.OVO){
                return AppUtils.getString(R.string.live_ovo_adventure);
            }
        }

        return "";
    }

    @Override
    public String getContent() {
        return this.content != null ? content.question : "";
    }

    /**
     * True only when the payload's enable field is exactly 1.
     */
    public boolean isOvoEnable(){
        return this.content != null && content.enable == 1;
    }
}

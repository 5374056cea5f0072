/*
 * Exposes rank, gift id and two URLs from the body under key "m". Each getter returns 0 or an
 * empty string when the body itself is absent.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
* Description: 礼物的周星信息
*/
public class LiveGiftZhouxingMessage extends LiveMessage implements Serializable {

    @JsonProperty("m")
    @SerializedName("m")
    public LiveGiftZhouxingMessageContent content;

    public int getRank(){
        return content!=null?content.rank:0;
    }

    public long getGiftId(){
        return content!=null?content.giftId:0;
    }

    public String getUrl(){
        return content!=null?content.url:"";
    }

    public String getGiftUrl(){
        return content!=null?content.giftUrl:"";
    }


}

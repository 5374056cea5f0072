/*
 * Wraps a lottery notice whose body arrives under key "m". The redirect getters read that body and
 * return 0 or null when it is absent, so callers need no null check of their own.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveGameLotteryNoticeMessage extends LiveMessage implements Serializable {

	@JsonProperty("m")
	@SerializedName("m")
	public LiveGameLotteryNoticeMessageContent content;

	@JsonIgnore
	@Override
	public LiveGameLotteryNoticeMessageContent getLiveMessageContent() {
		return content;
	}
	
	public int getRedirectType(){
		return content != null ? content.redirectType : 0;
	}

	public String getRedirectUrl(){
		return content != null ? content.redirectUrl : null;
	}
}

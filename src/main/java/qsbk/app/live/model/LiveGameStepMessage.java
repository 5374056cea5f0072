/*
 * Game message whose step and coupon getters read the body under key "m" and return 0 when it is
 * absent.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveGameStepMessage extends LiveGameMessage implements Serializable {

	public int getStep() {
		return content != null ? content.step : 0;
	}
	
	public long getCoupon() {
		return content != null ? content.coupon : 0;
	}
	
	/**
	 * Returning this body lets the inherited getGameId and getGameRoundId read it, and their cast
	 * works only if it is a LiveGameMessageContent.
	 */
	@Override
	@JsonIgnore
	public LiveCommonMessageContent getLiveMessageContent() {
		return content;
	}
	
	@JsonProperty("m")
	@SerializedName("m")
	public LiveGameStepMessageContent content;

}

/*
 * Gift message whose body under key "m" records the receiver, gift id, combo count, coin type and
 * slabel. The constructors differ only in how much of that body they build.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveGiftMsg extends LiveMessageBase implements Serializable {

	public LiveGiftMsg() {}

	/**
	 * Leaves content null, as the no-arg constructor does.
	 */
	public LiveGiftMsg(long sn, int type) {
		super(sn, type);
	}

	public LiveGiftMsg(long sn, int type, long toUserSource, long toUserId, long giftId, long comboCount, long coinType){
		// Delegates with slabel 0, so this call equals the eight-argument form with a trailing 0.
		this(sn, type, toUserSource,  toUserId,  giftId,  comboCount,  coinType, 0);
	}
	
	public LiveGiftMsg(long sn, int type, long toUserSource, long toUserId, long giftId, long comboCount, long coinType, int slabel) {
		super(sn, type);
		content = new LiveGiftMsgContent();
		content.toUserId = toUserId;
		content.toUserSource = toUserSource;
		// A new LiveGiftBase must exist before its giftId can be set, and only the id is filled
		// here.
		content.gift = new LiveGiftBase();
		content.gift.giftId = giftId;
		content.comboCount = comboCount;
		content.coinType = coinType;
		content.slabel = slabel;
	}
	

	/**
	 * 消息体
	 */
	@JsonProperty("m")
	@SerializedName("m")
	public LiveGiftMsgContent content;

}

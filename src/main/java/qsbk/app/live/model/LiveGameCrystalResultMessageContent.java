/*
 * Holds the decoded result of one crystal game round: the round id, a list of gifts, a double-card
 * value and two send lists keyed "t" and "t2". Every field carries both Jackson and Gson
 * annotations, so either library maps the same short keys onto it.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import qsbk.app.core.utils.ConfigInfoUtil;

public class LiveGameCrystalResultMessageContent extends LiveCommonMessageContent implements Serializable{

	@JsonProperty("r")
	@SerializedName("r")
	public long roundId;
		
	@JsonProperty("g")
	@SerializedName("g")
	public List<LiveGameCrystalGift> crystalGiftList;	
	
	@JsonProperty("d")
	@SerializedName("d")
	public int doubleCard;
	
	@JsonProperty("t")
	@SerializedName("t")
	public List<LiveGameCrystalSend> sendsOfA;

	@JsonProperty("t2")
	@SerializedName("t2")
	public List<LiveGameCrystalSend> sendsOfB;
	
	public static class LiveGameCrystalSend implements Serializable{

		/**
		 * This field has no annotation, so both libraries map it by its own field name, "coin".
		 */
		public long coin;

		@JsonProperty("gid")
		@SerializedName("gid")
		public long giftId;

		@JsonProperty("cnt")
		@SerializedName("cnt")
		public int count;// 送了多少个礼物

		@JsonProperty("gi")
		@SerializedName("gi")
		public String giftPic;
		
		@JsonProperty("gt")
		@SerializedName("gt")
		public String giftTemplate;
		
		@JsonProperty("sc")
		@SerializedName("sc")
		public int showCoin;	// 一个礼物花费这么多水晶
	}
	
	public static class LiveGameCrystalGift implements Serializable {

		@JsonProperty("gi")
		@SerializedName("gi")
		public long rank;

		@JsonProperty("gp")
		@SerializedName("gp")
		public String pic;
		
		@JsonProperty("gt")
		@SerializedName("gt")
		public String picTemplate;

		@JsonProperty("gc")
		@SerializedName("gc")
		public int count;
		
		/**
		 * Builds the image URL by passing the decoded template and picture value to
		 * ConfigInfoUtil.templateReplace, with no other processing.
		 */
		public String getGiftImageUrl() {
			return ConfigInfoUtil.templateReplace(picTemplate, pic);
		}
	}
}

/*
 * Message naming a game round, whose body sits under key "m".
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveGameNextRoundMsg extends LiveMessageBase implements Serializable {

	public LiveGameNextRoundMsg() {}
	
	public LiveGameNextRoundMsg(long sn, int type, long gameId, long roundId, int operate) {
		super(sn, type);
		// Only this constructor creates the body. An instance built by the no-arg constructor
		// keeps content null until a deserializer fills it.
		content = new LiveGameNextRoundMsgContent();
		content.gameId = gameId;
		content.roundId = roundId;
		content.operate = operate;
	}
	
	@JsonProperty("m")
	@SerializedName("m")
	public LiveGameNextRoundMsgContent content;
}

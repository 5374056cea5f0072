/*
 * Base class for game messages that adds game id and round id lookups over whatever content a
 * subclass returns from getLiveMessageContent.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class LiveGameMessage extends LiveMessage implements Serializable {

	public LiveGameMessage() {}
	
	public LiveGameMessage(long id, int type) {
		super(id, type);
	}

	@JsonIgnore
	public long getGameId() {
		// The cast requires the subclass's content to be a LiveGameMessageContent or null. Null
		// content makes both getters return 0.
		LiveGameMessageContent liveMessageContent = (LiveGameMessageContent)getLiveMessageContent();
		return liveMessageContent != null ? liveMessageContent.gameId : 0;
	}

	@JsonIgnore
	public long getGameRoundId() {
		LiveGameMessageContent liveMessageContent = (LiveGameMessageContent)getLiveMessageContent();
		return liveMessageContent != null ? liveMessageContent.roundId : 0;
	}
}

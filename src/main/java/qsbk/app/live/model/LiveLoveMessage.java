/*
 * Love message holding a count and a colour under key "m". The full constructor builds the body,
 * and the no-arg form leaves it to deserialization.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveLoveMessage extends LiveMessage implements Serializable {

	public LiveLoveMessage() {}

	public LiveLoveMessage(long sn, int type, int count, int color) {
		super(sn, type);
		content = new LiveLoveMessageContent();
		content.count = count;
		content.color = color;
	}

	@Override
	public LiveLoveMessageContent getLiveMessageContent() {
		return content;
	}

	@JsonProperty("m")
	@SerializedName("m")
	public LiveLoveMessageContent content;
	
	/**
	 * Both colour accessors are marked JsonIgnore, so Jackson does not treat them as an extra
	 * property. The getter gives 0 and the setter does nothing when content is null.
	 */
	@JsonIgnore
	public int getLoveColor() {
		return content != null ? content.color : 0;
	}
	
	@JsonIgnore
	public void setLoveColor(int color) {
		if(content != null) {
			content.color = color;
		}
	}
}

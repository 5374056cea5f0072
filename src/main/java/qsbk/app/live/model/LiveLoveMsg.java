/*
 * Love message whose constructor builds a body with a count and a colour index. The no-arg form
 * leaves content null for Jackson or Gson to fill from key "m".
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveLoveMsg extends LiveMessageBase implements Serializable {

	public LiveLoveMsg() {}

	public LiveLoveMsg(long sn, int type, int count, int colorIndex) {
		super(sn, type);
		content = new LiveLoveMsgContent();
		content.count = count;
		content.colorIndex = colorIndex;
	}

	/**
	 * 消息体
	 */
	@JsonProperty("m")
	@SerializedName("m")
	public LiveLoveMsgContent content;

}

/*
 * Carries a user task-menu message whose payload is read from the JSON key "m" by both Jackson and
 * Gson. The getters read from that payload and return null or 0 when it is missing, so callers
 * need no null checks.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 消息说明：用户任务菜单，消息体
 *
 */
public class LiveTaskMenuMessage extends LiveMessage implements Serializable {
    @JsonProperty(value = "m")
    @SerializedName("m")
    public LiveTaskMenuMessageContent content;

    @Override
    @JsonIgnore
    public LiveTaskMenuMessageContent getLiveMessageContent() {
        return content;
    }

    public String getIconType() {
        return content != null ? content.iconType : null;
    }

    public String getTaskMenuTips() {
        return content != null ? content.taskMenuTips : null;
    }

    public int getRedDotState() {
        return content != null ? content.redDotState : 0;
    }

    /**
     * A countdown of zero or below comes back as 0, so a payload value of -5 reads as 0.
     */
    public long getCountDownTime() {
        return (content != null && content.countDownTime > 0) ? content.countDownTime : 0;
    }
}

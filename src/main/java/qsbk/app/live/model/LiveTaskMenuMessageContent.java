/*
 * Message content that adds a countdown, an icon type, a red-dot state and tips text to the common
 * message fields.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveTaskMenuMessageContent extends LiveCommonMessageContent implements Serializable {
    public long countDownTime;
    public String iconType;
    public int redDotState;
    public String taskMenuTips;
}

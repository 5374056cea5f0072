/*
 * State of one audio-room mic seat: open or closed, who holds it, a coupon count and the user
 * details.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class LiveAudioRoomMic implements Serializable {
    // 0，开 1：关闭状态
    @JsonProperty("m")
    public int micStatus;
    @JsonProperty("d")
    public long userId;
    @JsonProperty("s")
    public long userSource;
    @JsonProperty("c")
    public long coupon;
    @JsonProperty("u")
    public LiveUser user;
    
    /**
     * Only 0 counts as open. Any other value, not just 1, reads as closed.
     */
    public boolean isMicOpen() {
        return micStatus == 0;
    }
}

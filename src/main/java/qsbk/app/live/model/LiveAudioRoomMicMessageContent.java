/*
 * Payload for mic requests, queueing and leaving the mic in an audio room. It holds the seat
 * index, the target user and an optional user object, and has Jackson names only. The queue time
 * defaults to 20 when the payload omits key t.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 请求上麦、申请排队、下麦
 */

public class LiveAudioRoomMicMessageContent extends LiveCommonMessageContent implements Serializable {
    // 为true时，表示上麦请求
    @JsonProperty("r")
    public boolean request;
    /**
     * Seat index for the request.
     */
    @JsonProperty("i")
    public int pos;
    // 用户标识id
    @JsonProperty("u")
    public long userId;
    // 用户来源
    @JsonProperty("s")
    public long userSource;
    // 排麦总时长
    @JsonProperty("t")
    public int time = 20;
    @JsonProperty("us")
    public LiveUser user;
}

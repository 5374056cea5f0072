package qsbk.app.live.model;

import java.io.Serializable;

/**
 * The room's state: status 0 ended; suspend 1 while the anchor is away (message says why);
 * close 1 once the room is closed.
 */
public class LiveRoomStatus implements Serializable {
    public int status;
    public int suspend;
    public int close;
    public String message;

    public boolean isSuspend() {
        return suspend == 1;
    }

    public boolean isClose() {
        return close == 1;
    }
}

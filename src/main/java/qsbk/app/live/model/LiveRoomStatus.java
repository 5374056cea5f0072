package qsbk.app.live.model;


public class LiveRoomStatus {
    public boolean close;
    public boolean suspend;
    public int message;
    public int status;

    public boolean isClose() {
        return close;
    }

    public boolean isSuspend() {
        return suspend;
    }
}

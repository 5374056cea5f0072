package qsbk.app.live.model;


public class AudioRoom {
    public String intro;
    public long roomId;
}
